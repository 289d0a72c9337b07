/*
 * Instance native methods: Create returns an int, and the other three take an int engineHandle
 * first.
 */
package com.baidu.platform.comjni.map.commonengine;

import android.os.Bundle;

public class JNICommonEngine {

    public native int Create();

    public native int Release(int engineHandle);

    public native boolean AddCommonTask(int engineHandle,
            Bundle commonTaskParam);

    public native String GetCommonTaskRst(int engineHandle);
}
