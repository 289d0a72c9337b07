/*
 * Uploads local favorite POIs or routes to the sync engine and applies the engine's reply.
 * requestSync checks login, Wi-Fi and the favorite dirty flag, then sync resets the engine, pushes
 * the bduss, collects the items to send, sets syncing and uploads. A reply arrives as message 521
 * on the main-thread handler, which notifies listeners and starts SyncTask to apply the JSON in
 * the background and refresh FavCache. The static syncing and syncType fields are shared between
 * the singleton and the static SyncTask, and syncing is what keeps syncs from overlapping.
 */
package com.baidu.baidumaps.favorite.sync;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.ugc.favourite.FavCache;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favsync.FavSyncMgr;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.favorite.FavoriteController;

import java.util.ArrayList;

/**
 * 收藏功能的同步调用接口
 * 
 */
public class FavoriteSyncHelper {
    /**
     * Routes sent in the last route upload, later passed to handleSyncResult together with the
     * reply; syncRoutes replaces this list only when at least one route key exists.
     */
    private ArrayList<FavSyncRoute> routes;
    private ArrayList<FavSyncPoi> pois;
    /**
     * Created eagerly, so the constructor's registration for message 521 happens when the class is
     * first loaded.
     */
    private static FavoriteSyncHelper INSTANCE = new FavoriteSyncHelper();
    private static boolean syncing;
    /**
     * Chooses which apply method SyncTask runs; it is set only by requestSync, so a direct call to
     * sync leaves whatever type was set before.
     */
    public static SyncType syncType = SyncType.POI;
    private SyncState syncState;
    private ArrayList<SyncListener> listeners;
    
    /**
     * Bound to the main looper, so handleMessage and the listener callbacks run on the UI thread,
     * which is also where AsyncTask.execute has to be called.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 521:
                // The reply text is read from the engine rather than from the message; only the
                // event code travels in arg1.
                String result = FavSyncMgr.getInstance().getSyncData();

                LogUtil.log("FavoriteSyncHelper", "result:" + result);
                int event = msg.arg1;
                
                for (SyncListener listener : listeners) {
                  listener.onSyncResult(new SyncEvent(result, toSyncResult(event)));
                }
                
                // Returning here means SyncTask never starts, so this result is not applied;
                // syncing is cleared on this path so later syncs can run.
                if (FavoritePois.getPoiInstance().isBackGetFavInfoTaskIsRun() || FavoriteRoutes
                        .getRouteInstance().isBackGetFavInfoTaskIsRun()) {
                    syncing = false;
                    return;
                }
                
                new SyncTask().execute(result);

                break;
            }
        }
    };

    public ArrayList<FavSyncRoute> getRoutes() {
        return routes;
    }

    public ArrayList<FavSyncPoi> getPois() {
        return pois;
    }

    /**
     * Maps engine event codes 1 to 5 onto SyncResult; any other code, for example 0 or 6, keeps
     * the initial SYNC_ERROR.
     */
    private SyncResult toSyncResult(int event) {
        SyncResult code = SyncResult.SYNC_ERROR;
        switch (event) {
            case 1:
                code = SyncResult.SYNC_BDUSS_SUCCESS;
                break;
            case 2:
                code = SyncResult.SYNC_CLOUDDATA_SUCCESS;
                break;
            case 3:
                code = SyncResult.SYNC_FAV_FULL;
                break;
            case 4:
                code = SyncResult.SYNC_RELOGIN;
                break;
            case 5:
                code = SyncResult.SYNC_ERROR;
                break;
            default:
                break;
        }
        
        return code;
    }
    
    /**
     * bduss同步到引擎里
     */
    private void syncBduss() {
        // Skipped when not logged in, leaving the engine's bduss as it was.
        if (!SapiAccountHelper.getInstance().isLogin2()) {
            return;
        }

        String bduss = FavSyncMgr.getInstance().getBduss();
        // Writes only on a mismatch, for example an empty engine value while the account holds
        // one, or two different values; an equal value is left alone.
        if (TextUtils.isEmpty(bduss) ||
                !bduss.equals(SapiAccountHelper.getInstance().getBduss())) {
            FavSyncMgr.getInstance().setBduss(SapiAccountHelper.getInstance().getBduss());
        }
    }

    public void sync(SyncType favoriteType) {
        // One sync at a time: syncing is set when an upload starts and cleared in
        // SyncTask.onSyncDone or when the result is skipped.
        if (syncing) {
            return;
        }

        LogUtil.log("FavoriteSyncHelper", "syncAction:" + favoriteType);
        
        // The engine is destroyed first and the bduss pushed afterwards, so the freshly reset
        // engine carries the current account before the upload.
        resetEngine();
        // 确保同步之前bduss能同步到引擎上
        syncBduss();

        switch (favoriteType) {
            case POI:
                syncPois();
                break;
            case ROUTE:
                syncRoutes();
                break;
            default:
                break;
        }
    }

    private void syncRoutes() {
        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = mFavouriteRoute.getFavRouteGenInfo();
        if (maryKey != null && maryKey.size() > 0) {
            routes = new ArrayList<FavSyncRoute>();
            FavSyncRoute syncRoute;

            for (int index = 0; index < maryKey.size(); index++) {
                syncRoute = mFavouriteRoute.getFavRouteInfo(maryKey.get(index));
                // Entries whose action type is 3 are left out of the upload, and keys that return
                // no entry are skipped.
                if (syncRoute != null && syncRoute.getActionType() != 3) {
                    routes.add(syncRoute);
                }
            }
        }

        if (mFavouriteRoute != null) {
            // Set just before uploading so any further sync call returns early until the reply is
            // applied or skipped.
            syncing = true;
            FavSyncMgr.getInstance().uploadRoutes(routes, mFavouriteRoute.getDataVersion());
        }
    }

