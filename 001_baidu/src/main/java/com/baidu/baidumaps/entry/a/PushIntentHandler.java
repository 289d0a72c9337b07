/*
 * Claims intents whose extras contain "push_type" and passes the full extras bundle to
 * PushParser.parsePush. Intents with no extras or no such key return false so that other handlers
 * can try.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.PushParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class PushIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public PushIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The key only has to be present; its value is not checked.
            if (bundle.containsKey("push_type")) {
                PushParser pushParser = new PushParser(controller);
                pushParser.parsePush(bundle);
                return true;
            }
        }
        return false;
    }

}
