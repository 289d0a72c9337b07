/*
 * Holds process-wide map SDK state in static fields and drives its lifecycle. init stores the
 * Application context, and loadNativeLibraries loads the native code. initEngine starts the native
 * engine and a light-mode proxy, initStats starts statistics, and destroy tears the modules down.
 * init must run before initEngine, because the engine reads the stored context to find its cache
 * directory. Each step runs once until destroy clears engineReady.
 */
package com.baidu.platform.comapi;

import android.app.Application;
import android.content.Context;

import com.baidu.platform.comapi.cloudcontrol.CloudControl;
import com.baidu.platform.comapi.commonengine.CommonEngine;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.logstatistics.LogStatistics;
import com.baidu.platform.comapi.search.Searcher;
import com.baidu.platform.comapi.stats.StatsManager;
import com.baidu.platform.comapi.update2.UpdateManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.qproxy.LightEnableListener;
import com.baidu.qproxy.LightProxy;
import com.baidu.vi.VIContext;

/**
 * 地图sdk通用的基础框架
 */
public class MapSdk {

	private static boolean libraryLoaded = false;
    private static Context appContext;
    private static AppEngineManager engineManager;
    private static boolean engineReady = false;
    private static boolean statsInitialized = false;


    /**
     * 各个模块的so可能存在依赖关系，在初始化时保证先加载BaseLib
     * 确保此方法先于其它so库的加载执行
     */
    public static void loadNativeLibraries() {
    	// The flag is set only after both loads return, so if a load fails the flag stays false
    	// and a later call tries again.
    	if(!libraryLoaded) {
    		try {
    	    	System.loadLibrary("app_BaiduMapBaselib");
    	    	System.loadLibrary("app_BaiduMapApplib");
    	    	libraryLoaded = true;
    		} catch (Exception e) {
    			throw new RuntimeException(e);
    		}
    	}
    }
    
    /**
     * 是否已经初始化了引擎
     */
    public static boolean isEngineReady() {
        return engineReady;
    }

    public static boolean isStatsInitialized() {
        return statsInitialized;
    }
    
    /**
     * 初始化MapSdk的基本环境，此方法必须最先于其它方法调用
     */
    public static void init(Application application) {
        if (application == null) {
            throw new RuntimeException();
        }
        // Only the first call stores the context and initializes VIContext. A later call, even
        // with another Application, changes nothing.
        if (appContext == null) {
            appContext = application;
            VIContext.init(appContext);
        }
    }

    /**
     * 初始化底层引擎，失败时结束进程
     */
    public static synchronized void initEngine() {
		// Together with synchronized, this flag makes repeated or concurrent calls start the
		// engine only once.
		if (!engineReady) {
            engineManager = new AppEngineManager();
			if (!engineManager.initEngine(appContext)) {
		        // If the engine fails to start, the process ends here, so engineReady never
		        // becomes true.
		        android.os.Process.killProcess(android.os.Process.myPid());
		        System.exit(0);
			}

            LightProxy lightProxy = new LightProxy();
			lightProxy.start();
			// Each change of the light-enable state re-runs SysOSAPIv2 init before the new value
			// is set, so init may run many times.
			lightProxy.setLightEnableListener(new LightEnableListener() {
				@Override
				public void onLightEnableChanged(boolean newEvent) {
                    // 系统相关初始化
                    SysOSAPIv2.getInstance().init();
					SysOSAPIv2.getInstance().setLightEnable(newEvent);
				}
			});
            engineReady = true;
		}
    }

    public static synchronized void initStats() {
        if (!statsInitialized) {
            StatsManager.INSTANCE.init();
            statsInitialized = true;
        }
    }

    /**
     * 退出地图，清理资源
     */
    public static void destroy() {
        // Modules are released before engineManager.destroy uninitializes the native engine.
        // engineManager is assigned only in initEngine, so destroy expects initEngine to have run.
        MapDataEngine.destroy();
        // 在关闭引擎之前清理UpdateManager的资源
        UpdateManager.release();
        LogStatistics logStatistics = LogStatistics.getInstance();
        if (logStatistics != null) {
            logStatistics.release();
        }
        Searcher.destroy();
        CommonEngine.release();
        CloudControl.getInstance().stop();
        engineManager.destroy();
        SysOSAPIv2.getInstance().destroy();
        // Clearing engineReady lets a later initEngine build a new AppEngineManager.
        // libraryLoaded, statsInitialized and appContext keep their values.
        engineReady = false;
    }

    public static Context getContext() {
        // Before init has stored a context, the context comes from VIContext.
        return appContext != null ? appContext : VIContext.getContext();
    }
    
}
