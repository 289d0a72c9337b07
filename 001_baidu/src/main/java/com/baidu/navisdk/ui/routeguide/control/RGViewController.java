package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.subview.ar.RGCameraView;
import com.baidu.navisdk.ui.routeguide.subview.routedetails.RGRouteDetailsViewController;

/**
 * The views of the guidance page as the guidance states drive them: the route details, the AR
 * camera view, and the timer that brings a browsed map back to the car. The page has no turn
 * information, control panel, menu button, pick-point, space-search or enlarged-map views, so the
 * calls for those change nothing.
 */
public class RGViewController {

    /** Back to the car position, sent when browsing times out. */
    private static final String EVENT_LOC_CAR = "[\u56de\u8f66\u4f4d]\u6309\u94ae\u70b9\u51fb";

    private static RGViewController sInstance = null;

    private Activity mActivity = null;
    private ViewGroup mViewGroup = null;
    private RGRouteDetailsViewController mRouteDetailsController = null;
    private RGCameraView mCameraView = null;
    private Dialog mARDialog = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns to the car only while the map is still being browsed.
     */
    private final Runnable mLocCarRunnable = new Runnable() {
        @Override
        public void run() {
            if (BNRouteGuider.getInstance().isBrowseStatus()) {
                RouteGuideFSM.getInstance().run(EVENT_LOC_CAR);
            }
        }
    };

    public static synchronized RGViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGViewController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacksAndMessages(null);
            sInstance.dismissARDialog();
            sInstance = null;
        }
    }

    /**
     * The page's activity and the view group that holds its views.
     */
    public void initView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
    }

    public void initRouteDetails() {
        mRouteDetailsController = new RGRouteDetailsViewController(mActivity, mViewGroup);
    }

    public void showRouteDetails() {
        if (mRouteDetailsController != null) {
            mRouteDetailsController.show();
        }
    }

    public void hideRouteDetails() {
        if (mRouteDetailsController != null) {
            mRouteDetailsController.hide();
            mRouteDetailsController = null;
        }
    }

    public void initARView() {
        if (mActivity != null && mCameraView == null) {
            mCameraView = new RGCameraView(mActivity);
        }
    }

    public void showARDialog() {
        if (mCameraView != null && mARDialog == null) {
            mARDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mARDialog.setContentView(mCameraView);
            mARDialog.show();
        }
    }

    public void dismissARDialog() {
        if (mARDialog != null) {
            mARDialog.dismiss();
            mARDialog = null;
        }
        if (mCameraView != null) {
            mCameraView.releaseCamera();
            mCameraView = null;
        }
    }

    /**
     * Brings the map back to the car after the delay; a later call restarts the wait.
     */
    public void autoLocCar(int delayMillis) {
        mHandler.removeCallbacks(mLocCarRunnable);
        mHandler.postDelayed(mLocCarRunnable, delayMillis);
    }

    public void cancelLocCar() {
        mHandler.removeCallbacks(mLocCarRunnable);
    }

    public void hideAllGuideView() {
    }

    public void HideAllSimpleGuideView() {
    }

    public void showTurnInfoView() {
    }

    public void updateSimpleMapLayout() {
    }

    public void setLocateIcon(int resId) {
    }

    public void setFullViewBtnIcon(boolean fullView) {
    }

    public void showRGControlPanel() {
    }

    public void hideRGControlPanel() {
    }

    public void autoHideControlPanelView(int delayMillis) {
    }

    public void cancleAutoHideControlPanel() {
    }

    public void autoHideMenu() {
    }

    public void cancleHideMenu() {
    }

    public void showMoreBtn(boolean show) {
    }

    public void showLocationBtn(boolean show) {
    }

    public void showNetRefreshBtn(boolean show) {
    }

    public void showRefreshSearchBtn(boolean show) {
    }

    public void showRoadConditionBtn(boolean show) {
    }

    public void showPickPointView() {
    }

    public void hidePickPointView() {
    }

    public void showSpaceSearchView() {
    }

    public void hideSpaceSearchView() {
    }

    public void showEnlargeRoadMap() {
    }

    public void hideEnlargeRoadMapAnimation() {
    }
}
