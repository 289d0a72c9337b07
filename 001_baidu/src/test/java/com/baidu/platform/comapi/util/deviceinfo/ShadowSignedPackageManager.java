// Stands in for the device's package manager at install: on a device every installed app carries
// the certificate that its apk is signed with. Robolectric installs the app from the unsigned
// resource apk and leaves PackageInfo.signatures null; this gives the app one stand-in certificate
// (its package name's bytes). All else is Robolectric's package manager.
package com.baidu.platform.comapi.util.deviceinfo;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.nio.charset.StandardCharsets;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    @Override
    protected PackageInfo generatePackageInfo(PackageParser.Package appPackage, int flags) {
        PackageInfo info = super.generatePackageInfo(appPackage, flags);
        info.signatures = new Signature[] {new Signature(info.packageName.getBytes(StandardCharsets.UTF_8))};
        return info;
    }
}
