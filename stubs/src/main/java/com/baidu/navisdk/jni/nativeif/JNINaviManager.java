package com.baidu.navisdk.jni.nativeif;

import com.baidu.walknavi.model.datastruct.EngineCommonConfig;

/**
 * Stand-in for the navigation engine's manager (native): starting the base and guidance engines
 * always works, and each sub-system (0 map, 1 guidance, 2 data manager, 3 statistics, 4
 * trajectory, 5 favourites) gets a handle of its own.
 */
public class JNINaviManager {

    private static final int STACK = 1;

    public int initBaseManager(EngineCommonConfig config, int[] stack) {
        stack[0] = STACK;
        return 0;
    }

    public int initGuidanceManager(EngineCommonConfig config, int[] stack) {
        stack[0] = STACK;
        return 0;
    }

    public int uninitManager(int stack) {
        return 0;
    }

    public int getSubSysHandle(int stack, int type, int[] handle) {
        handle[0] = stack == STACK ? STACK * 100 + type : 0;
        return 0;
    }
}
