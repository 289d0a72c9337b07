/*
 * Instance native methods called by CommonMemCacheController, which calls Create whenever its
 * handle is 0 and passes the result as engineHandle.
 */
package com.baidu.platform.comjni.map.commonmemcache;

import android.os.Bundle;

public class JNICommonMemCache {
    public native int Create();
    public native int Release(int engineHandle);
    public native void Init(int engineHandle, Bundle cacheParam);
    public native void SetKeyString(int engineHandle, String strK, String strV);
    public native String GetPhoneInfoUrl(int engineHandle);
    public native String GetSataInfo(int engineHandle, boolean bCheckVersion,
            int nState, int nType);
}
