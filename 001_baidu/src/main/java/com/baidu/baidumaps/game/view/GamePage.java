/*
 * Drives the treasure-dig game screen: it inflates and wires the main layout, then turns the
 * GameData events it receives on the EventBus into UI changes and page navigation. Those events
 * cover status syncs, digs, the treasure list, shovel gifts and countdown ticks. A sync response
 * is kept in syncStatus, which feeds the shovel count, the rotating notices, the countdown and the
 * shovel id used for the next dig. A Handler carries delayed work: periodic and retry syncs,
 * notice rotation, marquee hiding and the held-back dig result. onDestroyView removes those
 * messages together with the EventBus registration made in initViews. Arguments from a shared
 * shovel link are handled on the first onResume and may wait for a login round trip.
 */
package com.baidu.baidumaps.game.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.game.GameData;
import com.baidu.baidumaps.game.api.GameErrors;
import com.baidu.baidumaps.game.model.GameShareHelper;
import com.baidu.baidumaps.game.model.ShovelListResult;
import com.baidu.baidumaps.game.model.SyncStatus;
import com.baidu.baidumaps.game.model.TextSource;
import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.baidumaps.game.model.TreasureList;
import com.baidu.baidumaps.game.model.TreasureResult;
import com.baidu.baidumaps.game.treasure.GameController;
import com.baidu.navisdk.ui.widget.AlwaysMarqueeTextView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.Task;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class GamePage extends BasePage implements OnClickListener, ViewFactory{
	

	/** 时钟偏差上限：30分钟 */
	public static long clockSkewMinutes = 30;

	/** 请求最大延迟：72小时 */
	public static long maxLagMinutes = 60 * 24 * 3;
	
	/**
	 * Set only on a fresh, not back-navigated, view, so onResume handles the launch arguments
	 * once; returning from a pushed page leaves it false and the toast and shovel link are not
	 * replayed.
	 */
	private boolean needsArgsHandling = false;

	private View rootView;

	/** 挖宝按钮 */
	private View magicFindView;
	/** 活动头部--倒计时相关 */
	private RelativeLayout countdownLayout;
	private RelativeLayout digAnimLayout;
	private ImageView digAnimImage;
	private View addOneView;
	private Animation addOneAnim;

	/**
	 * Replaced by every sync response; while it is null the dig button only shows an error toast.
	 * Its shovel list is also edited locally after each dig.
	 */
	private SyncStatus syncStatus;
	/**
	 * One GameData object, created in initViews and reused for every countdown start or stop post
	 * in scheduleCountdown.
	 */
	private GameData gameEvent;

	/** 推送公告 */
	private TextSwitcher announcementSwitcher;
	/** 消息提示 */
	private View noticeLayout;
	private AlwaysMarqueeTextView noticeText;
	/** 铲子数量 */
	private TextView shovelCountText;
	/** 挖宝活动持续时间 */
	private long durationSeconds;
	/** 离活动开始/结束剩余时间秒数 */
	private long remainingSeconds;
	/** 当前是否应显示进度对话框 */
	private boolean syncDialogShowing = true;
	/** 同步成功次数 */
	private int syncCount = 0;
	/** 同步失败次数 */
	private int syncFailCount = 0;
	/**
	 * Name put into the countdown title; an empty string is used while it is unset.
	 */
	private String activityName;
	/**
	 * Local shovel count: reset from the synced shovel list on each successful sync and lowered by
	 * one after each dig result.
	 */
	private int shovelCount;
	/**
	 * Guards showDigAnim and hideDigAnim from touching views after onDestroyView; initViews resets
	 * it.
	 */
	private boolean destroyed = false;
	/** 铲子的索引 */
	private String pendingShovelKey = null;
	/**
	 * Time the dig animation started; the dig result is held until 2 seconds after it.
	 */
	private long lastDigTime;

	/** 进度对话框被点击取消监听器 */
	private OnCancelListener cancelListener = new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the first-sync dialog also leaves the page.
			MProgressDialog.dismiss();
			getTask().goBack();
		}
	};

	/** 进度对话框被点击取消监听器 */
	private OnCancelListener emptyCancelListener = new OnCancelListener() {

		// Used for the treasure-list dialog: cancelling adds no action, so the page stays.
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};

	/** 同步失败后重试的时间间隔 */
	private static int retryDelayMs = 5 * 1000;
	/**
	 * MSG_RETRY_SYNC serves both the periodic refresh after a successful sync and the retry after
	 * a failed one.
	 */
	private static final int MSG_RETRY_SYNC = 903;
	private static final int MSG_SWITCH_TEXT = 900;
	private static final int MSG_HIDE_RECEIVE = 901;
	private static final int MSG_HIDE_DIG_ANIM = 902;
	private static final int MSG_SHOW_DIG_RESULT = 904;

	/**
	 * Bound to the thread that creates the page; each case calls back into the page, so
	 * onDestroyView removes every message type before the views go away.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_RETRY_SYNC:
				GameController.getInstance().requestVersion();
				break;
			case MSG_SWITCH_TEXT:
				// showNotice schedules this message again, so re-reading the controller's current
				// text here keeps the notice rotating every 5 seconds.
				showNotice(GameController.getInstance().getCurrentUid());
				break;
			case MSG_HIDE_RECEIVE:
				noticeText.setVisibility(View.GONE);
				break;
			case MSG_SHOW_DIG_RESULT:
				onDigResult((TreasureResult) msg.obj);
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused while rootView is kept; onDestroyView clears it, so the next
		// creation inflates again.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.page_game_main,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		StatisticsManager.getInstance().onEvent("digtreasurePG");
		// Clearing these gives a recreated view no pending shovel link and makes its first sync
		// schedule the countdown, since remainingSeconds is 0.
		pendingShovelKey = null;
		remainingSeconds = 0;
		initViews();
		if (isNavigateBack()) {
			Bundle bundle = getBackwardArguments();
			if (bundle != null) {
				// A page returning here reports whether it saved; success plays the +1 animation.
				boolean issuccess = bundle.getBoolean("is_save_success", false);
				showSaveResult(issuccess);
			}
		}else{
			needsArgsHandling = true;
		}
	}
	
	/**
	 * Shows the optional toast from the launch bundle, then handles a shared shovel key: a
	 * logged-in user has it checked at once, others are sent to login and the key stays in
	 * pendingShovelKey for onResume to check on return.
	 */
	private void handleArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String msgKey = bundle.getString("bundle_toast_key");
			if (!TextUtils.isEmpty(msgKey)) {
				MToast.show(getActivity(), msgKey);
			}
			String shovelKey = bundle.getString("bundle_shovel_key");
			if (shovelKey != null) {
				pendingShovelKey = shovelKey;
				if (!SapiAccountHelper.getInstance().isLogin2()) {
					// 未登录时，需要先登录
					MToast.show(getActivity(), getString(R.string.shovel_login_toast));
					Intent loginIntent = new Intent();
					loginIntent.setClass(getActivity(), LoginActivity.class);
					startActivity(loginIntent);
				} else {
					// 处理铲子
					handleShovelKey();
				}
			}
		}
	}
	
	private void showSaveResult(boolean isSaveSuccess){
		if(isSaveSuccess){
			addOneView.setVisibility(View.VISIBLE);
			addOneView.startAnimation(addOneAnim);
			// Hides the +1 badge 2000 ms after it starts, whatever the animation length.
			addOneView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					addOneView.setVisibility(View.GONE);
				}
			}, 2000);
		} else {
			addOneView.setVisibility(View.GONE);
		}
	}

	/**
	 * With no rootView it only prints a stack trace and leaves every view field null; otherwise it
	 * looks up and wires the views, sets up the announcement switcher and registers for events.
	 */
	private void initViews() {

		destroyed = false;

		if (rootView == null) {
			Exception e = new Exception();
			e.printStackTrace();
		} else {

			// These two ids come from the walknavi resources; onClick treats the first as back and
			// the second as opening the web shell page.
			rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
			rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);

			addOneView = rootView.findViewById(R.id.iv_add_one);
			addOneAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.game_add_one);
			
			// Both buttons get this page as listener; the field is then reassigned, so it ends up
			// holding the dig button that the event handlers enable and disable.
			magicFindView = rootView.findViewById(R.id.tv_my_treasures);
			magicFindView.setOnClickListener(this);
			magicFindView = rootView.findViewById(R.id.tv_magic_find);
			magicFindView.setOnClickListener(this);

			countdownLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_countdown);

			noticeText = (AlwaysMarqueeTextView) rootView
					.findViewById(R.id.tv_receive_notice);
			noticeLayout = rootView.findViewById(R.id.ll_notice_layout);
			rootView.findViewById(R.id.tv_hoe_borrow).setOnClickListener(this);

			announcementSwitcher = (TextSwitcher) rootView
					.findViewById(R.id.ts_switcher);
			announcementSwitcher.setFactory(this);
			shovelCountText = (TextView) rootView.findViewById(R.id.tv_shovel);
			// The count slot starts empty and becomes "(n)" once a sync has supplied the shovel
			// list.
			shovelCountText.setText(String.format(getString(com.baidu.navisdk.R.string.nsdk_string_dl_newver_dlg_msg), ""));

			Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
			announcementSwitcher.setInAnimation(in);

			digAnimLayout = (RelativeLayout)rootView.findViewById(R.id.rl_diganim);
			digAnimImage = (ImageView)digAnimLayout.findViewById(R.id.iv_anim);
			// Paired with the unregister in onDestroyView; from here on onEventMainThread receives
			// GameData events.
			EventBus.getDefault().register(this);

			gameEvent = new GameData();
		}
	}
	
	@Override
	public void onStart() {
		// The controller is initialised on every start, before the base page starts.
		GameController.getInstance().init((TextSource)null, (View)null);
		super.onStart();
	}

	@Override
    public void onResume() {
		super.onResume();
		// A key left by handleArguments is checked once, after the user comes back from the login
		// screen, and dropped if they are still not logged in. This runs before handleArguments,
		// so a key set later in the same call is not checked twice.
		if (!TextUtils.isEmpty(pendingShovelKey)) {
			if (SapiAccountHelper.getInstance().isLogin2()) {
				handleShovelKey();
			}
			pendingShovelKey = null;
		}
		if(needsArgsHandling) {
			needsArgsHandling = false;
			handleArguments();
		}
	}
	
	@Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The flag stops the dig-animation helpers, and removing every message type keeps delayed
		// callbacks from reaching views after rootView is cleared.
		destroyed = true;
		rootView = null;
		EventBus.getDefault().unregister(this);
		GameController.getInstance().destroy();
		MProgressDialog.dismiss();

		handler.removeMessages(MSG_RETRY_SYNC);
		handler.removeMessages(MSG_SWITCH_TEXT);
		handler.removeMessages(MSG_HIDE_RECEIVE);
		handler.removeMessages(MSG_HIDE_DIG_ANIM);
		handler.removeMessages(MSG_SHOW_DIG_RESULT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Acts as a back button, guarded because the page may have no task.
		case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
			Task t = getTask();
			if (t != null) {
				t.goBack();
			}
			break;
		case com.baidu.walknavi.R.id.bnav_rg_location_layout:
			if (!NetworkUtil.isNetworkAvailable(getActivity())){
				MToast.show(getActivity(), "网络暂时无法连接，请稍后重试");
				return;
			}
			Bundle bundle = new Bundle();	
			bundle.putString("page_tag", "TreasureMainPG");
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(),GameWebShellPage.class.getName(),bundle);
			break;
		// Digging needs a network and a synced status; with no shovel left, the user is sent to
		// the shovel page instead.
		case R.id.tv_magic_find:
			StatisticsManager.getInstance().onEvent("digtreasurePG.wyxBt");
			if (!NetworkUtil.isNetworkAvailable(getActivity())){
				MToast.show(getActivity(), "网络暂时无法连接，请稍后重试");
				return;
			}
			if (syncStatus != null) {
				String shovelId = getFirstShovelId();
				if (!TextUtils.isEmpty(shovelId)) {
					GameController.getInstance().requestShovelDig(shovelId);
				} else {
					TaskManagerFactory.getTaskManager().navigateTo(getActivity(),GameShovelPage.class.getName());
				}
			} else {
				MToast.show(getActivity(), getResources().getString(R.string.error_data));
			}
			break;
		// Needs a network and a login; without a login it opens the login screen and does nothing
		// more.
		case R.id.tv_my_treasures:
			StatisticsManager.getInstance().onEvent("digtreasurePG.mytreasureBt");
			if (!NetworkUtil.isNetworkAvailable(getActivity())){
				MToast.show(getActivity(), "网络暂时无法连接，请稍后重试");
				return;
			}
			if (!SapiAccountHelper.getInstance().isLogin2()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			}
			GameController.getInstance().requestNearbyTreasures();
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageLogTag() {
		return "TreasureMainPG";
	}

	/**
	 * Removing a pending result keeps a delayed result of an earlier dig from closing this new
	 * animation; lastDigTime starts the 2-second minimum display.
	 */
	private void showDigAnim() {
		if (destroyed) {
			return;
		}
		handler.removeMessages(MSG_SHOW_DIG_RESULT);
		lastDigTime = System.currentTimeMillis();
		digAnimLayout.setVisibility(View.VISIBLE);
		AnimationDrawable ad = (AnimationDrawable) digAnimImage.getDrawable();
		if (!ad.isRunning()) {
			((AnimationDrawable) digAnimImage.getDrawable()).start();
		}
	}

	private void hideDigAnim() {
		if (destroyed) {
			return;
		}
		digAnimLayout.setVisibility(View.GONE);
		AnimationDrawable ad = (AnimationDrawable) digAnimImage.getDrawable();
		if (ad.isRunning()) {
			((AnimationDrawable) digAnimImage.getDrawable()).stop();
		}
	}

	/**
	 * The share time t and the clock are both whole minutes since the epoch, and the lag must lie
	 * strictly between -clockSkewMinutes and maxLagMinutes. With the defaults, lag 100 or -29
	 * fetches the sharer's treasures, while lag -30 or 4320 (72 hours) shows the outdated toast. A
	 * key without uid or t is dropped without a message.
	 */
	private void handleShovelKey() {
		HashMap<String, String> map = GameShareHelper.decryptParams(pendingShovelKey);
		String uid = map.get("uid");
		String time = map.get("t");
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(time)) {
			long currentTime = System.currentTimeMillis() / (1000L * 60L);
			long timeOfShare = Long.parseLong(time);
			long lag = currentTime - timeOfShare;
			if (lag < maxLagMinutes && lag > -clockSkewMinutes) {
				GameController.getInstance().requestUserTreasures(uid);
			} else {
				MToast.show(getActivity(), getString(R.string.shovel_send_error_outdate));
			}
		}
		pendingShovelKey = null;
	}

	/**
	 * Codes 1000 and 1001 drive the countdown, 2003 to 2005 a dig, 2006 to 2008 a status sync,
	 * 2000 to 2002 the treasure list and 2015 and 2016 a shovel gift. The 1002 and 1003 events
	 * this page posts itself also arrive here but match no case.
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(GameData event) {
		switch (event.code) {
		case 1000:
			// 倒计时刷新
			Bundle bundle = event.getBundle();
			// count_down_time is in milliseconds here; below the activity length in ms the
			// activity is under way and the hot background is used. Example: a duration of 3600 s
			// gives 3,600,000 ms, so 1,200,000 ms left switches the background.
			long countDownTime = bundle.getLong("count_down_time");
			if (countDownTime < durationSeconds * 1000L) {
				setSnatchBackground();
			}
			updateCountdown(countDownTime);
			break;
		case 1001:
			// 倒计时结束
			setNormalBackground();
			break;
		case 2003:
			// 开始挖宝
			showDigAnim();
			magicFindView.setEnabled(false);
			break;
		// Example: with lastDigTime 10,000 and a result arriving at 11,200, the result goes
		// through the handler 800 ms later; arriving at 12,500 it is shown at once.
		case 2004:
			// 挖宝返回结果
			long currTime = System.currentTimeMillis();
			// 保证动画显示时间不短于2s
			if (currTime > lastDigTime + 2 * 1000) {
				onDigResult((TreasureResult) event.data);
			} else {
				// delay 等待至2s，以完成动画
				Message msg = Message.obtain(handler, MSG_SHOW_DIG_RESULT, event.data);
				handler.sendMessageDelayed(msg, lastDigTime + 2 * 1000 - currTime);
			}
			break;
		case 2005:
			// 挖宝失败
			hideDigAnim();
			magicFindView.setEnabled(true);
			MToast.show(getActivity(), getString(R.string.dig_failed));
			break;
		case 2006:
			// 开始同步状态
			if(syncDialogShowing  && !isNavigateBack()){
				MProgressDialog.show(getActivity(), cancelListener);
			}
			break;
		case 2007:
			// 同步状态返回
			if(syncDialogShowing && !isNavigateBack()){
				MProgressDialog.dismiss();
				syncDialogShowing = false;
			}
			// Only a non-null status adds to syncCount, which onSyncFailed reads. An active status
			// with version status 0 starts the normal refresh. Version status 1 shows the
			// announcement and disables digging, as an inactive activity does. Other version
			// values change nothing but the stored status.
			syncStatus = (SyncStatus) event.data;
			BufferedLogger.logMessage("mSyncStatus=" + syncStatus);
			if (syncStatus != null) {
				syncCount++;
				if (syncStatus.isActive()) {
					if (syncStatus.getVersionStatus() == 0) {
						onSyncSuccess();
					} else if (syncStatus.getVersionStatus() == 1) {
						showAnnouncement(syncStatus.getBossAnnouncement());
					}
				} else{
					showActivityEnded(syncStatus.getBossAnnouncement());
				}
			} else {
				MToast.show(getActivity(), getResources().getString(R.string.error_data));
			}
			break;
		case 2008:
			// 同步状态失败
			onSyncFailed(event.getBundle());
			break;
		case 2000:
			// 开始获取宝贝列表
			MProgressDialog.show(getActivity(), emptyCancelListener);
			break;
		case 2002:
			// 获取宝贝列表失败
			MProgressDialog.dismiss();
			MToast.show(getActivity(), getString(R.string.get_treasure_list_failed));
			break;
		case 2001:
			// 宝贝列表返回
			MProgressDialog.dismiss();
			TreasureList treasureList = (TreasureList) event.data;
			if(treasureList != null){
				openTreasureList(treasureList);
			} else {
				BufferedLogger.logError("获取我的宝贝列表失败");
				MToast.show(getActivity(), getResources().getString(R.string.get_treasure_list_failed));
			}
			break;
		case 2015:
			// 送铲子成功
			MToast.show(getActivity(), getResources().getString(R.string.shovel_send_ok));
			break;
		case 2016:
			// 送铲子失败
			Bundle err = event.getBundle();
			int no = err.getInt("error_no");
			// SHOVEL_GIVE_LIMIT maps to the already-sent message and FRIEND_HAS_FULL_SHOVELS to the
			// full message. Every other code is reported as a network error.
			switch (no) {
			case GameErrors.SHOVEL_GIVE_LIMIT:
				MToast.show(getActivity(), getString(R.string.shovel_send_error_already));
				break;
			case GameErrors.FRIEND_HAS_FULL_SHOVELS:
				MToast.show(getActivity(), getString(R.string.shovel_send_error_full));
				break;
			default:
				MToast.show(getActivity(), getString(R.string.shovel_send_error_net));
				break;
			}
			break;
		}
	}

	/**
	 * Ends a dig, from the event or from the delayed handler message: stops the animation,
	 * re-enables the button, then shows the treasure, or an error toast for a null result.
	 */
	private void onDigResult(TreasureResult tr) {
		hideDigAnim();
		magicFindView.setEnabled(true);
		if (tr != null) {
			showDigResult(tr);
		} else {
			MToast.show(getActivity(), getResources().getString(R.string.error_data));
		}
	}

	private void showDigResult(TreasureResult result) {
		// The count and list are updated locally, so the next tap uses the next shovel id without
		// waiting; the next successful sync resets both from the server list.
		shovelCount = shovelCount - 1;
		shovelCountText.setText(String.format(getString(com.baidu.navisdk.R.string.nsdk_string_dl_newver_dlg_msg), "(" + shovelCount + ")"));
		//把使用掉的铲子从铲子列表中移除
		removeFirstShovel();

		if (result != null) {
			// 传递数据
			Treasure tr = result.getTreasure();
			Bundle bundle = new Bundle();
			bundle.putString("page_tag", "TreasureMainPG");
			bundle.putSerializable("treasure_info", tr);
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(),GameResultPage.class.getName(),bundle);
		}
	}

	/**
	 * Returns null when the status, list or shovels are missing or empty, and a null id sends the
	 * dig button to the shovel page.
	 */
	private String getFirstShovelId() {
		String id = null;
		if (syncStatus != null) {
			ShovelListResult shoveList = syncStatus.getShovelList();
			if (shoveList != null) {
				List<ShovelListResult.ShovelItem> shovels = shoveList.getShovels();
				if (shovels != null && shovels.size() > 0) {
					id = shovels.get(0).getShovelId();
				}
			}
		}
		return id;
	}

	private void setSnatchBackground() {
		rootView.findViewById(R.id.ll_root).setBackgroundResource(R.drawable.game_mainsnatch_bg);
		noticeLayout.setBackgroundResource(R.drawable.game_notice_hot_bg);
	}

	/**
	 * Also hides the countdown, since this runs when the countdown has finished.
	 */
	private void setNormalBackground() {
		rootView.findViewById(R.id.ll_root).setBackgroundResource(R.drawable.game_main_bg);
		countdownLayout.setVisibility(View.GONE);
		noticeLayout.setBackgroundResource(R.drawable.game_notice_bg);
	}

	private void removeFirstShovel() {
		if (syncStatus != null) {
			ShovelListResult shoveList = syncStatus.getShovelList();
			if (shoveList != null) {
				List<ShovelListResult.ShovelItem> shovels = shoveList.getShovels();
				if (shovels != null && shovels.size() > 0) {
					shovels.remove(0);
				}
			}
		}
	}

	/**
	 * An empty announcement falls back to the version-too-low text; either way digging stays
	 * disabled until a later sync with version status 0 re-enables it.
	 */
	private void showAnnouncement(String annoucement) {
		if (TextUtils.isEmpty(annoucement)){
			annoucement = getResources().getString(R.string.version_too_low);
		}
		announcementSwitcher.setText(annoucement);
		magicFindView.setEnabled(false);
	}
	
	/**
	 * An empty announcement falls back to the activity-ended text; digging stays disabled in the
	 * same way.
	 */
	private void showActivityEnded(String annoucement) {
		if (TextUtils.isEmpty(annoucement)){
			annoucement = getResources().getString(R.string.activity_is_ended);
		}
		announcementSwitcher.setText(annoucement);
		magicFindView.setEnabled(false);
	}

	private void onSyncSuccess() {
		if (syncStatus != null) {
			magicFindView.setEnabled(true);
			refreshSyncData();
			// The TTL is in seconds, and any TTL under 30 becomes 300. Example: TTL 10 schedules
			// the next sync in 300,000 ms, TTL 60 in 60,000 ms.
			long ttl = syncStatus.getSyncTtl();
			// TTL过小时改为5分钟刷一次
			if (ttl < 30) {
				ttl = 5 * 60;
			}
			handler.sendEmptyMessageDelayed(MSG_RETRY_SYNC,	ttl * 1000);
		}
	}

	/**
	 * The page closes with a toast only when the first failure comes before any non-null response.
	 * The second and later failures, or any failure after a response, retry after retryDelayMs (5
	 * s).
	 */
	private void onSyncFailed(Bundle err) {
		syncFailCount++;
		if (syncFailCount == 1 && syncCount == 0) {
			if (syncDialogShowing && !isNavigateBack() ) {
				MProgressDialog.dismiss();
				syncDialogShowing = false;
			}
			MToast.show(getActivity(), getString(R.string.sync_status_failed));
			getTask().goBack();
		} else {
			handler.sendEmptyMessageDelayed(MSG_RETRY_SYNC, retryDelayMs);
		}
	}
	

	private void openTreasureList(TreasureList treasureList) {
		if(treasureList != null){
			Bundle bundle = new Bundle();

			bundle.putSerializable("treasure_list_info", treasureList);
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(),TreasureListPage.class.getName(),bundle);
		}
	}

	/**
	 * Rebuilds all that depends on the status: the shovel count label, the notice texts handed to
	 * GameController, the receive-shovel marquee, the activity name and, when needed, the
	 * countdown.
	 */
	private void refreshSyncData() {
		if (syncStatus != null) {

			shovelCount = syncStatus.getShovelList().getShovels().size();
			shovelCountText.setText(String.format(
					getString(com.baidu.navisdk.R.string.nsdk_string_dl_newver_dlg_msg), "("
							+ shovelCount + ")"));

			// Notice order: event result, announcements, activity result, boss announcement; empty
			// strings are skipped.
			ArrayList<String> treasures = new ArrayList<String>();
			String eventResult = syncStatus.getEventResult();
			if (!TextUtils.isEmpty(eventResult)) {
				treasures.add(eventResult);
			}
			List<String> anouncements = syncStatus.getAnnouncements();
			if (anouncements != null && !anouncements.isEmpty()) {
				// Announcements are joined in pairs with a line break, and a trailing odd one
				// stands alone: a, b, c, d, e become "a<br>b", "c<br>d", "e".
				for (int i = 0; i < anouncements.size(); i++){
					if (i % 2 == 1){
						treasures.add(anouncements.get(i-1) + "<br>" + anouncements.get(i));
					} else if (i == anouncements.size() -1){
						treasures.add(anouncements.get(i));
					}
				}
			}
			//处理Activity结果
			String activityResult = syncStatus.getActivityResult();
			if (!TextUtils.isEmpty(activityResult)) {
				treasures.add(activityResult);
			}

			//处理BossResult结果
			String bossAnnoucement = syncStatus.getBossAnnouncement();
			if (!TextUtils.isEmpty(bossAnnoucement)) {
				treasures.add(bossAnnoucement);
			}

			GameController.getInstance().updateTreasureIds(treasures);
			// Starts the notice rotation from the controller's current text; showNotice keeps it
			// going every 5 seconds.
			showNotice(GameController.getInstance().getCurrentUid());
			// 显示接铲子公告
			showMarquee(syncStatus.getReceiveShovelMessage());

			activityName = syncStatus.getActivityName();
			
			// Seconds from server now to the activity end. The countdown is rescheduled while
			// remainingSeconds is still 0, or while the end is more than the duration plus 10
			// minutes away, that is, the start is over 10 minutes off. Example: start 1000, end
			// 4600 and server 0 give a duration of 3600 and countDownTime 4600 > 4200, so it is
			// rescheduled.
			long countDownTime = syncStatus.getActiveEndTime() - syncStatus.getServerTime();
			// This holds end minus start in seconds, the unit of the server times. It must match
			// countDownTime, because both are compared directly.
			durationSeconds = syncStatus.getActiveEndTime() - syncStatus.getActiveStartTime();
			// 只在大于活动时长+600或者第一次时才更新倒计时
			if (countDownTime > durationSeconds + 10 * 60 || remainingSeconds == 0){
				scheduleCountdown(countDownTime);
			}
			
		}
	}

	/**
	 * Renders the text as HTML, so the <br> joins become line breaks, and replaces any pending
	 * switch message, so one 5-second rotation runs at a time; an empty text schedules nothing
	 * further.
	 */
	private void showNotice(String text) {
		if (!TextUtils.isEmpty(text)) {
			announcementSwitcher.setText(Html.fromHtml(text));
			handler.removeMessages(MSG_SWITCH_TEXT);
			handler.sendMessageDelayed(Message.obtain(handler, MSG_SWITCH_TEXT), 5000L);
		}
	}

	/**
	 * Shows the receive-shovel message for 10 seconds, or hides the marquee when there is none.
	 */
	private void showMarquee(String text){
		if(!TextUtils.isEmpty(text)){
			noticeText.setText(text);
			noticeText.setVisibility(View.VISIBLE);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_RECEIVE), 10000);
		} else {
			noticeText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * countDownTime is in seconds; only 1 to 43,199 (under 12 hours) starts a countdown, code 1002
	 * carrying the value, while any other value posts 1003 and hides the layout.
	 */
	private void scheduleCountdown(long countDownTime) {
		// 倒计时在12小时内时才显示
		if (countDownTime > 0 && countDownTime < 12 * 60 * 60){
			gameEvent.code = 1002;
			Bundle bundle = new Bundle();
			bundle.putLong("count_down_time", countDownTime);
			gameEvent.setBundle(bundle);
			countdownLayout.setVisibility(View.VISIBLE);
		} else {
			gameEvent.code = 1003;
			countdownLayout.setVisibility(View.GONE);
		}
		// This page is registered too, so the post also reaches onEventMainThread, where neither
		// code matches.
		EventBus.getDefault().post(gameEvent); // 通知倒计时开始或结束
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		return tv;
	}

	/**
	 * Before the start, with ms left at least the duration, the duration is subtracted and the
	 * count-down title is used, so the clock shows time to the start. Otherwise the crazy-down
	 * title shows time to the end. remainingSeconds keeps the full value either way.
	 */
	private void updateCountdown(long millisUntilFinished) {
		remainingSeconds = millisUntilFinished / 1000;
		String title;
		long durMillisTime = durationSeconds * 1000;
		String name = TextUtils.isEmpty(activityName) ? "" : activityName;
		if (millisUntilFinished >= durMillisTime){
			millisUntilFinished = millisUntilFinished - durMillisTime;
			title = String.format(getString(R.string.count_down), name);
		} else {
			title = String.format(getString(R.string.crazy_down), name);
		}
		((TextView)rootView.findViewById(R.id.tv_countdown_title)).setText(title);
		// Example: a duration of 3600 s and 5,400,000 ms left give 1,800,000 ms to the start,
		// shown as 00:30:00; hours wrap at 24, so days are not shown.
		int second = (int) (millisUntilFinished / 1000) % 60;
		int minute = (int) (millisUntilFinished / (1000 * 60) % 60);
		int hour = (int) (millisUntilFinished / (1000 * 60 * 60) % 24);
		
		((TextView)rootView.findViewById(R.id.tv_time_second)).setText(String.format("%02d", second));
		((TextView)rootView.findViewById(R.id.tv_time_minute)).setText(String.format("%02d", minute));
		((TextView)rootView.findViewById(R.id.tv_time_hour)).setText(String.format("%02d", hour));
	}

	@Override
	public boolean onBackPressed() {
		// Reports back as handled while the dig animation is shown, so the user stays on the page
		// until the dig ends.
		if (digAnimLayout.isShown()) {
			return true;
		} else {
			return false;
		}
	}

}