    private void syncPois() {
        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        ArrayList<String> maryKey = mFavouritePoi.getFavPoiGenInfo();
        if (maryKey != null && maryKey.size() > 0) {
            pois = new ArrayList<FavSyncPoi>();
            FavSyncPoi syncPoi;

            for (int index = 0; index < maryKey.size(); index++) {
                syncPoi = mFavouritePoi.getFavPoiInfo(maryKey.get(index));
                if (syncPoi != null) {
                    if (syncPoi.getActionType() == 3) {
                        continue;
                    }
                    // Every POI sent gets poiStyle 13, overwriting the value it had on that
                    // object.
                    syncPoi.poiStyle = 13;
                    pois.add(syncPoi);
                }
            }
        }

        if (mFavouritePoi != null) {
            syncing = true;
            FavSyncMgr.getInstance().uploadPois(pois, mFavouritePoi.getDataVersion());
        }
    }

    public static FavoriteSyncHelper getInstance() {
        return INSTANCE;
    }

    public void resetEngine() {
        FavSyncMgr.destroy();
    }

    /**
     * Synchronized entry point that does nothing unless the user is logged in, Wi-Fi is connected
     * and FavoriteFlag is dirty. The flag is reset before sync runs, so a change made during the
     * upload can mark it dirty again for the next request.
     */
    public synchronized void requestSync(SyncType type) {
        if (!SapiAccountHelper.getInstance().isLogin2()) {
            return;
        }
        if (!NetworkUtil.isWifiConnected(BaiduMapApplication.getInstance().getApplicationContext())) {
            return;
        }
        
        if (FavoriteController.FavoriteFlag.isDirty()) {
            syncType = type;
            FavoriteController.FavoriteFlag.reset();
            FavoriteSyncHelper.getInstance().sync(type);
        }
    }

    /**
     * Hands the reply and the POIs that were sent to FavoritePois, then walks the valid keys it
     * reports and loads each through FavCache.getPoi with false; a null or empty key list does no
     * cache work. Being static synchronized, it holds the class lock while it runs.
     */
    private static synchronized void applyPoiResult(String json) {

        FavoritePois.getPoiInstance().handleSyncResult(json,
                FavoriteSyncHelper.getInstance().getPois());

        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        ArrayList<String> maryKey = null;
        if (mFavouritePoi != null) {
            maryKey = mFavouritePoi.getFavPoiValidGenInfo();
        }

        FavCache mfavCacheController = new FavCache();

        if (maryKey != null && maryKey.size() > 0) {
            for (int idx = 0; idx < maryKey.size(); ++idx) {
                mfavCacheController.getPoi(maryKey.get(idx), mFavouritePoi,
                        false);
            }
        }
    }

    /**
     * Route counterpart of applyPoiResult, using the routes from the last upload and
     * FavCache.getRoute.
     */
    private static synchronized void applyRouteResult(String json) {
        FavoriteRoutes.getRouteInstance().handleSyncResult(json,
                FavoriteSyncHelper.getInstance().getRoutes());

        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = null;
        if (mFavouriteRoute != null) {
            maryKey = mFavouriteRoute.getFavRouteValidGenInfo();
        }

        FavCache mfavCacheController = new FavCache();
        if (maryKey != null && maryKey.size() > 0) {
            for (int idx = 0; idx < maryKey.size(); ++idx) {
                mfavCacheController.getRoute(maryKey.get(idx), mFavouriteRoute,
                        false);
            }

        }
    }

    /**
     * Applies a reply off the main thread, then clears syncing in onPostExecute, back on the UI
     * thread.
     */
    private static class SyncTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return runSync(params);
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            onSyncDone(result);
        }
        
        protected Integer runSync(String... params) {
            String json = params[0];
            // A null reply skips the apply step but still returns, so onSyncDone still clears
            // syncing.
            if (json != null) {
                switch (syncType) {
                case POI:
                    applyPoiResult(json);
                    break;
                case ROUTE:
                    applyRouteResult(json);
                    break;
                default:
                    break;
                }
            }
            return 1;
        }
        
        protected void onSyncDone(Integer result) {
            syncing = false;
        }
    }

    /**
     * Starts with empty lists and registers the main-thread handler with MessageProxy for message
     * 521.
     */
    private FavoriteSyncHelper() {
        routes = new ArrayList<FavSyncRoute>();
        pois = new ArrayList<FavSyncPoi>();
        listeners = new ArrayList<SyncListener>();
        syncState = new SyncState();
        MessageProxy.registerMessageHandler(521, handler);
    }
    
    private class SyncState {
        private long lastPoiSync;
        private long lastRouteSync;
        
        private SyncState() {
            lastPoiSync = 0;
            lastRouteSync = 0;
        }
    }
    
    public enum SyncType {
        POI,
        ROUTE;
    }

    public enum SyncResult {
        SYNC_BDUSS_SUCCESS,
        SYNC_CLOUDDATA_SUCCESS,
        SYNC_FAV_FULL,
        SYNC_RELOGIN,
        SYNC_ERROR;
    }

    /**
     * Immutable pair of the raw reply text and its mapped result code.
     */
    public static class SyncEvent {
        public final String json;
        public final SyncResult resultCode;
        public SyncEvent(String jsonResult, SyncResult resultCode) {
            this.json = jsonResult;
            this.resultCode = resultCode;
        }
    }
    
    /**
     * Called on the main thread for every 521 message, before the reply is applied and even when
     * applying is skipped.
     */
    public interface SyncListener {
        void onSyncResult(SyncEvent event); 
    }
    
}
