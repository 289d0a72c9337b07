package com.baidu.platform.comjni.engine;

import android.content.Context;
import android.os.Bundle;

/**
 * Stands in for the map engine's native start-up (engine boundary): there is no native engine, so
 * starting it always succeeds and the long link and socket process calls do nothing.
 */
public class AppEngine {

    public static boolean InitEngine(Context context, Bundle bundle) {
        return true;
    }

    public static void UnInitEngine() {
    }

    public static void StartSocketProc(String dnsCachePath) {
    }

    public static void RestartLongLink() {
    }
}
