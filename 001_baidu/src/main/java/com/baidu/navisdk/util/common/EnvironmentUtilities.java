package com.baidu.navisdk.util.common;

import android.os.Environment;

public class EnvironmentUtilities {

    public static boolean externalStorageEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
