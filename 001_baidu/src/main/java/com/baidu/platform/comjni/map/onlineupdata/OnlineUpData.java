/*
 * Static native methods: init returns an int, and unInit and the three data calls take an int
 * engineHandle. Each data call also receives a Bundle.
 */
package com.baidu.platform.comjni.map.onlineupdata;

import android.os.Bundle;

public class OnlineUpData {
    public native static int init();

    public native static void unInit(int engineHandle);

    public native static void getOnlineDataInfo(int engineHandle,
            Bundle mBundleUpdateDataInfo);

    public native static boolean getUpDataInfo(int engineHandle,
            Bundle mBundleUpdateDataInfo);

    public native static boolean downLoadUpDataFile(int engineHandle,
            Bundle mBundleUpdateDataInfo);

}
