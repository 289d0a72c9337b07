package com.baidu.navisdk.vi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Stand-in for the navigation SDK's device layer (native VI platform): phone model and the
 * package the SDK runs in, read from the system.
 */
public class VDeviceAPI {

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getAppPackageName() {
        Context context = BNaviModuleManager.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppPackageVersion() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo() {
        Context context = BNaviModuleManager.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
