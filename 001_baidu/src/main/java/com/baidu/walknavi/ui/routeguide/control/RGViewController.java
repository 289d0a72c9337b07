/*
 * Holds the route-guidance screen's UI pieces in one lazily created singleton. initView builds the
 * simple guide bar, the bottom control panel and the menu inside the given ViewGroup, and later
 * calls forward guidance, compass, GPS and street-view updates to those pieces whenever they
 * exist. A shared main-thread Handler drives the delayed work: the one-second arrival countdown
 * through MSG_RG_EXIT_TIMEOUT, and posted Runnables that hide the control panel or leave browse
 * mode. The confirm buttons of the exit, arrival and GPS-setting dialogs end in
 * quitNavWhenConfirm, which hands the exit to the ISubViewListener. destory tears all of this down
 * and clears the singleton.
 */
package com.baidu.walknavi.ui.routeguide.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.model.NaviDataEngine;
import com.baidu.walknavi.model.RoutePlanModel;
import com.baidu.walknavi.ui.routeguide.BNavConfig;
import com.baidu.walknavi.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.walknavi.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.walknavi.ui.routeguide.subview.ISubViewListener;
import com.baidu.walknavi.ui.routeguide.subview.RGControlPanel;
import com.baidu.walknavi.ui.routeguide.subview.RGSimpleGuideView;
import com.baidu.walknavi.ui.routeguide.subview.menu.RGMenu;
import com.baidu.walknavi.ui.util.TipTool;
import com.baidu.walknavi.ui.widget.BNDialog;
import com.baidu.walknavi.util.common.BNControlLogStatistics;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.jar.JarUtils;

public class RGViewController {
	/**
	 * 路线引导视图控制单例
	 */
	private static volatile RGViewController me = null;

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
	 * built instance, and the second check inside the lock stops two threads from each creating
	 * one.
	 */
	public static RGViewController getInstance() {
		if (me == null) {
			synchronized (RGViewController.class) {
				if (me == null) {
					me = new RGViewController();
				}
			}
		}
		return me;
	}

	/**
	 * Disposes the current instance's views, dialogs and pending Handler work, then drops the
	 * singleton, so the next getInstance call builds a fresh controller with no Activity attached.
	 */
	public static void destory() {
		if (me != null) {
			synchronized (RGViewController.class) {
				if (me != null) {
					me.dispose();
				}
			}
		}
		me = null;
	}

	/** Tag */
	private static final String TAG = "RouteGuide";

	/**
	 * Set by initView and cleared in dispose; dialogs and the settings intent need this Activity,
	 * while mContext holds only the application context.
	 */
	private Activity mActivity;
	private Context mContext;
	private ViewGroup mViewGroup;

	/** 诱导条 */
	private RGSimpleGuideView mRGSimpleGuideView = null;

	/** 控制面板 */
	private RGControlPanel mRGControlPanel = null;
	/** 菜单面板 */
	private RGMenu mRGMenu = null;

	/** 引导过程中View的操作监听 */
	private ISubViewListener mSubViewListener;

	/** 到达目的地后的静默退出dialog */
	private BNDialog mAutoExitDialog;
	/** 到达目的地后自动退出dialog上显示的提示文本 */
	private TextView mExitDialogText;

	/** 到达目的地后的静默退出的倒计时 */
	private int mExitTimeOut = 5;

	/** 普通退出导航的Dialog */
	private BNDialog mExitDialog;

	/** 专门为了触发GPS设置早设计的一个dialog */
	private BNDialog mGPSSettingDialog;

	/** 接收自动退出导航的message */
	private static final int MSG_RG_EXIT_TIMEOUT = 1;

