package com.baidu.walknavi.util.common;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * The external storage and the phone state.
 */
public class EnvironmentUtilities {

    public static boolean externalStorageEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Whether a call rings or is going on.
     */
    public static boolean isCalling(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
