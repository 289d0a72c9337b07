package com.baidu.baidumaps.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the entry handlers, parsers and the notifications that lead back into the app.
 */
public class EntryUtils {

    /**
     * What EntryController does with the page history before the target page opens.
     */
    public enum LaunchMode {
        NORMAL_MODE, MAP_MODE, NORMAL_MAP_MODE, CLEAN_MODE
    }

    /**
     * An empty or unknown name gives null, which EntryController treats as MAP_MODE.
     */
    public static LaunchMode parseLaunchMode(String mode) {
        try {
            return LaunchMode.valueOf(mode);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An intent that starts MapsActivity with no action, so it goes through EntryController.
     */
    public static Intent createLaunchIntent() {
        return new Intent(BaiduMapApplication.getInstance(), MapsActivity.class);
    }

    /**
     * An intent that SchemeLaunchIntentHandler reads back: the page class as the host of a
     * baidu_lauch uri with the launch mode as its query, the bundle as the extras.
     */
    public static Intent buildIntent(Class<?> pageClass, LaunchMode mode, Bundle bundle) {
        Intent intent = createLaunchIntent();
        intent.setData(Uri.parse("baidu_lauch://" + pageClass.getName() + "?launch_mode=" + mode.name()));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static boolean isValid(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    public static String decodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return url;
    }

    /**
     * A geo uri with its escaped label decoded, e.g. "geo:0,0?q=%E5%AE%B6" gives "geo:0,0?q=家".
     */
    public static String normalizeGeo(String geo) {
        return geo == null ? null : decodeUrl(geo.trim());
    }

    /**
     * The query parameters of a url; a key without "=" gets an empty value.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        for (String item : query.split("&")) {
            if (item.length() == 0) {
                continue;
            }
            int eq = item.indexOf('=');
            if (eq < 0) {
                params.put(item, "");
            } else {
                params.put(item.substring(0, eq), item.substring(eq + 1));
            }
        }
        return params;
    }

    public static Bundle parseBundle(String url) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : parseParams(url).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * The query parameters as the base parameters of a component request.
     */
    public static ComBaseParams parseParameters(String url) {
        ComBaseParams parameters = new ComBaseParams();
        parameters.setBaseParameters(new HashMap<String, String>(parseParams(url)));
        return parameters;
    }

    /**
     * The square of the given radius around the center.
     */
    public static MapBound buildMapBound(Point center, int radius) {
        return new MapBound(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
    }

    public static Point getMyLocation() {
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        return new Point((int) data.longitude, (int) data.latitude);
    }
}
