/*
 * Claims intents whose data URI string begins with one of three fixed prefixes, one http prefix
 * and two app-scheme prefixes, and passes the full string to OpenApiParser.handleUrl.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class OpenApiIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public OpenApiIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        if (intent.getData() != null) {
            String openapiUri = intent.getData().toString();
            // The prefix match is exact and case-sensitive, so an https form of the http prefix
            // does not match here.
            if (openapiUri.startsWith("http://api.map.baidu.com/")
                    || openapiUri.startsWith("bdapp://map/")
                    || openapiUri.startsWith("baidumap://")) {
                OpenApiParser openApiParser = new OpenApiParser(
                        controller);

                openApiParser.handleUrl(openapiUri);

                return true;
            }
        }
        return false;
    }

}
