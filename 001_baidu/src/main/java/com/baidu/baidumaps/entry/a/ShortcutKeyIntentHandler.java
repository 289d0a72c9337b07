/*
 * Claims intents whose extras contain the key "shortcut_key" and gives the extras bundle to
 * ShortcutParser2.handleShortcut. Without extras or without that key it returns false.
 */
package com.baidu.baidumaps.entry.a;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShortcutParser2;
import com.baidu.mapframework.util.chain.ChainHandler;

public class ShortcutKeyIntentHandler extends IntentHandler implements ChainHandler<Intent> {

    public ShortcutKeyIntentHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Only the key is tested, so a missing or empty value still matches and is left to
            // ShortcutParser2.
            if (bundle.containsKey("shortcut_key")) {
                ShortcutParser2 shortCutParser = new ShortcutParser2(
                        controller);
                shortCutParser.handleShortcut(bundle);
                return true;
            }
        }

        return false;
    }

}
