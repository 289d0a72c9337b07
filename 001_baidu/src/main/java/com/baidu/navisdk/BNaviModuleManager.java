package com.baidu.navisdk;

import android.content.Context;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;

/**
 * Sets the navigation SDK's modules up once the engine runs, and tears them down.
 */
public class BNaviModuleManager {

    private static Context sContext = null;

    /**
     * The SDK's resources are the app's, so they are in place as soon as there is a context.
     */
    public static void initContext(Context context) {
        sContext = context;
        JarUtils.setAsJar(context);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * After the base engine: the system GPS.
     */
    public static void setupBase(boolean isJar) {
        BNSysLocationManager.getInstance().init(sContext);
    }

    /**
     * After the guidance engine: the route planner.
     */
    public static void setupGuidance(int from) {
        BNRoutePlaner.getInstance();
    }

    public static void setup(boolean isJar) {
        setupBase(isJar);
        setupGuidance(-1);
    }

    public static void destory() {
        BNRoutePlaner.destory();
        BNSysLocationManager.getInstance().unInit();
    }
}
