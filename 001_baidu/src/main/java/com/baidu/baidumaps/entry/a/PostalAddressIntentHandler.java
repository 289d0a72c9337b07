/*
 * Claims intents whose data URI has the contacts provider authority as its host and gives the URI
 * to ContactUriParser. Other intents get false.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ContactUriParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class PostalAddressIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public PostalAddressIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        // 添加对contact uri的处理
        Uri uri = intent.getData();
        if (uri != null) {
            // TextUtils.equals accepts a null host, so a URI without a host fails the match
            // instead of throwing.
            if (TextUtils.equals(uri.getHost(), "com.android.contacts")) {

                ContactUriParser addressParser = new ContactUriParser(
                        controller);
                addressParser.parseContactUri(uri);
                return true;
            }
        }
        return false;
    }

}
