package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Stands in for the vendor's common device-id library: the device id is the system's ANDROID_ID
 * ("" when the system has none).
 */
public final class DeviceId {

    private DeviceId() {
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
