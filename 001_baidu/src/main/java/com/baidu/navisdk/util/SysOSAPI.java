package com.baidu.navisdk.util;

/**
 * Device facts the navigation SDK was given by the app.
 */
public class SysOSAPI {

    /** Storage root; set by the app before the engine starts. */
    public static String sdcardPath = null;

    private static String sCuid = null;

    public static void setCuid(String cuid) {
        sCuid = cuid;
    }

    public static String GetSDCardPath() {
        return sdcardPath;
    }
}
