/*
 * Instance native methods: Create returns an int, and the other six take an int engineHandle.
 * Three of them also take a String.
 */
package com.baidu.platform.comjni.map.msgcenter;

public class JNIMsgCenter {
    public native int Create();
    public native int Release(int engineHandle);
    public native boolean SetCenterParam(int engineHandle, String strParam);
    public native boolean MSGCStartup(int engineHandle);
    public native String GetCenterParam(int engineHandle, String keys);
    public native boolean RegMsgCenter(int engineHandle, String msgType);
    public native boolean FetchAccessToken(int engineHandle);
}