	// 处理消息队列
	public Handler mainUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Each tick lowers the countdown. Starting from 5, as set by
			// showExitDialogWhenArrival, the text is refreshed at 4, 3, 2 and 1. The fifth tick,
			// about five seconds after the dialog appears, reaches 0, closes the dialog and calls
			// quitNavWhenTimeOut.
			case MSG_RG_EXIT_TIMEOUT:
				mExitTimeOut--;
				if (mExitTimeOut == 0) { // 倒计时结束
					dismissAutoExitDialog();
					quitNavWhenTimeOut();
				} else {// 继续倒数
					if (null != mExitDialogText) {
						// Locate mode 2 picks the demo wording, and the chosen string is formatted
						// with the seconds that remain.
						int resId = (BNavConfig.pRGLocateMode == 2) ? R.string.nsdk_string_rg_nav_gps_demo_over
								: R.string.nsdk_string_rg_nav_gps_over;
						String navigationOver = JarUtils.getResources()
								.getString(resId, mExitTimeOut);
						mExitDialogText.setText(navigationOver);
						// The dialog message is only refreshed while the Activity exists and is
						// not finishing.
						if (mAutoExitDialog != null && mActivity != null 
								&& !mActivity.isFinishing()) {
							mAutoExitDialog.setContentMessage(mExitDialogText
								.getText().toString());
						}
					}
					// Removing any queued tick before posting the next keeps a single countdown
					// message pending, so the count drops by one per second.
					mainUIHandler.removeMessages(MSG_RG_EXIT_TIMEOUT);
					mainUIHandler.sendEmptyMessageDelayed(MSG_RG_EXIT_TIMEOUT,
							1000L);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 自动收起布局
	 * */
	final Runnable mHideControlPanelRunnable = new Runnable() {

		@Override
		public void run() {
			// Posted by autoHideControlPanelView and removed by cancleAutoHideControlPanel or
			// dispose.
			if (mRGControlPanel != null && mRGControlPanel != null) {
				mRGControlPanel.hide();
			}
		}
	};

	/**
	 * 自动隐藏Menu面板
	 * */
	final Runnable mAutoHideMenuRunnable = new Runnable() {
		@Override
		public void run() {
			hideMenu();
			if (mRGMenu != null) {
				mRGMenu.hide();
			}
		}
	};

	/**
	 * 自动恢复定位状态
	 */
	private Runnable mLocCarRunnable = new Runnable() {

		@Override
		public void run() {
			// 如果路线图浏览模式，则切换到正常路线引导模式
			if (BNRouteGuider.getInstance().isBrowseStatus()) {
				RouteGuideFSM.getInstance()
						.run("[\u56de\u8f66\u4f4d]\u6309\u94ae\u70b9\u51fb");
			}
		}
	};

	/**
	 * Views are destroyed before the listener is cleared, and dialogs are only dismissed while the
	 * Activity is alive. The auto-exit dialog and its text are dropped either way. Removing all
	 * Handler callbacks and messages at the end stops a pending countdown tick or hide runnable
	 * from reaching the freed views.
	 */
	private void dispose() {
		// 释放简单导航视图
		if (mRGSimpleGuideView != null) {
			mRGSimpleGuideView.destory();
			mRGSimpleGuideView = null;
		}

		// 释放控制面板
		if (mRGControlPanel != null) {
			mRGControlPanel.destory();
			mRGControlPanel = null;
		}

		// 释放菜单面板
		if (mRGMenu != null) {
			mRGMenu.hide();
			mRGMenu.destory();
			mRGMenu = null;
		}

		// 释放View的操作监听
		mSubViewListener = null;

		if (mAutoExitDialog != null && mActivity != null 
				&& !mActivity.isFinishing()) {
			// Any exception from dismiss is swallowed so that the rest of the teardown still runs.
			try {
				mAutoExitDialog.dismiss();				
			} catch (Exception e) {
			}
		}
		mAutoExitDialog = null;

		mExitDialogText = null;

		if (mExitDialog != null && mActivity != null 
				&& !mActivity.isFinishing()) {
			if (mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}
			mExitDialog = null;
		}
		dismissGPSSettingDialog();
		// dismissGPSSettingDialog keeps the reference when the Activity is finishing, so the field
		// is cleared here unconditionally.
		mGPSSettingDialog = null;
		mainUIHandler.removeCallbacksAndMessages(null);
		mActivity = null;
		mContext = null;
	}

	/**
	 * 初始化View
	 * 
	 * @param mapView
	 */
	public void initView(Activity activity, ViewGroup vg, GLSurfaceView mapView,
			ISubViewListener subViewListener) {
		// The application context goes to the control panel and toasts, and the Activity goes to
		// the guide view, the menu and the dialogs.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mViewGroup = vg;
		mSubViewListener = subViewListener;
		// 简单导航视图
		mRGSimpleGuideView = new RGSimpleGuideView(mActivity, vg,
				subViewListener);

		// 下面的控制面板
		mRGControlPanel = new RGControlPanel(mContext, vg,
				subViewListener);

		// 菜单面板
		mRGMenu = new RGMenu(activity, vg, subViewListener);

		// Any touch on the container hides an open menu. Returning false leaves the event
		// unconsumed, so the views beneath still receive it.
		mViewGroup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mRGMenu != null && mRGMenu.isVisibility()) {
					mRGMenu.hide();
				}
				return false;
			}
		});
	}

	/**
	 * 设备方向发生变化时回调
	 * 
	 * @param newConfig
	 *            配置信息，判断横竖屏
	 */
	public void onOrientationChanged(Configuration newConfig) {

		// In the SpaceSearch state the menu is not told about the rotation.
		if ("SpaceSearch".equals(RouteGuideFSM
				.getInstance().getCurrentState())) {
			return;
		}

		if (mRGMenu != null) {
			mRGMenu.onOrientationChanged(newConfig);
		}
	}

	/**
	 * 在路线上终点到达时显示Dialog
	 */
	public void showExitDialogWhenArrival() {
		// Locate mode 1 shows no arrival dialog; every other mode shows it with a five-second
		// countdown.
		if (BNavConfig.pRGLocateMode != 1) {
			mExitTimeOut = 5;
			mExitDialogText = (TextView) JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rg_exitdialog_text, null);
			int resId = (BNavConfig.pRGLocateMode == 2) ? R.string.nsdk_string_rg_nav_gps_demo_over
					: R.string.nsdk_string_rg_nav_gps_over;
			String navigationOver = JarUtils.getResources().getString(resId,
					mExitTimeOut);
			mExitDialogText.setText(navigationOver);

			// Any earlier auto-exit dialog is closed before the field is replaced, so only one of
			// them is on screen.
			dismissAutoExitDialog();
			mAutoExitDialog = new BNDialog(mActivity)
					.enableBackKey(true)
					.setTitleText(JarUtils.getResources().getString(
							R.string.nsdk_string_rg_nav_title_tip))
					.setContentMessage(mExitDialogText.getText().toString())
					.setFirstBtnText(JarUtils.getResources().getString(
							R.string.nsdk_string_rg_exit_check))
					.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
						@Override
						public void onClick() {
							quitNavWhenConfirm();
						}
					});

			// BadTokenException is caught so that a lost window only logs an error instead of
			// crashing at arrival.
			if (!mAutoExitDialog.isShowing() && mActivity != null 
					&& !mActivity.isFinishing()) {
				try {
					mAutoExitDialog.show();
				} catch (WindowManager.BadTokenException e) {
					LogUtil.e(TAG, "dialog show failed because activity is NOT running!");
				}
			}

			// 开始倒计时 准备自动退出导航
			mainUIHandler.removeMessages(MSG_RG_EXIT_TIMEOUT);
			// The countdown starts even when the dialog could not be shown, so the timeout path
			// still runs.
			mainUIHandler.sendEmptyMessageDelayed(MSG_RG_EXIT_TIMEOUT,
					1000L);
		}
	}

	/**
	 * 静默退出
	 */
	public void quitNavWhenTimeOut() {
		if (mSubViewListener != null) {
		}
	}

	/**
	 * 主动确认退出
	 */
	public void quitNavWhenConfirm() {
		if (mSubViewListener != null) {
			mSubViewListener.onExitDialogConfirm();
		}
	}

	/**
	 * 消失dialog
	 */
	private void dismissAutoExitDialog() {
		// The field is only cleared while the Activity is alive; with a finishing Activity the
		// reference is kept.
		if (mAutoExitDialog != null && mActivity != null 
				&& !mActivity.isFinishing()) {
			if (mAutoExitDialog.isShowing()) 
			{
				try {
					mAutoExitDialog.dismiss();
				} catch (Exception e) {
					LogUtil.e("test", e.toString());
				}
			}
			mAutoExitDialog = null;
		}
	}

	/**
	 * 显示退出导航dialog
	 */
	public void showQuitDialog() {
		// With no live Activity no dialog can be shown, so the exit is logged and carried out at
		// once, as if it had been confirmed.
		if (mActivity == null || mActivity.isFinishing() ) { // 统计
			BNControlLogStatistics.getInstance().addLog("FootNaviPG.exitNavi");
			this.quitNavWhenConfirm();
			return;
		}

		// The second button logs the exit statistic and confirms the exit; the first button is
		// cancel, and its handler is empty.
		this.mExitDialog = new BNDialog(mActivity)
				.enableBackKey(true)
				.setTitleText(
						JarUtils.getResources().getString(
								R.string.nsdk_string_rg_nav_title_tip))
				.setContentMessage(
						BNavConfig.pRGLocateMode == 2 ?

						JarUtils.getResources().getString(
								R.string.nsdk_string_rg_nav_gps_demo_exit) :

								JarUtils.getResources().getString(
								R.string.nsdk_string_rg_nav_gps_exit))
				.setSecondBtnText(
						JarUtils.getResources().getString(
								R.string.nsdk_string_rg_exit_check))
				.setSecondBtnTextColorHighLight()
				.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
					@Override
					public void onClick() {
						// 统计
						BNControlLogStatistics.getInstance().addLog(
								"FootNaviPG.exitNavi");
						quitNavWhenConfirm();
					}
				})
				.setFirstBtnText(
						JarUtils.getResources().getString(
								R.string.nsdk_string_rg_nav_dialog_cancel))
				.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
					@Override
					public void onClick() {
					}
				});
		if (!mExitDialog.isShowing() && mActivity != null 
				&& !mActivity.isFinishing()) {
			mExitDialog.show();
		}
	}

	/**
	 * 关闭退出导航dialog
	 */
	public void dismissQuitDialog() {
		// Same pattern as the other dismiss helpers: the reference is cleared only when the
		// Activity is still alive.
		if (mExitDialog != null && mActivity != null 
				&& !mActivity.isFinishing()) {
			if (mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}
			mExitDialog = null;
		}
	}

	/**
	 * 确认取消打开GPS提示
	 */
	private void quitNavWhenCancelGPSSetting() {
        // Reached from the cancel button and from cancelling the GPS dialog. It shows a toast
        // asking the user to open GPS and then exits navigation.
        TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
                .getString(R.string.nsdk_string_rg_open_gps));
        quitNavWhenConfirm();
	}

	/**
	 * 显示GPS设置dialog
	 */
	public void showGPSSettingDialog() {
		// The dialog is built once and reused by later calls. dismissGPSSettingDialog clears the
		// field, so the call after that builds a new dialog.
		if (mGPSSettingDialog == null) {
			mGPSSettingDialog = new BNDialog(mActivity)
					.setTitleText(
							JarUtils.getResources().getString(
									R.string.nsdk_string_rg_nav_title_tip))
					.setContentMessage(
							JarUtils.getResources().getString(
									R.string.nsdk_string_rg_gps_not_open_and_set))
					.setFirstBtnText(
							JarUtils.getResources().getString(
									R.string.nsdk_string_rg_alert_setting))
					.setFirstBtnTextColorHighLight()
					.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
								@Override
								public void onClick() {
									// Opens the system location settings. If starting the settings
									// screen throws, a no-GPS toast is shown instead, and
									// navigation is not exited.
									try {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										mActivity.startActivity(intent);
									} catch (Exception e) {
										LogUtil.e("", e.toString());
										TipTool.onCreateToastDialog(
												mContext,
												JarUtils.getResources()
														.getString(
																R.string.nsdk_string_rg_no_gps));
									}
								}
							})
					.setSecondBtnText(
							JarUtils.getResources().getString(
									R.string.nsdk_string_rg_nav_dialog_cancel))
					.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
								@Override
								public void onClick() {
									quitNavWhenCancelGPSSetting();
								}
							});
			// Cancelling the dialog, for example with the back key, exits the same way as the
			// cancel button.
			mGPSSettingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							quitNavWhenCancelGPSSetting();
						}
					});
		}

		if (mActivity != null && !mActivity.isFinishing()) {
			try {
				mGPSSettingDialog.show();
			} catch (Exception e) {
				LogUtil.e(TAG, "dialog show failed because activity is NOT running!");
			}
		}
	}

	/**
	 * 关闭GPS设置dialog
	 */
	public void dismissGPSSettingDialog() {
		if (mGPSSettingDialog != null && mActivity != null 
				&& !mActivity.isFinishing()) {
			if (mGPSSettingDialog.isShowing()) {
				mGPSSettingDialog.dismiss();
			}
			mGPSSettingDialog = null;
		}
	}

	/**
	 * 自动隐藏控制面板布局
	 * 
	 */
	public void autoHideControlPanelView(final int delaySeconds) {
		// Shows the panel now and restarts the hide timer. The value is passed straight to
		// postDelayed, which reads it as milliseconds, so 3000 hides the panel after three
		// seconds.
		if (mRGControlPanel != null) {
			mRGControlPanel.show();
		}
		if(mainUIHandler != null && mHideControlPanelRunnable != null){
			mainUIHandler.removeCallbacks(mHideControlPanelRunnable);
			mainUIHandler.postDelayed(mHideControlPanelRunnable, delaySeconds);
		}
	}

	/**
	 * 取消自动隐藏控制操作台布局的定时器
	 * 
	 */
	public void cancleAutoHideControlPanel() {
		if(mainUIHandler != null && mHideControlPanelRunnable != null){
			mainUIHandler.removeCallbacks(mHideControlPanelRunnable);
		}
	}

	/**
	 * menu面板是否可见
	 */
	public boolean isMenuVisible(){
		return mRGMenu != null ? mRGMenu.isVisibility() : false;
	}
	
	public void showMenu() {
		if (mRGMenu != null) {
			mRGMenu.show();
		}
	}

	public void hideMenu() {
		if (mRGMenu != null) {
			mRGMenu.hide();
		}
	}

	/**
	 * 自动隐藏menu面板
	 */
	public void autoHideMenu() {
		if (mRGMenu != null &&mainUIHandler != null 
				&& mainUIHandler != null 
				&& mRGMenu.isVisibility()) {
			mainUIHandler.removeCallbacks(mAutoHideMenuRunnable);
		}
	}

	/**
	 * 取消自动隐藏menu面板
	 */
	public void cancleHideMenu() {
		if (mRGMenu != null && mainUIHandler != null 
				&& mainUIHandler != null 
				&& mRGMenu.isVisibility()) {
			mainUIHandler.removeCallbacks(mAutoHideMenuRunnable);
		}
	}

	/** 简单导航Model的Bundle 根据导航出的第一组数据，初始化引导页 */
	public void initFirstRGInfo() {
		// 引导信息面板刷新
		int nTotalLeftDist = RGEngineControl.getInstance().getTotalDistance();
		int nCurRemainDist = RGEngineControl.getInstance()
				.getFirstRemainDist();
		String curRoadName = RGEngineControl.getInstance().getFirstRoadName();
		int turnType = RGEngineControl.getInstance().getFirstTurnType();
		// Merges the first guidance values read from RGEngineControl into the shared static
		// bundle, so later updates build on the same bundle, then refreshes the guide bar from it.
		RGSimpleGuideModel.sSimpleGuideBundle.putAll(RGSimpleGuideModel
				.getInstance().getDataFromRouteResult(turnType,
						nCurRemainDist, curRoadName, nTotalLeftDist,
						nTotalLeftDist));
		// Used without a null check, so initView must have run before this method.
		mRGSimpleGuideView
				.updateSimpleGuide(RGSimpleGuideModel.sSimpleGuideBundle);

		// 显示下面的控制面板
		if (mRGControlPanel != null) {
			mRGControlPanel.show();
		}

		// 记录导航的算路途经点
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");
		// Copies the current plan's route input into the static node list.
		RoutePlanModel.sNavNodeList = routePlanModel.getRouteInput();
	}

	/**
	 * 显示引导页面
	 */
	public void showRouteDescWindow() {
		// 显示引导UI
		showRGView();

		// 开始路线引导
		BNRouteGuider.getInstance().startRouteGuide();
	}

	public void showRGView() {

	}

	/**
	 * 更新引导页面
	 * 
	 * @param simpleGuideBundle
	 */
	public void updateSimpleGuideInfo(Bundle simpleGuideBundle) {
		// 简单导航面板
		if (mRGSimpleGuideView != null) {
			// This forwarding call, like the ones below it, does nothing before initView or after
			// dispose, because the target view is null then.
			mRGSimpleGuideView.updateData(simpleGuideBundle);
		}
	}

	/**
	 * 切换模式的时候更新指南针UI
	 * 
	 * @param simpleGuideBundle
	 */
	public void updateCompassInfo(Bundle simpleGuideBundle) {
		// 简单导航面板
		if (mRGSimpleGuideView != null) {
			mRGSimpleGuideView.updateCompassInfo(simpleGuideBundle);
		}
	}

	/**
	 * GPS状态通知
	 * 
	 * @param gpsStatus
	 */
	public void updateGPSStatus(int gpsStatus) {
		// 简单导航面板
		if (mRGSimpleGuideView != null) {
			mRGSimpleGuideView.updateGPSStatus(gpsStatus);
		}
	}

	/**
	 * 更新定位按钮状态
	 * 
	 * @param resId
	 */
	public void setLocateIcon(int resId) {
		if (mRGControlPanel != null) {
			mRGControlPanel.setLocateIcon(resId);
		}
	}

	/**
	 * 判断指南针是否在显示
	 * 
	 * @return
	 */
	public boolean isCompassShow() {

		// Reports false when the guide view does not exist.
		return mRGSimpleGuideView != null ? mRGSimpleGuideView.isCompassShow()
				: false;
	}

	/**
	 * 自动定位车位
	 */
	public void autoLocCar(int delayMillisecond) {
		// Removing first means repeated calls keep only the latest delay. After delayMillisecond
		// milliseconds, mLocCarRunnable may switch guidance back from browse mode.
		if(mainUIHandler != null && mLocCarRunnable != null){
			mainUIHandler.removeCallbacks(mLocCarRunnable);
			mainUIHandler.postDelayed(mLocCarRunnable, delayMillisecond);
		}
	}

	/**
	 * 取消自动定位车位
	 */
	public void cancelLocCar() {
		if(mainUIHandler != null && mLocCarRunnable != null){
			mainUIHandler.removeCallbacks(mLocCarRunnable);
		}
	}

	/**
	 * 机器人状态改变过程中调用刷新控制面板布局
	 */
	public void updateControlPanelView() {
		// Called while the state machine changes state, so the panel's layout matches the new
		// state.
		if (mRGControlPanel != null) {
			mRGControlPanel.updateView();
		}
	}

	/**
	 * 通知菜单选择了路线规划
	 */
    public void showRoutePlan() {
        // Passes the menu's route-plan choice on to the listener; it does nothing once dispose has
        // cleared the listener.
        if (mSubViewListener != null) {
            mSubViewListener.onMenuSelectedRoutePlan();
        }
    }

	public void hideAllGuideView(){
		// Calls mRGMenu directly, so this may only be used between initView and dispose.
		mRGMenu.hide();
	}

	public void showMoreBtn(boolean b){
		if(mRGControlPanel != null){
			mRGControlPanel.showMoreBtn(b);
		}
	}

	public void showLocationBtn(boolean isShow){
		if(mRGControlPanel != null){
			mRGControlPanel.showLocationBtn(isShow);
		}

	}

	public void updateSimpleRoutePlanMessage(int message){
		if(mRGSimpleGuideView != null){
			mRGSimpleGuideView.updateRoutePlanMessage(message);
		}
	}

	public void updateOperationView(int newType){
		if(mRGSimpleGuideView != null){
			mRGSimpleGuideView.updateOperationView(newType);
		}
	}

	public void updateStreetView(byte[] streetPic){
		if(mRGSimpleGuideView != null){
			mRGSimpleGuideView.updateStreetView(streetPic);
		}
	}

	public void updateRotation(float rotaion){
		if(mRGSimpleGuideView != null){
			mRGSimpleGuideView.updateRotation(rotaion);
		}
	}

	public void showArriveDestView(){
		// Logs the auto-complete statistic and brings the control panel back on screen.
		BNControlLogStatistics.getInstance().addLog("FootNaviAutoComplete");
		if(mRGControlPanel != null){
			mRGControlPanel.show();
		}
	}
}
