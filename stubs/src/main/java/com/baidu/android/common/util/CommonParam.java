package com.baidu.android.common.util;

import android.content.Context;

/**
 * Stands in for the vendor's common device-id library: the client id is the device id of the
 * DeviceId stand-in.
 */
public final class CommonParam {

    private CommonParam() {
    }

    public static String getCUID(Context context) {
        return DeviceId.getDeviceID(context);
    }
}
