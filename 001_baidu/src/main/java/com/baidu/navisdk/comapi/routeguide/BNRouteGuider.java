package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.jni.control.GuidanceControl;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comjni.engine.MessageProxy;

/**
 * Guidance along the planned route, through the guidance engine. While guidance runs, every GPS
 * fix is handed to the engine, and then the guider's observers are told of it (the fix's type and
 * data), so that they read the engine's guidance afresh; the engine's new guidance information
 * (message 4100) is told to them as TYPE_HIGHWAY, so that they read its highway information afresh.
 */
public class BNRouteGuider extends BNLogicController {

    public static final int MSG_GUIDE_INFO = 4100;
    public static final int TYPE_HIGHWAY = 2;

    private static BNRouteGuider sInstance = null;

    private final GuidanceControl mGuidanceControl = new GuidanceControl();

    private final BNObserver mLocationObserver = new BNObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == BNSysLocationManager.TYPE_LOCATION) {
                LocData data = (LocData) arg;
                mGuidanceControl.triggerGPSDataChange((int) (data.longitude * 1E5), (int) (data.latitude * 1E5),
                        data.speed, data.direction, 0, 0);
                notifyObservers(type, event, arg);
            }
        }
    };

    private final Handler mGuideInfoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            notifyObservers(TYPE_HIGHWAY, 0, null);
        }
    };

    public static synchronized BNRouteGuider getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteGuider();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            BNSysLocationManager.getInstance().deleteObserver(sInstance.mLocationObserver);
            MessageProxy.unRegisterMessageHandler(MSG_GUIDE_INFO, sInstance.mGuideInfoHandler);
            sInstance = null;
        }
    }

    public boolean startRouteGuide() {
        boolean started = mGuidanceControl.startRouteGuide();
        if (started) {
            BNSysLocationManager.getInstance().addObserver(mLocationObserver);
            MessageProxy.registerMessageHandler(MSG_GUIDE_INFO, mGuideInfoHandler);
        }
        return started;
    }

    public boolean stopRouteGuide() {
        BNSysLocationManager.getInstance().deleteObserver(mLocationObserver);
        MessageProxy.unRegisterMessageHandler(MSG_GUIDE_INFO, mGuideInfoHandler);
        return mGuidanceControl.stopRouteGuide();
    }

    /**
     * 1 follows the GPS, 2 drives along the route by itself (demo).
     */
    public boolean setLocateMode(int locateMode) {
        return mGuidanceControl.setLocateMode(locateMode);
    }

    /**
     * Plans the route afresh, over the network.
     */
    public boolean refreshRoute() {
        return mGuidanceControl.refreshRoute();
    }

    public boolean setBrowseStatus(boolean browse) {
        return mGuidanceControl.setBrowseStatus(browse);
    }

    public boolean isBrowseStatus() {
        return mGuidanceControl.isBrowseStatus();
    }

    /**
     * 0 heading up, 1 north up.
     */
    public boolean setRotateMode(int mode) {
        return mGuidanceControl.setRotateMode(mode);
    }

    public boolean getCarPoint(int[] outX, int[] outY) {
        return mGuidanceControl.getCarPoint(outX, outY);
    }

    public double GetCarRotateAngle() {
        return mGuidanceControl.GetCarRotateAngle();
    }

    public void SetFullViewState(boolean fullView) {
        mGuidanceControl.SetFullViewState(fullView);
    }

    public void ZoomToFullView(int type) {
        mGuidanceControl.ZoomToFullView(type);
    }

    /**
     * 0 detailed, 1 simple, 2 quiet.
     */
    public void setVoiceMode(int voiceMode) {
        mGuidanceControl.setVoiceMode(voiceMode);
    }

    public void SetOverspeedSpeak(boolean speak) {
        mGuidanceControl.SetOverspeedSpeak(speak);
    }

    public void SetStraightSpeak(boolean speak) {
        mGuidanceControl.SetStraightSpeak(speak);
    }

    /**
     * The guidance to show now (see the engine for the keys); false when there is none.
     */
    public boolean getSimpleMapInfo(Bundle data) {
        return mGuidanceControl.getSimpleMapInfo(data);
    }

    public boolean getDirectBoardInfo(Bundle data) {
        return mGuidanceControl.getDirectBoardInfo(data);
    }

    public boolean getRouteData(Bundle data) {
        return mGuidanceControl.getRouteData(data);
    }

    public boolean getHighWayInfo(Bundle data) {
        return mGuidanceControl.getHighWayInfo(data);
    }
}
