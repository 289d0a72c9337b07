package com.baidu.vi;

import android.content.Context;

/**
 * Stands in for the map engine's platform layer: keeps the application context that the engine is
 * started with.
 */
public final class VIContext {

    private static Context context;

    private VIContext() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
