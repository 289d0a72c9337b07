/*
 * Keeps red-dot badge flags for several map entry points in a "redPoint" preferences store,
 * through one lazily created shared instance. Each flag is a boolean read with a per-key default
 * and written with putBoolean, whose result the setters return. markAllRedRead and showLocalMapRed
 * change several flags together and then post an EventBus event so listeners can refresh: a
 * ShareEventStub for the former, and for the latter a ShowRedPointEvent carrying the caller's
 * time. The newlyRed field and the share-location intercept switch live only in memory, not in the
 * store.
 */
package com.baidu.baidumaps.common.redpoint;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.sharelocation.event.ShareEventStub;
import com.baidu.mapframework.common.config.Preferences;

import de.greenrobot.event.EventBus;

public class RedPointManager {
    private static volatile RedPointManager instance;
    /**
     * Opened once in the private constructor under the name "redPoint"; every getter and setter
     * below goes through it.
     */
    private Preferences preferences;

    private static String cruiserKey = "should_red_cruiser";
    private static String openMapKey = "should_red_openmap";
    private static String naviDownloadKey = "should_red_navi_download";
    private static String mainMapMineKey = "should_red_main_map_mine";
    private static String shareLocationKey = "should_red_sharelocation";
    private static String localMapKey = "should_red_localmap";
    private static String moreToolsKey = "should_more_tools";
    // true：主页面工具红点不再续写， false：正常逻辑
    private boolean interceptMainMapToolsRed4ShareLocation = false;

    /**
     * In-memory only: becomes true when showLocalMapRed turns the main-map mine flag on from off,
     * and is cleared by any setMainMapMineRed(true) call.
     */
    private boolean newlyRed = false;

    private RedPointManager() {
        preferences = Preferences.build(BaiduMapApplication.getInstance(), "redPoint");
    }

    /**
     * Double-checked creation inside a method that is itself synchronized, so the first call
     * builds the instance and later calls return it.
     */
    public static synchronized RedPointManager getInstance() {
        if (instance == null) {
            synchronized (RedPointManager.class) {
                if (instance == null) {
                    instance = new RedPointManager();
                }
            }
        }
        return instance;
    }

    public boolean setMainMapMineRed(boolean should) {
        // Writing true clears newlyRed; writing false leaves it as it was.
        if (should) {
            newlyRed = false;
        }

        return preferences.putBoolean(mainMapMineKey, should);
    }

    public boolean isMainMapMineRed() {
        return preferences.getBoolean(mainMapMineKey, false);
    }

    public boolean setMoreToolsRed(boolean should){
        return preferences.putBoolean(moreToolsKey, should);
    }

    public boolean isMoreToolsRed() {
        return preferences.getBoolean(moreToolsKey, false);
    }

    public boolean setShareLocationRed(boolean should){
        return preferences.putBoolean(shareLocationKey, should);
    }

    public boolean isShareLocationRed() {
        return preferences.getBoolean(shareLocationKey, false);
    }

    public void markAllRedRead(){
        setShareLocationRed(true);
        setMoreToolsRed(true);
        // When the intercept switch is on, the main-map mine flag is left untouched while the
        // other two flags are still written.
        if (!interceptMainMapToolsRed4ShareLocation) {
            setMainMapMineRed(true);
        }
        postShareLocationEvent();
    }

    private void postShareLocationEvent() {
        EventBus.getDefault().post(new ShareEventStub());
    }

    public boolean setCruiserRed(boolean should) {
        return preferences.putBoolean(cruiserKey, should);
    }

    public boolean isOpenMapRed() {
        // Unlike the other getters this one defaults to true, so it reads true until false is
        // stored under its key.
        return preferences.getBoolean(openMapKey, true);
    }

    public boolean isNaviDownloadRed() {
        return preferences.getBoolean(naviDownloadKey, false);
    }

    public boolean setNaviDownloadRed(boolean should) {
        return preferences.putBoolean(naviDownloadKey, should);
    }

    public boolean setLocalMapRed(boolean should) {
        return preferences.putBoolean(localMapKey, should);
    }

    public boolean isLocalMapRed() {
        return preferences.getBoolean(localMapKey, false);
    }

    public void showLocalMapRed(int time) {
        setLocalMapRed(true);
        boolean areadyRed = isMainMapMineRed();
        // This call resets newlyRed to false, so the check below must come after it: if the flag
        // was false before, newlyRed ends true; if it was already true, newlyRed stays false.
        setMainMapMineRed(true);
        if(!areadyRed) {
            newlyRed = true;
        }
        postRedPointEvent(time);
    }

    public void postRedPointEvent(int time) {
        EventBus.getDefault().post(new ShowRedPointEvent(time));
    }

    public boolean isNewlyRed() {
        return newlyRed;
    }

    public void setInterceptMainMapToolsRed4ShareLocation(boolean interceptMainMapToolsRed4ShareLocation) {
        this.interceptMainMapToolsRed4ShareLocation = interceptMainMapToolsRed4ShareLocation;
    }
}
