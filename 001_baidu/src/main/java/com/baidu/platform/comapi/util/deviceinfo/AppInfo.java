/*
 * Caches the host app's version name, version code and first signing certificate from the package
 * manager. Each getter calls load with the SDK's context while its field still holds the unset
 * value (an empty string or 0). load makes two separate package lookups, one plain and one with
 * signatures requested, so each lookup falls back on its own when the package is not found.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;

public class AppInfo {
    private String versionName;
    private int versionCode;
    private byte[] signature;

    public void load(final Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback values are non-empty and non-zero, so after a failed lookup the getters
            // do not retry load.
            versionName = "1.0.0";
            versionCode = 1;
        }

        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            signature = signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            signature = new byte[0];
        }
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            load(MapSdk.getContext());
        }
        
        return versionName;
    }

    public int getVersionCode() {
        if (versionCode == 0) {
            load(MapSdk.getContext());
        }
        
        return versionCode;
    }
}
