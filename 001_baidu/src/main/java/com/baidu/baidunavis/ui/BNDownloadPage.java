/*
 * Shows the offline navigation data download screen as a framework page. onCreateView reads
 * whether the page was opened from cruise, then builds the UI through the BNDownloadUIManager
 * singleton along with a progress notification. If the base engine is not ready, it instead shows
 * a toast, goes back and returns a placeholder view. The manager field is reused across view
 * recreation while its view exists, and its view is destroyed with the page view. The back button,
 * the system back press and the failure path all call goBack, which first returns to cruise when
 * the page came from there.
 */
package com.baidu.baidunavis.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 离线数据下载Page
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BNDownloadPage extends BaseGPSOffPage {

    private static final String TAG = "BNDownloadPage";

    private BNDownloadUIManager mUIManager;
    private boolean mIsFromCruiser = false;

    // 巡航页跳到此页面时，设置该参数
    public static final String KEY_FROM_CRUISER = "key_from_cruiser";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(TAG, "=============== onCreateView =====================");

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_FROM_CRUISER)) {
            // Missing arguments or a missing key leave it false, so pages opened from elsewhere go
            // back normally.
            mIsFromCruiser = bundle.getBoolean(KEY_FROM_CRUISER, false);
        }

        View view;
        // Short-circuits: the UI manager is never touched while the base engine is uninitialized.
        if (!BaiduNaviManager.sIsBaseEngineInitialized || !initDownloadUIManager()) {
            Toast.makeText(getActivity(), R.string.nav_engine_is_not_initialized, Toast.LENGTH_LONG).show();
            goBack();
            // A view must still be returned, so the waiting view fills the page while goBack takes
            // effect.
            view = BNDownloadUIManager.getWaitingView(getActivity());
        } else {
            // 初始化Notification
            initNotification();
            BNStatisticsManager.onEvent(getActivity(), "00107", "00107");
            view = mUIManager.getView();
        }
        return view;
    }

    private boolean initDownloadUIManager() {
        // Rebuilds only when no manager exists or its view was destroyed in onDestroyView;
        // otherwise the existing instance and its listeners are kept.
        if (mUIManager == null || !mUIManager.isViewCreated()) {
            mUIManager = BNDownloadUIManager.getInstance(getActivity());
            if (mUIManager == null) {
                // A null singleton sends onCreateView down the failure branch.
                return false;
            }

            mUIManager.createView(getActivity());
            mUIManager.setBackBtnOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // 当下载的离线包导入完成后，既定需要导入一次离线数据
            BNOfflineDataManager.getInstance().setImportNaviMapDataListener(
                    new BNOfflineDataManager.ImportNaviMapDataListener() {

                        @Override
                        public void onImportNaviMapData() {
                            // The page may be detached by the time an import finishes; then
                            // getActivity is null and the import is skipped, otherwise importMap
                            // runs on the UI thread.
                            Activity activity = BNDownloadPage.this.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        NavMapAdapter.getInstance().importMap();
                                    }
                                });
                            }
                        }
                    });
        }
        return true;
    }

    private void initNotification() {
        // 点击notification跳转至地图界面
        // 设置Notification的点击事件
        Intent intent = EntryUtils.buildIntent(BNDownloadPage.class, EntryUtils.LaunchMode.NORMAL_MAP_MODE,
                new Bundle());
        Context context = getActivity().getApplicationContext();
        RemoteViews localRemoteViews = new RemoteViews(context.getPackageName(), R.layout.status_bar_progress);
        // The IDs tell the notify manager which views in status_bar_progress hold the title, the
        // bar and the progress text.
        BNDownloadNotifyManager.getInstance().init(context, intent, R.drawable.app_icon, localRemoteViews, R.id.title,
                R.id.progress_bar, R.id.progress_text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.e(TAG, "=============== onDestroyView =====================");

        if (mUIManager != null) {
            // Releases the manager's view, so the next onCreateView sees isViewCreated as false
            // and rebuilds it.
            mUIManager.destroyView();
        }
    }

    @Override
    public void onPause() {
        NavUserBehaviour.getInstance().onPause(BNDownloadPage.this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NavUserBehaviour.getInstance().onResume(BNDownloadPage.this);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mUIManager != null) {
            mUIManager.onConfigurationChanged(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onBackPressed() {

        goBack();

        // Returning true tells the framework the press was handled here.
        return true;
    }

    // 从巡航进入时先返回巡航页
    @Override
    public void goBack() {
        if (mIsFromCruiser) {
            // backToCruiser runs before super.goBack, so cruise is reopened as this page leaves.
            BaiduNaviManager.getInstance().backToCruiser(getActivity());
        }

        super.goBack();
    }
}
