package com.baidu.navisdk.ui.cruise;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.control.CruiseEngineControlProxy;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Cruising: driving without a route while the engine watches for cameras and warnings. It builds
 * the cruise page over the map, feeds each GPS fix to the engine and to the views, and tells the
 * host page when to quit or to go to the offline data page.
 */
public class BCruiser {

    private static BCruiser sInstance = null;
    private static boolean sHasLocation = false;

    private IBCruiserListener mListener = null;
    private float mAddDist = 0;
    private LocData mLastLoc = null;

    private final BNObserver mLocationObserver = new BNObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == BNSysLocationManager.TYPE_LOCATION) {
                onLocation((LocData) arg);
            }
        }
    };

    public static synchronized BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            BNSysLocationManager.getInstance().deleteObserver(sInstance.mLocationObserver);
            sInstance = null;
        }
        sHasLocation = false;
    }

    /**
     * Whether a GPS fix has come since cruising started.
     */
    public static boolean hasLocation() {
        return sHasLocation;
    }

    /**
     * Returns the page's root view.
     */
    public View init(Activity activity, Bundle bundle, MapGLSurfaceView mapView) {
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            root.addView(mapView);
        }
        CruiseCacheStatus.sIfMapMode = false;
        CruiseViewController.getInstance().initView(activity, root);
        CruiseViewController.getInstance().setBCruiserQuitCruiseClickListener(
                new CruiseViewController.IBCruiserQuitCruiseClickListener() {
                    @Override
                    public void onClickBCruiserQuitCruise() {
                        quitCruise();
                        if (mListener != null) {
                            mListener.onPageJump(1, null);
                        }
                    }
                });
        return root;
    }

    public void setListener(IBCruiserListener listener) {
        mListener = listener;
    }

    /**
     * Where the car is before the first fix, in map units as the app's location gives them.
     */
    public void updateInitLocation(int x, int y) {
        Bundle ll = CoordinateTransformUtil.MC2LLE6(x, y);
        CruiseEngineControlProxy.getInstance().setInitLocation(ll.getInt("LLx"), ll.getInt("LLy"));
        CruiseViewController.getInstance().setInitialViewWhenNotLocated();
    }

    public void startCruise() {
        CruiseEngineControlProxy.getInstance().startCruise();
        BNSysLocationManager.getInstance().addObserver(mLocationObserver);
        LocData loc = BNSysLocationManager.getInstance().getCurLocation();
        if (loc != null) {
            onLocation(loc);
        }
        if (mListener != null) {
            mListener.notifyStartCruiser();
        }
    }

    public void quitCruise() {
        BNSysLocationManager.getInstance().deleteObserver(mLocationObserver);
        CruiseEngineControlProxy.getInstance().stopCruise();
        if (mListener != null) {
            mListener.notifyQuitCruiser();
        }
    }

    private void onLocation(LocData loc) {
        if (!sHasLocation) {
            sHasLocation = true;
            CruiseViewController.getInstance().setViewWhenGPSRecover();
        }
        if (mLastLoc != null) {
            float[] dist = new float[1];
            android.location.Location.distanceBetween(mLastLoc.latitude, mLastLoc.longitude, loc.latitude,
                    loc.longitude, dist);
            mAddDist += dist[0] / 1000;
        }
        mLastLoc = loc;
        CruiseEngineControlProxy.getInstance().triggerGPSDataChange(loc);
        CruiseViewController.getInstance().updateVehicleInfo((float) loc.longitude, (int) (loc.speed * 3.6f),
                mAddDist, true);
        CruiseViewController.getInstance().updateControlPanelView();
        if (mListener != null) {
            mListener.notifyLoacteData(loc);
        }
    }

    public void onResume() {
        CruiseViewController.getInstance().onResume();
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        CruiseViewController.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * In map mode back returns to the text view (false); otherwise it quits cruising (true).
     */
    public boolean onBackPressed() {
        boolean quit = !CruiseCacheStatus.sIfMapMode;
        CruiseViewController.getInstance().onBackPressed();
        return quit;
    }

    public void innerJumpToOfflineDataManagerPage() {
        if (mListener != null) {
            mListener.onPageJump(2, Boolean.TRUE);
        }
    }
}
