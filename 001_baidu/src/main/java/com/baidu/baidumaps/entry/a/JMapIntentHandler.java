/*
 * Claims intents whose data URI points at a fixed short-link host and passes the full URI string
 * to ShareUrlParser.searchLongUrl. All other intents get false.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class JMapIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public JMapIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        // getHost is read only after EntryUtils.isValid accepts the URI; any URI it rejects is
        // declined.
        if (EntryUtils.isValid(uri)) {
            if (uri.getHost().equals("j.map.baidu.com")) {
                ShareUrlParser jMapParser = new ShareUrlParser(
                        controller);
                jMapParser.searchLongUrl(uri.toString());
                return true;
            }
        }
        return false;
    }

}
