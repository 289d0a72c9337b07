/*
 * Native entry points, each taking an int handle, for setting log header parameters, recording
 * statistics items, writing and uploading logs.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIStatisticsControl {
    public native int setLogHeaderParam(int handle, Bundle params);

    public native int recordStatisticsItem(int handle, String item);

    public native int writeTmpLogFile(int handle);

    public native int upLoadStatistics(int handle);
}
