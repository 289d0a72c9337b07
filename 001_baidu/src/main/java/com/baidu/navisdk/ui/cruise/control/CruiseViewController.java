/*
 * Drives the on-screen parts of cruise mode through one process-wide controller that owns a text
 * panel, a type view, a map-mode panel and a menu dialog. Each status update (GPS lost or
 * recovered, no network, position, satellites, day/night style, configuration) is passed on to
 * whichever of those views currently exists, and null views are skipped. initView must run first
 * with the hosting activity. The text panel and map-mode panel take turns: enterMapMode shows the
 * map panel and exitMapMode brings back the text panel, with the static
 * CruiseCacheStatus.sIfMapMode flag recording which one is up. A Handler schedules a one-time
 * guide dialog over the map panel and closes it again.
 */
package com.baidu.navisdk.ui.cruise.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.cruise.view.CruiseMapModeView;
import com.baidu.navisdk.ui.cruise.view.CruiseMenuDialog;
import com.baidu.navisdk.ui.cruise.view.CruiseTextView;
import com.baidu.navisdk.ui.cruise.view.CruiseTypeView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.walknavi.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * 巡航视图控制类
 */
public class CruiseViewController implements CruiseTextView.IMapModeClickListener,
        CruiseTextView.IQuitCruiseClickListener, CruiseTextView.IVoiceModeClickListener {

    private static final String TAG = "Cruise";

    public interface IBCruiserQuitCruiseClickListener {
        void onClickBCruiserQuitCruise();
    }

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance; only one controller is created even under concurrent first calls.
     */
    private static volatile CruiseViewController me = null;

    public static CruiseViewController getInstance() {
        if (me == null) {
            synchronized (CruiseViewController.class) {
                if (me == null) {
                    me = new CruiseViewController();
                }
            }
        }
        return me;
    }

    /**
     * Disposes the current controller and drops it, so the next getInstance builds a fresh one
     * with no views, and initView has to run again.
     */
    public static void destory() {
        if (me != null) {
            synchronized (CruiseViewController.class) {
                if (me != null) {
                    me.dispose();
                }
            }
        }
        me = null;
    }

    private CruiseTextView mCruiseTextView = null;
    private CruiseMenuDialog mCruiseMenuDialog = null;
    private CruiseTypeView mCruiseTypeView = null;
    private CruiseMapModeView mCruiseMapModeView = null;

    private Activity mActivity;

    private ViewGroup mParentView;

    private IBCruiserQuitCruiseClickListener mBCruiserQuitCruiseClickListener = null;

    private boolean mDayStyle = true;

    private Context mContext;

    /**
     * GPS开启提示dialog
     */
    private BNDialog mGPSSettingDialog;

    /**
     * The text panel is hidden, but the type and map-mode views only lose their references.
     * Removing both pending runnables keeps the guide dialog from being shown or dismissed after
     * teardown. Clearing mActivity and mContext drops the reference to the activity.
     */
    private void dispose() {
        LogUtil.e("ImportantCruiseBug", "CruiseViewController dispose");
        if (null != mCruiseTextView) {
            mCruiseTextView.hide();
            mCruiseTextView = null;
        }
        if (null != mCruiseTypeView) {
            mCruiseTypeView = null;
        }
        if (null != mCruiseMapModeView) {
            mCruiseMapModeView = null;
        }
        hideMenu();
        if (mainUIHandler != null) {
            mainUIHandler.removeCallbacks(mNewerGuideRunnable);
            mainUIHandler.removeCallbacks(mNewerGuideDialogDismissRunnable);
        }
        if (null != mNewerGuideDialog) {
            dismissQuietly(mNewerGuideDialog);
            mNewerGuideDialog = null;
        }
        if (null != mGPSSettingDialog) {
            dismissQuietly(mGPSSettingDialog);
            mGPSSettingDialog = null;
        }

        mActivity = null;
        mContext = null;
    }

    /**
     * activity must be non-null because its application context is read first. The type view
     * receives the application context, while the other views receive the activity itself.
     */
    public void initView(Activity activity, ViewGroup parentView) {
        LogUtil.e("ImportantCruiseBug", "CruiseViewController initView");
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mParentView = parentView;
        mCruiseTextView = new CruiseTextView(activity, parentView);
        mCruiseTypeView = new CruiseTypeView(mContext, parentView);
        mCruiseMapModeView = new CruiseMapModeView(mActivity, mParentView);
        // Cruise starts in text mode, so the map panel is built but kept hidden until
        // enterMapMode.
        mCruiseMapModeView.hide();

        mCruiseTextView.setMapModeClickListener(this);
        mCruiseTextView.setVoiceModeClickListener(this);
        mCruiseTextView.setQuitCruiseClickListener(this);
        // Map control stays paused while in text mode; enterMapMode resumes it and exitMapMode
        // pauses it again.
        CruiseMapControlProxy.getInstance().onPause();
    }

    public void setViewWhenNoGPS() {
        if (mCruiseTypeView != null) {
            mCruiseTypeView.setViewWhenNoGPS();
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.setViewWhenNoGPS();
        }
        // Zero passes the -1 guard in updateSatelliteNum, so the text panel shows zero satellites.
        updateSatelliteNum(0);
    }

    public void setNoNetwork(boolean flag) {
        if (mCruiseTypeView != null) {
            mCruiseTypeView.setNoNetwork(flag);
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.setNoNetwork(flag);
        }
    }

    public void setViewWhenNotLocated() {
        if (mCruiseTypeView != null) {
            mCruiseTypeView.setViewWhenNotLocated();
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.setViewWhenNotLocated();
        }
        updateSatelliteNum(0);
        if (mCruiseTextView != null) {
            // Speed is forced to zero as well, since there is no located position to take it from.
            mCruiseTextView.updateCarSpeed(0);
        }
    }

    public void setInitialViewWhenNotLocated() {
        if (mCruiseTypeView != null) {
            mCruiseTypeView.setInitialViewWhenNotLocated();
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.setInitialViewWhenNotLocated();
        }
        updateSatelliteNum(0);
    }

    public void setViewWhenGPSRecover() {
        if (mCruiseTypeView != null) {
            mCruiseTypeView.setViewWhenGPSRecover();
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.setViewWhenGPSRecover();
        }
    }

    public void updateVehicleInfo(float car_lon, int speed,
            float realSpeedAdd, boolean bShowAddDist) {
        if (mCruiseTextView != null) {
            mCruiseTextView.updateVehicleInfo(car_lon, speed,
                    realSpeedAdd, bShowAddDist);
        }
    }

    /**
     * A single tap and a scroll on the map both lead to the same resetLocMode call on the map
     * panel.
     */
    public void handleMapSingleTap() {
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.resetLocMode();
        }
    }

    public void handleMapScroll() {
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.resetLocMode();
        }
    }

    public void updateSatelliteNum(int satelliteNum) {

        // -1 means no reading: the shown count is left unchanged, whereas 0 is displayed as zero.
        if (satelliteNum == -1) {
            return;
        }

        if (mCruiseTextView != null) {
            mCruiseTextView.updateSatelliteNum(satelliteNum);
        }
    }

    public void showCruiseText() {
        if (mCruiseTextView != null) {
            mCruiseTextView.show();
        }
    }

    public void hideCruiseText() {
        if (mCruiseTextView != null) {
            mCruiseTextView.hide();
        }
    }

    /**
     * Unlike hideCruiseText, this drops the panel, so later show, update and style calls do
     * nothing until initView builds a new one.
     */
    public void dismissCruiseText() {
        if (mCruiseTextView != null) {
            mCruiseTextView.hide();
        }
        mCruiseTextView = null;
    }

    /**
     * The same bundle is passed to all three views, and each one reads it on its own terms.
     */
    public void updateCruiseTypeView(Bundle bundle) {
        if (mCruiseTypeView != null) {
            mCruiseTypeView.updateData(bundle);
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.updateData(bundle);
        }
        if (mCruiseTextView != null) {
            mCruiseTextView.updateData(bundle);
        }
    }

    public void updateControlPanelView() {
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.updateView();
        }
    }

    public void onResume() {
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.onResume();
        }
        if (mCruiseTypeView != null) {
            mCruiseTypeView.onResume();
        }
    }

    public void onBackPressed() {
        LogUtil.e("ImportantCruiseBug", "CruiseViewController onBackPressed");
        // In text mode, back tears down the views and asks the listener to quit cruising; in map
        // mode it only returns to the text panel.
        if (!CruiseCacheStatus.sIfMapMode) {
            dispose();
            notifyBCruiserQuitCruise();
        } else {
            exitMapMode();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mCruiseMenuDialog != null) {
            mCruiseMenuDialog.onConfigurationChanged(newConfig);
        }
        if (mCruiseTextView != null) {
            mCruiseTextView.onConfigurationChanged(newConfig);
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.onConfigurationChanged();
        }

    }

    public void showGPSSettingDialog() {

        // Built once and reused. Both button handlers read mActivity and mContext when clicked,
        // not when the dialog was built.
        if (null == mGPSSettingDialog) {
            mGPSSettingDialog = new BNDialog(mActivity)
                    .setTitleText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_title_tip))
                    .setContentMessage(JarUtils.getResources().getString(R.string.nsdk_string_rg_gps_not_open_and_set))
                    .setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_alert_setting))
                    .setFirstBtnTextColorHighLight()
                    .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            // startActivity throws if nothing handles the location-settings
                            // intent; the catch logs it and shows a toast instead.
                            try {
                                // 跳转到系统的位置设置界面
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mActivity
                                        .startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e("", e.toString());
                                TipTool.onCreateToastDialog(mContext,
                                        JarUtils.getResources().getString(R.string.nsdk_string_rg_no_gps));
                            }
                        }
                    })
                    .setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_dialog_cancel))
                    .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
                        @Override
                        public void onClick() {
                            // dispose() nulls the context and activity, so both are checked
                            // before showing a toast.
                            if (mContext == null) {
                                return;
                            }

                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }

                            TipTool.onCreateToastDialog(mContext,
                                    JarUtils.getResources().getString(R.string.nsdk_string_rg_open_gps));

                        }
                    });
        }

        // Shown only while the activity is alive; BadTokenException is caught for a window token
        // that is already gone.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                mGPSSettingDialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.e(TAG, "dialog show failed because activity is NOT running!");
            }
        }

    }

    public void dismissGPSSettingDialog() {

        if (null != mGPSSettingDialog) {
            // The reference is cleared only when the activity is still alive; otherwise the dialog
            // object is kept.
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mGPSSettingDialog.isShowing()) {
                    mGPSSettingDialog.dismiss();
                }
                mGPSSettingDialog = null;
            }
        }
    }

    /**
     * The stored style is applied later to views shown after this call: the menu in showMenu, the
     * map panel on entering map mode and the text panel on leaving it.
     */
    public void onUpdateStyle(boolean isDayStyle) {
        mDayStyle = isDayStyle;
        if (mCruiseTextView != null) {
            mCruiseTextView.onUpdateStyle(isDayStyle);
        }
        if (mCruiseMenuDialog != null) {
            mCruiseMenuDialog.onUpdateStyle(isDayStyle);
        }
        if (mCruiseTypeView != null) {
            mCruiseTypeView.onUpdateStyle(isDayStyle);
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.onUpdateStyle(isDayStyle);
        }
    }

    /**
     * The quit button only notifies the listener; unlike onBackPressed, it does not call dispose
     * here.
     */
    @Override
    public void onClickQuitCruise() {
        notifyBCruiserQuitCruise();
    }

    @Override
    public void onClickVoiceMode() {
        showMenu();
    }

    @Override
    public void onClickMapMode() {
        enterMapMode();
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns
     * notification off.
     */
    public void setBCruiserQuitCruiseClickListener(
            IBCruiserQuitCruiseClickListener listener) {
        mBCruiserQuitCruiseClickListener = listener;
    }

    private void notifyBCruiserQuitCruise() {
        if (mBCruiserQuitCruiseClickListener != null) {
            mBCruiserQuitCruiseClickListener.onClickBCruiserQuitCruise();
        }
    }

    public void updateAddDist(float addDist, boolean showAddDist) {
        if (mCruiseTextView != null) {
            mCruiseTextView.updateAddDist(addDist, showAddDist);
        }

    }

    /**
     * The menu dialog is created on first use; without an activity the call returns and nothing is
     * shown.
     */
    private void showMenu() {
        if (null == mCruiseMenuDialog) {
            if (null == mActivity) {
                return;
            }
            mCruiseMenuDialog = new CruiseMenuDialog(mActivity,
                    android.R.style.Theme_Black_NoTitleBar);
        }
        mCruiseMenuDialog.show();
        // The style is reapplied on every show, so a dialog built under the other style still
        // matches mDayStyle.
        mCruiseMenuDialog.onUpdateStyle(mDayStyle);
    }

    /**
     * Dismisses a dialog that is showing; an error from a window already gone is ignored.
     */
    private static void dismissQuietly(Dialog dialog) {
        // Any exception from isShowing or dismiss is swallowed, so teardown continues even if the
        // window is gone.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void hideMenu() {
        if (null != mCruiseMenuDialog) {
            dismissQuietly(mCruiseMenuDialog);
            // Dropping the dialog means the next showMenu builds a new one.
            mCruiseMenuDialog = null;
        }
    }

    private void enterMapMode() {
        // Map control is resumed before the layers change. Layers 0, 16 and 9 are turned on and
        // layers 3 and 4 off.
        CruiseMapControlProxy.getInstance().onResume();
        CruiseMapControlProxy.getInstance().showLayer(0, true);
        CruiseMapControlProxy.getInstance().showLayer(3, false);
        CruiseMapControlProxy.getInstance().showLayer(4, false);
        CruiseMapControlProxy.getInstance().showLayer(16, true);
        CruiseMapControlProxy.getInstance().showLayer(9, true);
        // Layer 8 follows whether BCruiser currently has a location.
        if (BCruiser.hasLocation()) {
            CruiseMapControlProxy.getInstance().showLayer(8, true);
        } else {
            CruiseMapControlProxy.getInstance().showLayer(8, false);

        }

        // Rebuilds the map panel if it was dropped, using the stored activity and parent view.
        if (null == mCruiseMapModeView) {
            mCruiseMapModeView = new CruiseMapModeView(
                    mActivity, mParentView);
        }
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.onUpdateStyle(mDayStyle);
            mCruiseMapModeView.show();
            if (null != mCruiseTextView) {
                mCruiseTextView.hide();
            }
            // Setting the flag here makes a back press leave map mode instead of quitting cruise.
            CruiseCacheStatus.sIfMapMode = true;
            // 首次查看地图模式弹出引导框
            if (PreferenceHelper.getInstance(mContext).getBoolean(
                    "SP_Cruise_Map_Newer_Guide", true)) {
                showMapNewerGuideDialog();
                PreferenceHelper.getInstance(mContext)
                        .putBoolean(
                                "SP_Cruise_Map_Newer_Guide",
                                false);
            }
            updateControlPanelView();
            // The map status is set up after the panel has been refreshed.
            mCruiseMapModeView.initMapStatus();
        }
    }

    public void exitMapMode() {
        // Reverses enterMapMode. Layer 4 is not touched here, because enterMapMode already leaves
        // it hidden.
        CruiseMapControlProxy.getInstance().onPause();
        CruiseMapControlProxy.getInstance().showLayer(0, false);
        CruiseMapControlProxy.getInstance().showLayer(3, false);
        CruiseMapControlProxy.getInstance().showLayer(16, false);
        CruiseMapControlProxy.getInstance().showLayer(9, false);
        CruiseMapControlProxy.getInstance().showLayer(8, false);
        if (null != mCruiseMapModeView) {
            mCruiseMapModeView.hide();
        }
        if (null != mCruiseTextView) {
            mCruiseTextView.show();
            // The style is reapplied as the text panel comes back, because style changes may have
            // come in while the map panel was up.
            mCruiseTextView.onUpdateStyle(mDayStyle);
        }
        CruiseCacheStatus.sIfMapMode = false;
    }

    /**
     * A Handler built with no Looper argument uses the looper of the thread that first constructs
     * the controller, and both guide runnables run on that thread.
     */
    public Handler mainUIHandler = new Handler();

    /**
     * 地图模式新手引导弹窗
     */
    private NewerGuideDialog mNewerGuideDialog;

    /**
     * Removing before posting keeps at most one pending run, so repeated calls restart the 500 ms
     * delay instead of queuing several.
     */
    public void showMapNewerGuideDialog() {

        if (mainUIHandler != null && mNewerGuideRunnable != null) {
            mainUIHandler.removeCallbacks(mNewerGuideRunnable);
            mainUIHandler.postDelayed(mNewerGuideRunnable, 500);
        }
    }

    /**
     * 延迟显示新手引导弹窗，5秒后自动关闭
     */
    private Runnable mNewerGuideRunnable = new Runnable() {

        @Override
        public void run() {
            // The highlight target is the map panel's camera-type layout. If any link in that
            // chain is null, nothing is shown and no retry is scheduled.
            View view = getBtnView();

            if (view == null) {
                return;
            }

            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            try {
                // Built once, and the camera-type view is captured at that moment; later runs
                // reuse the same dialog.
                if (null == mNewerGuideDialog) {
                    mNewerGuideDialog = new NewerGuideDialog(mActivity)
                            .addHighLightView(view,
                                    R.drawable.nsdk_drawable_cruise_new_guide, true);
                }

                // Each time the dialog is shown, the 5000 ms auto-dismiss is restarted. If the
                // dialog is already showing, no timer is changed.
                if (!mNewerGuideDialog.isShowing()) {
                    mNewerGuideDialog.show();
                    if (mainUIHandler != null
                            && mNewerGuideDialogDismissRunnable != null) {
                        mainUIHandler
                                .removeCallbacks(mNewerGuideDialogDismissRunnable);
                        mainUIHandler.postDelayed(
                                mNewerGuideDialogDismissRunnable, 5 * 1000);
                    }
                }

            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }

    };

    /**
     * Walks the nested public fields of the map panel and returns null as soon as any link is
     * missing.
     */
    private View getBtnView() {
        if (null != mCruiseMapModeView
                && null != mCruiseMapModeView.mCruiseMapTypeView
                && null != mCruiseMapModeView.mCruiseMapTypeView.mCameraTypeLayout) {
            return mCruiseMapModeView.mCruiseMapTypeView.mCameraTypeLayout;
        }
        return null;
    }

    private Runnable mNewerGuideDialogDismissRunnable = new Runnable() {

        @Override
        public void run() {
            // Dismisses only while the activity is alive and the dialog is showing, so a guide
            // that is already closed is left alone.
            if (mActivity != null && !mActivity.isFinishing()
                    && null != mNewerGuideDialog
                    && mNewerGuideDialog.isShowing()) {
                mNewerGuideDialog.dismiss();
            }
        }

    };
}
