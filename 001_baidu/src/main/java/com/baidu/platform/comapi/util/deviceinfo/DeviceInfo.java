/*
 * Gathers the Android ID, the value from DeviceId.getDeviceID, the device model and an SDK-level
 * string in one load call. The model and OS-version getters trigger that load through the SDK's
 * context when their field is empty.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.platform.comapi.MapSdk;

public class DeviceInfo {
    private String androidId;
    private String deviceId;
    private String model;
    private String osVersion;

    public void load(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceId = DeviceId.getDeviceID(context);
        model = Build.MODEL;
        // No separator is added, so SDK_INT 19 gives "Android19".
        osVersion = "Android" + Build.VERSION.SDK_INT;
    }

    public String getModel() {
        if (TextUtils.isEmpty(model)) {
            load(MapSdk.getContext());
        }
        return model;
    }

    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            load(MapSdk.getContext());
        }

        return osVersion;
    }
}
