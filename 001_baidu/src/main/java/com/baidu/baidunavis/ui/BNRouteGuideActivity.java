package com.baidu.baidunavis.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.walknavi.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * The guidance page: guides along the route just planned (the extras say how, see
 * BaiduNaviManager.startRGActivity) and speaks the engine's guidance.
 */
public class BNRouteGuideActivity extends BaseTask {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!JarUtils.getAsJar()) {
            finish();
            return;
        }
        MapGLSurfaceView mapView = BaiduNaviManager.getInstance().createNMapView(this);
        View view = BNavigator.getInstance().startNav(this, getIntent().getExtras(), mapView);
        setContentView(view);

        BaseTTSPlayer.getInstance().initPlayer();
        BNavigatorTTSPlayer.setTTSPlayerListener(new IBNTTSPlayerListener() {
            @Override
            public int playTTSText(String text, int preempt) {
                return BaseTTSPlayer.getInstance().playTTSText(text, preempt != 0);
            }

            @Override
            public int getTTSState() {
                return BaseTTSPlayer.getInstance().getTTSState();
            }

            @Override
            public void phoneHangUp() {
                BaseTTSPlayer.getInstance().resumeTTS();
            }

            @Override
            public void phoneCalling() {
                BaseTTSPlayer.getInstance().pauseTTS();
            }
        });
    }

    @Override
    public void onBackPressed() {
        BNavigator.getInstance().quitNav();
        finish();
    }

    @Override
    protected void onDestroy() {
        BNavigator.getInstance().quitNav();
        BNavigatorTTSPlayer.setTTSPlayerListener(null);
        BaiduNaviManager.getInstance().destroyNMapView();
        super.onDestroy();
        NavMapAdapter.getInstance().restoreMapData();
    }
}
