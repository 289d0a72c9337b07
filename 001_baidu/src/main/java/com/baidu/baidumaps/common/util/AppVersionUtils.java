/*
 * Decides whether to show a guide screen: on the first launch, or when the installed version code
 * is higher than the last stored one.
 */
package com.baidu.baidumaps.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.GlobalConfig;

public class AppVersionUtils {
    public static boolean isVersionUpdated() {
        int lastCode = GlobalConfig.getInstance().getLastAppVersionCode();
        int curCode = 0;
        PackageManager pm = BaiduMapApplication.getInstance().getApplicationContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(BaiduMapApplication.getInstance()
                    .getApplicationContext().getPackageName(), 0);
            // If the package lookup throws, curCode stays 0, so the check returns false for any
            // non-negative stored code.
            curCode = info.versionCode;
        } catch (Exception e) {
        }
        // The comparison is strict: stored 900 and installed 910 return true, while equal codes
        // return false.
        if (curCode > lastCode) {
            return true;
        }
        return false;
    }

    public static boolean shouldShowGuide() {
        boolean isFirstLaunch = GlobalConfig.getInstance().isAppFirstLaunch();
        return isFirstLaunch ? true : AppVersionUtils.isVersionUpdated();
    }
}
