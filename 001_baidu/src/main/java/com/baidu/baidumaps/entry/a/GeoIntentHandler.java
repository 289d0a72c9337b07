/*
 * Claims intents whose data URI has the scheme "geo" and passes the URI's full string to
 * GeoParser.parseGeo. Any other intent, including one with no data or an empty scheme, is declined
 * with false.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.GeoParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class GeoIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public GeoIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            // Testing for an empty scheme first keeps equals from being called on null.
            if (!TextUtils.isEmpty(uri.getScheme())) {
                if (uri.getScheme().equals("geo")) {
                    GeoParser geoParser = new GeoParser(controller);
                    geoParser.parseGeo(uri.toString());
                    return true;
                }
            }
        }
        return false;
    }

}
