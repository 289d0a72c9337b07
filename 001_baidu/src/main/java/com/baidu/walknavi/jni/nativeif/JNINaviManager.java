/*
 * Native calls that create and tear down navigation, base and guidance managers; each init call
 * returns an int status and hands back its new handle through an int array.
 */
package com.baidu.walknavi.jni.nativeif;

public class JNINaviManager {

    public native int initNaviManager(Object pvParam, int[] pnHandle);

    public native int initBaseManager(Object pvParam, int nPath, int[] pnHandle);

    public native int getSubSysHandle(int nHandle, int nSubSysId, int[] pnSubSysHandle);

    public native void uninitBaseManager(int nHandle);

    public native int uninitNaviManager(int nHandle);

    public native int initGuidanceManager(Object pvParam, int[] pnHandle);

    public native void uninitGuidanceManager(int nHandle);

}
