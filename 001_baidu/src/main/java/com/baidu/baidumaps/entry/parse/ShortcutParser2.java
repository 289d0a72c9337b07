/*
 * Turns a shortcut launch bundle into page navigation. The shortcut_key must be registered in
 * ShortcutRegistry, which supplies the target page class, and the launch_mode string picks how
 * that page is opened. Missing or unknown keys go to the controller's fallback.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.ShortcutRegistry;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.mapframework.app.fpstack.Page;

public class ShortcutParser2 extends BaseParser2 {

    public ShortcutParser2(EntryController controller) {
        super(controller);
    }

    /**
     * The bundle must be non-null. A key is accepted only when it is non-empty and registered; the
     * click is then logged before navigation, and the whole bundle is forwarded unchanged as the
     * page's arguments.
     */
    public void handleShortcut(Bundle bundle) {
        String shortcutKey = bundle.getString("shortcut_key");
        String lauchMode = bundle.getString("launch_mode");
        if (!TextUtils.isEmpty(shortcutKey)
                && ShortcutRegistry.getInstance().containsShortcut(shortcutKey)) {
            logShortcutClick(shortcutKey);
            openShortcutPage(shortcutKey, lauchMode, bundle);
        } else {
            controller.openFallback("");
        }
    }

    private void logShortcutClick(String shortcutKey) {
        // Only the nearby shortcut records a statistics event; other keys navigate without
        // logging.
        if ("shortcut_nearby".equals(shortcutKey)) {
            StatisticsManager.getInstance()
                .recordEvent("nmv_topn_clk");
        }
    }


    private void openShortcutPage(String shortcutKey, String lauchMode, Bundle bundle) {
        Class<? extends Page> targetPage = ShortcutRegistry.getInstance()
            .getShortcutPage(shortcutKey);
        EntryUtils.LaunchMode mode = EntryUtils.parseLaunchMode(lauchMode);
        PageNavigateAction pageRedirector = new PageNavigateAction(controller, mode);
        pageRedirector.navigateTo(targetPage, bundle);
    }

}
