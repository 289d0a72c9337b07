/*
 * Shared base for push handlers: a subclass turns an incoming JSON push into a notification in
 * onNewPush and acts on the user's tap in processPush, while this class supplies the common steps.
 * It reads the message id from ext.mi, logs taps, and adds city, login and location parameters to
 * web URLs. It also filters repeats by a per-handler timestamp kept in "map_pref" under
 * getPrefKey(). Nearby-search pushes go through handleNearbySearch, which asks for consent once on
 * the main thread before calling startSearch.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.LaunchMode;
import com.baidu.baidumaps.entry.parse.PoiKeywordParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePushHandler {
    protected Context context;

    protected BasePushHandler(Context context) {
        this.context = context;
    }

    public abstract void onNewPush(String strJson);

    public abstract void processPush(Bundle bundle, OpenApiController controller);

    protected abstract String getPrefKey();

    /**
     * Returns ext.mi from the push JSON, or "" when the JSON is malformed or either key is
     * missing, since every exception is swallowed; e.g. {"ext":{"mi":"7"}} gives "7".
     */
    protected String getMessageId(String strJson) {
        String mid = "";
        try {
            JSONObject jsonObj = new JSONObject(strJson).getJSONObject("ext");
            mid = jsonObj.getString("mi");
        } catch (Exception e) {
        }

        return mid;
    }

    /**
     * Counts a notification tap only when the bundle carries a non-empty "mi"; taps without a
     * message id are not logged at all.
     */
    protected void reportClick(Bundle bundle) {
        if ((bundle == null) || TextUtils.isEmpty(bundle.getString("mi"))) {
            return;
        }

        StatisticsManager.getInstance().addParam("msgid", bundle.getString("mi"));
        StatisticsManager.getInstance().addLog("imsgclick");
    }

    protected String appendParams(String url) {
        String param = "";
        if (TextUtils.isEmpty(url)) {
            return param;
        }

        Map<String, String> map = EntryUtils.parseParams(url);
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append(map.isEmpty() ? "?" : "&");
        if (!map.containsKey("city")) {
            builder.append("city").append("=");
            builder.append(GlobalConfig.getInstance().getLastLocationCityCode());
            builder.append("&");
        }
        if (!map.containsKey("bduss") && SapiAccountHelper.getInstance().isLogin2()) {
            builder.append("bduss").append("=");
            builder.append(SapiAccountHelper.getInstance().getBduss());
            builder.append("&");
        }
        if (!map.containsKey("loc") && LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            if (loc != null) {
                builder.append("loc").append("=");
                // Coordinates are cast to int, dropping the fraction (116.9 becomes 116), and are
                // written longitude first.
                builder.append((int) loc.longitude);
                builder.append(",");
                builder.append((int) loc.latitude);
                builder.append("&");
            }
        }
        param = builder.toString();
        return param;
    }

    /**
     * Returns true and stores the value only when it differs from the stored one and is not -1,
     * which is also the default for a missing key; e.g. stored 100, passing 200 returns true and
     * stores 200, and passing 200 again returns false. commit() writes synchronously.
     */
    public boolean checkAndSaveTimestamp(Context context, long timestamp) {
        boolean ret;
        SharedPreferences settings = context.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        long oldTimestamp = settings.getLong(getPrefKey(), -1);
        if ((oldTimestamp != timestamp) && (timestamp != -1)) {
            ret = true;
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(getPrefKey(), timestamp);
            editor.commit();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Fully qualified class name; UndefinedMessageUtil puts it in the notification extras as
     * push_type.
     */
    public String getHandlerName() {
        return getClass().getName();
    }

    /**
     * Reads x, y and r, each 0 when absent, plus the optional wd and pt. While the first-push flag
     * is set, a notice dialog is posted to the main looper so it is built on the UI thread.
     * Confirming clears the flag and searches. Cancelling opens the fallback and leaves the flag
     * set, so the notice appears again on the next such push.
     */
    protected void handleNearbySearch(Bundle bundle, final OpenApiController controller) {
        final int ptX = bundle.getInt("x", 0);
        final int ptY = bundle.getInt("y", 0);
        final int radius = bundle.getInt("r", 0);
        final String keyword = bundle.getString("wd");
        final String pt = bundle.getString("pt");

        if (PushPreferences.getInstance(context).isFirstPush()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new BMAlertDialog.Builder(context).setTitle("提示")
                            .setMessage("百度地图为您提供周边优惠团购提醒服务，您可以在设置中关闭。")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    controller.openFallback("");
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PushPreferences.getInstance(context).setFirstPush(false);
                                    startSearch(ptX, ptY, keyword, radius, pt, controller);
                                }
                            }).show();
                }
            });
        } else {
            startSearch(ptX, ptY, keyword, radius, pt, controller);
        }
    }

    /**
     * Searches the keyword inside a bound built around (ptX, ptY) with the given radius, tagging
     * the request from=push and adding pt only when non-null; nothing is searched if the
     * controller is already handled.
     */
    protected void startSearch(int ptX, int ptY, String keyword, int radius, String pt, OpenApiController controller) {
        MapBound mapBound = EntryUtils.buildMapBound(new Point(ptX, ptY), radius);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("from", "push");
        if (pt != null) {
            params.put("pt", pt);
        }
        if (!controller.isHandled()) {
            PoiKeywordParser parser = new PoiKeywordParser(controller,
                    LaunchMode.NORMAL_MAP_MODE);
            parser.setBounds(mapBound);
            parser.setCenter(new Point(ptX, ptY));
            parser.setRadius(radius);
            parser.setExtraParams(params);
            parser.searchPoi(keyword);
        }
    }
}
