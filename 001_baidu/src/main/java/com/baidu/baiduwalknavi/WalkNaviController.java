package com.baidu.baiduwalknavi;

import com.baidu.baiduwalknavi.a.WalkNaviRouteController;

/**
 * What the rest of the application asks of walk navigation.
 */
public class WalkNaviController {
    private static final WalkNaviController sInstance = new WalkNaviController();

    public static WalkNaviController getInstance() {
        return sInstance;
    }

    /**
     * The application went to the background: a walker being guided hears, once, that navigation
     * goes on.
     */
    public void onBackground() {
        WalkNaviLauncher.getInstance().playStartSound();
    }

    /**
     * Loads the panoramas along the walk plan of the last route search.
     */
    public boolean fetchWalkPlanPano() {
        return WalkNaviRouteController.getInstance().fetchWalkPlanPano();
    }
}
