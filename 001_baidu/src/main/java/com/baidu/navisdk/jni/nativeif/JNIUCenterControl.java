/*
 * Two native calls, each given an int handle and a caller-supplied Bundle.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIUCenterControl {
    public native int getAESKey(int handle, Bundle result);

    public native int getSapiConfig(int handle, Bundle result);
}
