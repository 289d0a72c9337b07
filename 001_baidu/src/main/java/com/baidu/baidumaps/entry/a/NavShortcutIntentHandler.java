/*
 * Claims any intent whose extras contain the key "nav_short_cut", whatever its value, and gives
 * the whole extras bundle to ShortcutParser. Intents without extras or without that key get false.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShortcutParser;
import com.baidu.mapframework.util.chain.ChainHandler;

public class NavShortcutIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public NavShortcutIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the key's presence is tested, so a null value still counts as a match.
        if (bundle != null && bundle.containsKey("nav_short_cut")) {
            ShortcutParser shortCutParser = new ShortcutParser(
                    controller);
            shortCutParser.parseShortcut(bundle);
            return true;
        }
        return false;
    }

}
