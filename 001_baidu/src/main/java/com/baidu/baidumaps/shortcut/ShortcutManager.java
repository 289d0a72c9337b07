/*
 * Keeps a lazily built singleton. On start, it installs the stored listener on SessionManager and
 * uploads the saved home and company shortcut addresses and geo strings together with the
 * account's BDUSS value. setListener must be called before start for that listener to reach
 * SessionManager; otherwise the null field is passed.
 */
package com.baidu.baidumaps.shortcut;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.platform.comapi.session.ResultListener;
import com.baidu.platform.comapi.session.SessionManager;

public class ShortcutManager {

    private ShortcutManager() {
    }

    public static ShortcutManager getInstance() {
        return ShortcutHolder.instance;
    }

    public void start() {
        syncShortcuts();
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class initialisation
     * ensures the instance is built once, even across threads.
     */
    private static class ShortcutHolder {
        private static final ShortcutManager instance = new ShortcutManager();
    }

    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    private void syncShortcuts() {
        SessionManager.getInstance().setListener(listener);

        Preferences prefs = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
        // Missing keys yield null, and those nulls are passed on to uploadUserInfo unchanged.
        String homeAddress = prefs.getString("shortcut_home_address", null);
        String homeGeo = prefs.getString("shortcut_home_geo", null);

        String companyAddress = prefs.getString("shortcut_company_address", null);
        String companyGeo = prefs.getString("shortcut_company_geo", null);

        SessionManager.getInstance().uploadUserInfo(SapiAccountHelper.getInstance().getBduss(), homeAddress, homeGeo,
                companyAddress, companyGeo);

        SessionManager.getInstance().isAvailable();
    }
}
