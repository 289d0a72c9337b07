/*
 * Handles an intent that carries a non-empty "cloudResource" string extra by starting a POI
 * keyword search with that string in clean launch mode. Returning true reports the intent as
 * handled; false leaves it for another handler.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiKeywordParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class CloudResourceIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public CloudResourceIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        // The extra check comes first because getCloudResource reads getExtras() without a null
        // check.
        if (this.hasCloudResourceExtra(intent) && this.hasCloudResourceValue(intent)) {
            PoiKeywordParser poiParser = new PoiKeywordParser(controller,
                    EntryUtils.LaunchMode.CLEAN_MODE);
            poiParser.searchPoi(this.getCloudResource(intent));
            return true;
        }
        return false;
    }

    private boolean hasCloudResourceValue(Intent intent) {
        return !TextUtils.isEmpty(getCloudResource(intent));
    }

    private boolean hasCloudResourceExtra(Intent intent) {
        return intent.getExtras() != null && intent.getExtras().containsKey("cloudResource");
    }

    private String getCloudResource(Intent intent) {
        return intent.getExtras().getString("cloudResource");
    }

}
