/*
 * Hosts the cruise screen in the framework's task stack. onCreate builds a map view, hands it to
 * the BCruiser singleton, seeds it with the current location, starts cruising and routes its
 * speech to the app's TTS player. Lifecycle and configuration events are forwarded to BCruiser and
 * the usage tracker. The isPerformedCruiserBack flag is shared by back handling, the page-jump
 * listener and onDestroy, so cruise quitting happens once. onDestroy releases BCruiser and the map
 * view before restoring the main map's data.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.walknavi.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.IBCruiserListener;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * 巡航主页面
 */
public class BNCruiserActivity extends BaseTask {

    /**
     * Becomes true once BCruiser has handled a back press or a quit. Until then, back presses go
     * to BCruiser, and onDestroy must quit cruising itself.
     */
    private boolean isPerformedCruiserBack = false; // 仅用于本Page
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPerformedCruiserBack = false;
        // When getAsJar is false, the page finishes before any map view is created or cruise is
        // started.
        if (!JarUtils.getAsJar()) {
            finish();
            return;
        }

        // 初始化地图View
        MapGLSurfaceView mapView = BaiduNaviManager.getInstance().createNMapView(BNCruiserActivity.this);

        // 初始化巡航让创建MapView
        Bundle bundle = new Bundle();
        bundle.putInt("cruiser_view_mode", 0);
        // The cruiser builds the content view around the map view created above, so createNMapView
        // must run first.
        View view = BCruiser.getInstance().init(BNCruiserActivity.this, bundle, mapView);

        // 巡航监听
        BCruiser.getInstance().setListener(mBCruiserListener);

        // 使用当前位置坐标点
        com.baidu.mapframework.location.LocationManager.LocData locData = LocationManager.getInstance()
                .getCurLocation(null);
        if (locData != null) {
            // Coordinates are truncated to int before being passed; nothing is set when no
            // location is known.
            BCruiser.getInstance().updateInitLocation((int) locData.longitude, (int) locData.latitude);
        }

        // 开始巡航
        BCruiser.getInstance().startCruise();
        // 设置内容区域view
        setContentView(view);
        // 初始化tts
        BaseTTSPlayer.getInstance().initPlayer();

        // Navigator speech goes to BaseTTSPlayer with false passed in place of the preempt
        // argument. The phone call hooks do nothing.
        BNavigatorTTSPlayer.setTTSPlayerListener(new IBNTTSPlayerListener() {

            @Override
            public int playTTSText(String text, int preempt) {
                return BaseTTSPlayer.getInstance().playTTSText(text, false);
            }

            @Override
            public void phoneHangUp() {
            }

            @Override
            public void phoneCalling() {
            }

            @Override
            public int getTTSState() {
                return BaseTTSPlayer.getInstance().getTTSState();
            }


        });
    }

    @Override
    public void onResume() {
        BCruiser.getInstance().onResume();
        NavUserBehaviour.getInstance().onResume(BNCruiserActivity.this);
        super.onResume();
    }

    @Override
    public void onPause() {
        BCruiser.getInstance().onPause();
        NavUserBehaviour.getInstance().onPause(BNCruiserActivity.this);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BCruiser.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The first press goes to BCruiser, and its return value decides whether later presses
        // reach the framework's back handling.
        if (!isPerformedCruiserBack) {
            isPerformedCruiserBack = BCruiser.getInstance().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 巡航需要销毁相关资源
     */
    @Override
    protected void onDestroy() {
        // Quits cruise only if neither back handling nor the offline-data jump has already done
        // so, then marks it done.
        if (!isPerformedCruiserBack) {
            isPerformedCruiserBack = true;
            BCruiser.getInstance().quitCruise();
            CruiseViewController.destory();
        }
        BCruiser.destory();
        BaiduNaviManager.getInstance().destroyNMapView();
        super.onDestroy();

        // Runs after super.onDestroy, once the cruise objects and the map view have been released.
        NavMapAdapter.getInstance().restoreMapData();
    }

    private IBCruiserListener mBCruiserListener = new IBCruiserListener() {

        @Override
        public void notifyQuitCruiser() {

        }

        @Override
        public void notifyStartCruiser() {

        }

        @Override
        public void notifyLoacteData(LocData locData) {
            // do nothing
        }

        @Override
        public void onPageJump(int jumpTiming, Object arg) {
            // 退出
            if (1 == jumpTiming) {
                finish();
            }
            // 返回加载离线数据页
            else if (2 == jumpTiming) {
                // For jump 2 the argument is cast to Boolean; true means the user chose offline
                // data download.
                boolean isGoOfflineDowload = (Boolean) arg;

                if (isGoOfflineDowload) {
                    // 置位,防止操作过快多次返回巡航
                    if (!isPerformedCruiserBack) {
                        // The guard keeps a fast repeated trigger from calling BCruiser's back
                        // handling a second time.
                        isPerformedCruiserBack = BCruiser.getInstance().onBackPressed();
                    }

                    // 跳转至离线数据下载页
                    Bundle b = new Bundle();
                    // This flag makes the download page return to cruise when it goes back.
                    b.putBoolean(BNDownloadPage.KEY_FROM_CRUISER, true);
                    TaskManagerFactory.getTaskManager().navigateTo(BNCruiserActivity.this,
                            BNDownloadPage.class.getName(), b);
                    finish();

                } else {
                    finish();
                }
            }
        }
    };

}
