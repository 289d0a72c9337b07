package com.baidu.navisdk.ui.download;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.ui.download.view.BNDownloadTabView;

/**
 * The offline data download page: its tabs (management and province list) and back button.
 */
public class BNDownloadUIManager {

    private static BNDownloadUIManager sInstance = null;

    private BNDownloadTabView mTabView = null;

    /**
     * Null while the engine's data manager is not running.
     */
    public static synchronized BNDownloadUIManager getInstance(FragmentActivity activity) {
        if (BNaviEngineManager.getInstance().getDataManagerHandle() == 0) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new BNDownloadUIManager();
        }
        return sInstance;
    }

    /**
     * Shown while the page cannot be built yet.
     */
    public static View getWaitingView(FragmentActivity activity) {
        return new ProgressBar(activity);
    }

    /**
     * Pauses every offline data download, e.g. before the data folder moves.
     */
    public static void pauseAllDownload() {
        BNOfflineDataManager.getInstance().suspendAllDownload();
    }

    public void createView(FragmentActivity activity) {
        mTabView = new BNDownloadTabView(activity);
        mTabView.setShowing(true);
    }

    public boolean isViewCreated() {
        return mTabView != null;
    }

    public View getView() {
        return mTabView == null ? null : mTabView.getRootView();
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        mTabView.setBackBtnOnClickListener(listener);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mTabView != null) {
            mTabView.updateOrientation(newConfig.orientation);
        }
    }

    public void destroyView() {
        if (mTabView != null) {
            mTabView.setShowing(false);
            mTabView.releaseViewFromParent();
            mTabView.destoryView();
            mTabView = null;
        }
    }
}
