/*
 * Claims intents whose data URI passes EntryUtils.isValid and has a fixed custom scheme, and gives
 * both the URI and the intent extras to UriPageParser.parseUri.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.UriPageParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class SchemeLaunchIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public SchemeLaunchIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        // Because of the short-circuit &&, getScheme is compared only after the validity check.
        // The extras may be null and are passed on unchanged.
        if (EntryUtils.isValid(uri)
                && uri.getScheme().equals("baidu_lauch")) {
            UriPageParser uriParser = new UriPageParser(controller);
            uriParser.parseUri(uri, intent.getExtras());
            return true;
        }

        return false;
    }

}
