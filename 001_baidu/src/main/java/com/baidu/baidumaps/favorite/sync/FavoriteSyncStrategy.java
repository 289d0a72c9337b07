/*
 * Keeps two persisted booleans saying whether POI and route favorites still need syncing, stored
 * in a private SharedPreferences file. markSyncNeeded sets both, each clear method resets one, and
 * the query methods read them back; a key never written reads as false. The singleton is built in
 * a static initialiser, so the preferences are opened from the application instance when the class
 * loads.
 */
package com.baidu.baidumaps.favorite.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.baidumaps.BaiduMapApplication;

/**
 * 记录poi和route是否需要同步的标记
 */
public class FavoriteSyncStrategy {
    
    private static FavoriteSyncStrategy INSTANCE;
    private SyncStrategyPrefs prefs;
    private String poiFlagKey;
    private String routeFlagKey;
    
    static {
        INSTANCE = new FavoriteSyncStrategy();
    }
    
    public static FavoriteSyncStrategy getInstance() {
        return INSTANCE;
    }
    
    private FavoriteSyncStrategy() {
        prefs = new SyncStrategyPrefs(BaiduMapApplication.getInstance());
        poiFlagKey = "haveToSyncPoi";
        routeFlagKey = "haveToSyncRoute";
    }
    
    /**
     * poi和route的同步标记都置为true
     */
    public void markSyncNeeded() {
        prefs.setFlag(poiFlagKey, true);
        prefs.setFlag(routeFlagKey, true);
    }
    
    public void clearPoiFlag() {
        prefs.setFlag(poiFlagKey, false);
    }

    public void clearRouteFlag() {
        prefs.setFlag(routeFlagKey, false);
    }
    
    public boolean isPoiSyncNeeded() {
        return prefs.getFlag(poiFlagKey);
    }

    public boolean isRouteSyncNeeded() {
        return prefs.getFlag(routeFlagKey);
    }
    
    private class SyncStrategyPrefs {
        private Context context;
        private SharedPreferences preferences;
        private SharedPreferences.Editor editor;

        public SyncStrategyPrefs(Context context) {
            this.context = context;
            preferences = this.context.getSharedPreferences("FavoriteSyncStragey", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

        /**
         * Reuses one editor and commits synchronously, so the value is on disk when the call
         * returns.
         */
        public void setFlag(String key, boolean value) {
            editor.putBoolean(key, value);
            editor.commit();
        }

        public boolean getFlag(String key) {
            // With the false default, both queries report that no sync is needed until
            // markSyncNeeded has run.
            return preferences.getBoolean(key, false);
        }
    }
}
