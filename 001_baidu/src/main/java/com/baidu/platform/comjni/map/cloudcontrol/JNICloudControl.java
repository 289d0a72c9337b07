/*
 * Declares static native entry points with no Java bodies, so any call fails with
 * UnsatisfiedLinkError unless the native library is already loaded. All methods are static, so no
 * instance is needed. Init takes a String and returns an int, and every other method takes an int
 * engineHandle as its first argument.
 */
package com.baidu.platform.comjni.map.cloudcontrol;

public class JNICloudControl {
    public static native int Init(String strAKCode);

    public static native void UnInit(int engineHandle);

    public static native boolean Add(int engineHandle,
            String strExtendParam, String strCloudID);

    public static native boolean Remove(int engineHandle, String strCloudID);

    public static native boolean Startup(int engineHandle,
            boolean bChinese);

    /**
     * rsttype is passed through unchanged, and the String that comes back is whatever the native
     * side produces for that code.
     */
    public static native String GetCloudData(int engineHandle,
            int rsttype);
    public static native String GetValue(int engineHandle, String strCloudID);
    public static native boolean IsExist(int engineHandle, String strCloudID);
    public static native boolean SynCloudData(int engineHandle,
            String strCloudID, String strFileName);

    public static native boolean DoCallback(int engineHandle,
            String strCloudID);

    public static native boolean RegCloudControlListener(int engineHandle,
            String strKey);

    public static native boolean UnRegCloudControlListener(int engineHandle,
            String strKey);
}
