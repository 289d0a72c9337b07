package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.navisdk.jni.nativeif.JNINaviManager;
import com.baidu.walknavi.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Starts and stops the navigation engine and hands out the handles of its sub-systems. Starting
 * runs on a worker thread; the listener is told there.
 */
public class BNaviEngineManager {

    private static final String TAG = "Common";

    private static final int SUBSYS_MAP = 0;
    private static final int SUBSYS_GUIDANCE = 1;
    private static final int SUBSYS_DATA_MANAGER = 2;
    private static final int SUBSYS_STATISTICS = 3;
    private static final int SUBSYS_TRAJECTORY = 4;
    private static final int SUBSYS_FAVORITE = 5;

    private static BNaviEngineManager sInstance = null;

    private final JNINaviManager mJNINaviManager = new JNINaviManager();
    private EngineCommonConfig mConfig = null;
    private volatile int mStack = 0;

    public interface NaviEngineInitListener {
        void engineInitStart();

        void engineInitSuccess();

        void engineInitFail();
    }

    public static synchronized BNaviEngineManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNaviEngineManager();
        }
        return sInstance;
    }

    public void initBaseEngine(EngineCommonConfig config, Activity activity, NaviEngineInitListener listener) {
        mConfig = config;
        start("InitBaseEngineThread", false, listener);
    }

    /**
     * Needs the configuration the base engine was started with.
     */
    public void initGuidanceEngine(Activity activity, NaviEngineInitListener listener) {
        if (mConfig == null) {
            listener.engineInitFail();
            return;
        }
        start("InitGuidanceEngineThread", true, listener);
    }

    /**
     * Starts the base engine and then the guidance engine.
     */
    public void initEngine(EngineCommonConfig config, Activity activity, final NaviEngineInitListener listener) {
        mConfig = config;
        new Thread("InitEngineThread") {
            @Override
            public void run() {
                listener.engineInitStart();
                if (initBase() && initGuidance()) {
                    listener.engineInitSuccess();
                } else {
                    listener.engineInitFail();
                }
            }
        }.start();
    }

    private void start(String name, final boolean guidance, final NaviEngineInitListener listener) {
        new Thread(name) {
            @Override
            public void run() {
                listener.engineInitStart();
                boolean ok = guidance ? initGuidance() : initBase();
                LogUtil.e(TAG, getName() + " " + ok);
                if (ok) {
                    listener.engineInitSuccess();
                } else {
                    listener.engineInitFail();
                }
            }
        }.start();
    }

    private boolean initBase() {
        int[] stack = {0};
        boolean ok = mJNINaviManager.initBaseManager(mConfig, stack) == 0;
        mStack = stack[0];
        return ok;
    }

    private boolean initGuidance() {
        int[] stack = {mStack};
        boolean ok = mJNINaviManager.initGuidanceManager(mConfig, stack) == 0;
        mStack = stack[0];
        return ok;
    }

    public synchronized void uninitEngine() {
        mJNINaviManager.uninitManager(mStack);
        mStack = 0;
    }

    private int getSubSysHandle(int type) {
        if (mStack == 0) {
            return 0;
        }
        int[] handle = {0};
        mJNINaviManager.getSubSysHandle(mStack, type, handle);
        return handle[0];
    }

    public int getMapHandle() {
        return getSubSysHandle(SUBSYS_MAP);
    }

    public int getGuidanceHandle() {
        return getSubSysHandle(SUBSYS_GUIDANCE);
    }

    public int getDataManagerHandle() {
        return getSubSysHandle(SUBSYS_DATA_MANAGER);
    }

    public int getStatisticsHandle() {
        return getSubSysHandle(SUBSYS_STATISTICS);
    }

    public int getTrajectoryHandle() {
        return getSubSysHandle(SUBSYS_TRAJECTORY);
    }

    public int getFavoriteHandle() {
        return getSubSysHandle(SUBSYS_FAVORITE);
    }
}
