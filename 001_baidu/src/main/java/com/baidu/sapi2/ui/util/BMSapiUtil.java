package com.baidu.sapi2.ui.util;

import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * The app's side of a sign-in.
 */
public class BMSapiUtil {

    /**
     * After a sign-in screen closes: when an account is signed in, marks the app signed in (the
     * reverse of what logging out marks) and hands the account's uid on.
     */
    public static void updateAccountInfoWhenLoginSuccess() {
        SapiAccountHelper helper = SapiAccountHelper.getInstance();
        if (!helper.isLogin2()) {
            return;
        }
        GlobalConfig.getInstance().setmIsLoginJust(1);
        GlobalConfig.getInstance().setmIsLogin(1);
        GlobalConfig.getInstance().setmIsLogout(0);
        SysOSAPIv2.getInstance().updateBduid(helper.getUid());
    }
}
