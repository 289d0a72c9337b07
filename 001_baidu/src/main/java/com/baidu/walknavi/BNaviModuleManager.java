/*
 * Caches an application Context for the walking-navigation module and detects whether the module
 * runs packaged as a jar. initContext must run before setupGuidance, which passes the cached
 * context to the location manager and route planner.
 */
package com.baidu.walknavi;

import android.content.Context;

import com.baidu.walknavi.comapi.routeplan.BNRoutePlaner;
import com.baidu.walknavi.util.jar.JarUtils;
import com.baidu.walknavi.util.location.BNSysLocationManager;

import java.io.InputStream;

public class BNaviModuleManager {
    
    private static Context sCachedContext = null;
    
    public static void initContext(Context context) {
        sCachedContext = context;
        boolean loadJar = false;
        InputStream is = null;
        
        // running as a jar if the jar asset is present
        try {
            is = context.getAssets().open(JarUtils.getJarName());
            is.close();
            loadJar = true;
        } catch (Exception e) {
            loadJar = false;
        }
        if (loadJar) {
            JarUtils.setAsJar(context);
        }
    }
    
    
    public static void setupBase(boolean isJar) {

    }
    
    public static void setupGuidance(int from) {
        // If initContext was never called, the context passed here is null.
        BNSysLocationManager.getInstance().init(sCachedContext);
        BNRoutePlaner.getInstance().init(sCachedContext);
    }
    
    
    
    public static void destory() {

    }
    
    public static Context getContext() {
        return sCachedContext;
    }
}
