/*
 * Starts and stops the native engine. initEngine initializes VMsg, then passes the phone-info
 * bundle, extended with a cache path, to AppEngine. destroy shuts down VMsg and MessageProxy
 * before it uninitializes AppEngine. MapSdk creates an instance each time it starts the engine.
 */
package com.baidu.platform.comapi;

import android.content.Context;
import android.os.Bundle;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.engine.AppEngine;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.vi.VMsg;

/**
 * 底层引擎初始化管理器
 */
class AppEngineManager {

    static boolean initialized = false;

    /**
     * 初始化引擎
     *
     * @param context ApplicationContext
     * @return 引擎是否初始化成功
     */
    public boolean initEngine(final Context context) {

        initialized = false;

        // vinit
        VMsg.init();
        Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();

        // The path always ends with a slash, so "/data/x/cache" becomes "/data/x/cache/".
        String longlinkpath = context.getCacheDir().getAbsolutePath() + "/";
        bundle.putString("longlinkpath", longlinkpath);
        // MapSdk.initEngine kills the process when this returns false.
        return AppEngine.InitEngine(context, bundle);
    }

    /**
     * 重置引擎初始化标志
     *
     * @return boolean
     */
    public boolean resetEngine() {
        initialized = false;
        return true;
    }

    /**
     * 释放底层引擎资源
     */
    public void destroy() {
        if (initialized)
            resetEngine();
        VMsg.destroy(); // 与VMsg.init()要成对出现
        MessageProxy.destory();
        // The engine is uninitialized last, after VMsg and MessageProxy have been torn down.
        AppEngine.UnInitEngine();
    }

}
