/*
 * Shows the download screen for a separate TTS service APK and moves it through the status codes
 * defined in LYTTSDef. Each click on the status area reads the current status from LYTTSUtil and
 * then starts, pauses, resumes or retries the download, opens the installer, or switches the voice
 * setting. The downloader reports from its own thread through a callback that posts to mHandler,
 * so status views are changed in changeToStatus on the main thread. At 100 percent the file's MD5
 * is checked on a worker thread and the result comes back as another handler message, while a
 * package broadcast receiver refreshes the screen when the service app is removed.
 */
package com.baidu.baidunavis.tts.download;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.ui.widget.BNDialogBuilder;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.io.File;
import java.text.DecimalFormat;

public class LYTTSDownloadActivity extends BaseGPSOffTask implements
		View.OnClickListener {
	/**
	 * The single callback instance handed to the downloader in startDownload and addCallback, and
	 * removed again in onDestroy so the task stops posting to this screen.
	 */
	LYTTSDownloader.LYTTSDownloadCallback callback = null;
	TextView statusTv;
	ProgressBar progressBar;
	View clickView;
	View backBtn;
	View resumeBtn;
	Dialog networkDialog;
	/**
	 * Read once from the launching intent and passed to every LYTTSUtil.getStatus call on this
	 * screen.
	 */
	boolean isRunningNavi;

	// 是否正在计算md5 避免重复计算
	boolean isCalculatingMD5;

	LYTTSPackageReceiver receiver;// 包安装、卸载广播接收

	/**
	 * Created during construction on the main thread, so its messages are handled there; the
	 * download and MD5 threads post here instead of touching views. arg1 carries the percent for
	 * MSG_UPDATE and the status for MSG_CHANGE_STATUS, where arg2 is the progress.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LYTTSDef.MSG_UPDATE:
				updateProgress(msg.arg1);
				break;

			case LYTTSDef.MSG_ERROR:
				// On a download error the task is stopped and dropped from the downloader, then
				// the status is looked up again rather than assumed.
				LYTTSDownloader.getInstance().stopDownload(LYTTSDef.TTS_SERVICE_APK_URL);
				changeToStatus(LYTTSDef.TYPE_UNKNOWN, -1);
				break;

			case LYTTSDef.MSG_CHANGE_STATUS:
				changeToStatus(msg.arg1, msg.arg2);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_tts_download);
		isRunningNavi = getIntent().getBooleanExtra(
				LYTTSDef.BUNDLE_KEY_IS_RUNNING_NAVI, false);
		initView();
		// Registered here and unregistered in onDestroy, so this receiver only sees package
		// changes while the screen exists.
		registerPackageReceiver();
	}

	/** 注册安装、卸载广播 */
	private void registerPackageReceiver() {
		receiver = new LYTTSPackageReceiver();
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a package: data URI; without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		this.registerReceiver(receiver, filter);
	}

	private void unregisterPackageReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	public void initView() {
		statusTv = (TextView) findViewById(R.id.nav_tts_download_status);
		progressBar = (ProgressBar) findViewById(R.id.nav_tts_download_pb);
		clickView = findViewById(R.id.nav_tts_download_ll);
		backBtn = findViewById(R.id.nav_settings_back);
		TextView titleTv = (TextView) findViewById(R.id.nav_settings_top_title);
		titleTv.setText(R.string.nav_settings_tts_title);
		resumeBtn = findViewById(R.id.nav_tts_download_resume);

		// Worked example: 5095261 bytes / 1048576 = 4.859..., which the #.00 pattern shows as
		// 4.86M.
		double packageSize = (double) LYTTSDef.TTS_SERVICE_APK_SIZE / (double) (1024 * 1024);
		TextView downloadSizeTv = (TextView) findViewById(R.id.nav_tts_download_size);
		if (packageSize > 0) {
			DecimalFormat df = new DecimalFormat("#.00");
			downloadSizeTv.setText(new StringBuilder()
					.append(df.format(packageSize)).append("M").toString());
		}

		backBtn.setOnClickListener(this);
		clickView.setOnClickListener(this);
		resumeBtn.setOnClickListener(this);

		// These methods run on the download thread, so both only post messages to mHandler.
		callback = new LYTTSDownloader.LYTTSDownloadCallback() {

			@Override
			public void updateProgress(int progress) {
				mHandler.sendMessage(mHandler.obtainMessage(
						LYTTSDef.MSG_UPDATE, progress, 0));
			}

			@Override
			public void onError() {
				mHandler.sendEmptyMessage(LYTTSDef.MSG_ERROR);
			}
		};

		// 正在下载中，添加监听回调
		if (LYTTSUtil.getStatus(isRunningNavi) == LYTTSDef.TYPE_DOWNLOADING) {
			// A task started on an earlier visit to this screen may still be running; attaching
			// this screen's callback makes its progress show here. Otherwise the callback is
			// attached when startDownload is called.
			LYTTSDownloader.getInstance().addCallback(
					LYTTSDef.TTS_SERVICE_APK_URL, callback);
		}

		// TYPE_UNKNOWN makes changeToStatus look the status up, so the first display matches the
		// current state.
		changeToStatus(LYTTSDef.TYPE_UNKNOWN, -1);
	}

	public void onClick(View v) {
		// 点击下载
		if (v == clickView) {
			// The action depends on the status read at click time, not on what the screen last
			// showed.
			int type = LYTTSUtil.getStatus(isRunningNavi);
			switch (type) {
			case LYTTSDef.TYPE_CLICK_TO_DOWNLOAD: {
				if (!LYTTSUtil.isSdcardMounted()) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_sdcard_not_mounted),
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_network_not_available),
							Toast.LENGTH_SHORT).show();
				} else {
					// 1 表示当前为WiFi网络
					if (1 == Integer
							.parseInt(NetworkUtils.getCurrentNetMode(this))) {
						// The download starts at once only when the network mode reads 1;
						// otherwise the dialog asks first and its OK button starts it.
						startDownload();
						changeToStatus(LYTTSDef.TYPE_DOWNLOADING, -1);
					} else {
						showNetworkDialog();
					}
					NavUserBehaviour.getInstance().sendBehaviourLog("00129");
				}
				break;
			}

			// 下载停止
			case LYTTSDef.TYPE_DOWNLOAD_STOP: {
				if (!LYTTSUtil.isSdcardMounted()) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_sdcard_not_mounted),
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_network_not_available),
							Toast.LENGTH_SHORT).show();
				} else {
					if (1 == Integer
							.parseInt(NetworkUtils.getCurrentNetMode(this))) {
						startDownload();
						changeToStatus(LYTTSDef.TYPE_DOWNLOADING, -1);
					} else {
						showNetworkDialog();
					}
					NavUserBehaviour.getInstance().sendBehaviourLog("00131");
				}
				break;
			}

			// 下载中
			case LYTTSDef.TYPE_DOWNLOADING: {
				stopDownload();
				changeToStatus(LYTTSDef.TYPE_DOWNLOAD_STOP, -1);
				// Drops progress messages already queued by the download thread, which would
				// otherwise switch the display back to the downloading state after the pause.
				mHandler.removeMessages(LYTTSDef.MSG_UPDATE);
				NavUserBehaviour.getInstance().sendBehaviourLog("00130");
				break;
			}

			// 下载完成
			case LYTTSDef.TYPE_DOWNLOADED:
				// Nothing happens while the downloaded file waits for its MD5 check.
				break;

			// 下载成功
			case LYTTSDef.TYPE_DOWNLOADED_SUCCESS: {
				NavUserBehaviour.getInstance().sendBehaviourLog("00133");
				// Opens the system package installer on the downloaded APK; an empty path is
				// reported with the unmounted-card message.
				String path = LYTTSUtil.getTTSServiceAPKPath();
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(path)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_sdcard_not_mounted),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// 下载失败
			case LYTTSDef.TYPE_DOWNLOADED_FAIL: {
				// The file that failed the MD5 check is deleted first, even if the retry is then
				// refused for lack of card or network.
				LYTTSUtil.deleteAPKFile();
				if (!LYTTSUtil.isSdcardMounted()) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_sdcard_not_mounted),
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nav_tts_network_not_available),
							Toast.LENGTH_SHORT).show();
				} else {
					if (1 == Integer
							.parseInt(NetworkUtils.getCurrentNetMode(this))) {
						startDownload();
						changeToStatus(LYTTSDef.TYPE_DOWNLOADING, -1);
					} else {
						showNetworkDialog();
					}
				}
				break;
			}

			// 恢复使用EJTTS离线包朗读
			case LYTTSDef.TYPE_BACK_TO_EJTTS: {
				// Turns the LYTTS setting on again and shows the in-use status directly without a
				// lookup.
				NavMapAdapter.setLYTTSConfig(LYTTSDownloadActivity.this, true);
				changeToStatus(LYTTSDef.TYPE_USING_LYTTS, -1);
				Toast.makeText(getApplicationContext(),
						getString(R.string.nav_tip_tts_use_lytts),
						Toast.LENGTH_SHORT).show();
			}

			default:
				break;
			}
		}
		// 返回
		else if (v == backBtn) {
			NavUserBehaviour.getInstance().sendBehaviourLog("00128");
			goBack();
		} else if (v == resumeBtn) {
			// Turns the LYTTS setting off and reinitialises the shared player, then recomputes the
			// status.
			NavMapAdapter.setLYTTSConfig(LYTTSDownloadActivity.this, false);
			BaseTTSPlayer.getInstance().initPlayer();
			changeToStatus(LYTTSDef.TYPE_UNKNOWN, -1);
			
			NavUserBehaviour.getInstance().sendBehaviourLog("00135");
			Toast.makeText(getApplicationContext(),
					getString(R.string.nav_tip_tts_use_default),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示流量提示框 */
	private void showNetworkDialog() {
		// The dialog is built once and reused; a click while it is already showing does nothing.
		if (networkDialog != null) {
			if (!networkDialog.isShowing()) {
				networkDialog.show();
			}
		} else {
			BNDialogBuilder builder = new BNDialogBuilder(this);
			builder.setTitle(R.string.nav_title_warnning);
			builder.setMessage(String.format(
					getString(R.string.nav_off_map_tip_download), "Wi-Fi"));
			builder.setPositiveButton(R.string.nav_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Starts the download after confirmation when the network mode is not
							// 1.
							startDownload();
							changeToStatus(LYTTSDef.TYPE_DOWNLOADING, -1);
						}
					});

			builder.setNegativeButton(R.string.nav_dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			networkDialog = builder.create();
			networkDialog.show();
		}
	}

	/**
	 * Updates text, progress bar and resume button for one status. TYPE_UNKNOWN is replaced by
	 * LYTTSUtil.getStatus, and a progress of -1 means none is known, so it is read from the
	 * partial file on disk. Example: MSG_UPDATE with 37 shows the downloading text and bar at 37,
	 * while a pause passes -1 and the partial file decides the value.
	 */
	private void changeToStatus(int status, int progress) {
		if (status == LYTTSDef.TYPE_UNKNOWN) {
			status = LYTTSUtil.getStatus(isRunningNavi);
		}
		switch (status) {
		// 点击下载
		case LYTTSDef.TYPE_CLICK_TO_DOWNLOAD: {
			statusTv.setText(R.string.nav_tts_click_download);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.GONE);
			break;
		}
		// 下载停止
		case LYTTSDef.TYPE_DOWNLOAD_STOP: {
			if (progress == -1) {
				progress = LYTTSUtil.getProgress(
						LYTTSUtil.getTTSServiceDownloadingAPKPath(),
						LYTTSDef.TTS_SERVICE_APK_SIZE);
			}

			// Clamps a negative result from getProgress to 0 so the text and bar never show a
			// negative percent.
			if (progress < 0) {
				progress = 0;
			}

			statusTv.setText(getString(R.string.nav_tts_download_stop, progress));
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			resumeBtn.setVisibility(View.GONE);
			break;
		}
		// 下载中
		case LYTTSDef.TYPE_DOWNLOADING: {
			if (progress == -1) {
				progress = LYTTSUtil.getProgress(
						LYTTSUtil.getTTSServiceDownloadingAPKPath(),
						LYTTSDef.TTS_SERVICE_APK_SIZE);
			}

			if (progress < 0) {
				progress = 0;
			}

			statusTv.setText(getString(R.string.nav_tts_downloading, progress));
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			resumeBtn.setVisibility(View.GONE);
			break;
		}
		// 下载完成
		case LYTTSDef.TYPE_DOWNLOADED: {
			// Each display of this status starts an MD5 check, including when the lookup on
			// opening the screen returns it.
			statusTv.setText(R.string.nav_tts_downloaded);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.GONE);
			// 开始计算文件的MD5值
			calcMD5();
			break;
		}

		// 下载成功
		case LYTTSDef.TYPE_DOWNLOADED_SUCCESS: {
			statusTv.setText(R.string.nav_tts_downloaded_success);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.GONE);
			break;
		}

		// 下载失败
		case LYTTSDef.TYPE_DOWNLOADED_FAIL: {
			statusTv.setText(R.string.nav_tts_downloaded_fail);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.GONE);
			break;
		}

		// 验证通过，下次生效
		case LYTTSDef.TYPE_EFFECTIVE_NEXTTIME: {
			statusTv.setText(R.string.nav_tts_effective_nexttime);
			progressBar.setVisibility(View.INVISIBLE);
			// The resume button is shown in the last four statuses but is enabled only here and
			// for TYPE_USING_LYTTS.
			resumeBtn.setVisibility(View.VISIBLE);
			resumeBtn.setEnabled(true);
			break;
		}

		// 点击使用
		case LYTTSDef.TYPE_CLICK_TO_USE: {
			statusTv.setText(R.string.nav_tts_click_to_use);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.VISIBLE);
			resumeBtn.setEnabled(false);
			break;
		}

		// 已经使用离药TTS
		case LYTTSDef.TYPE_USING_LYTTS: {
			statusTv.setText(R.string.nav_tts_using_lytts);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.VISIBLE);
			resumeBtn.setEnabled(true);
			break;
		}

		// 下次恢复使用EJTTS离线包朗读
		case LYTTSDef.TYPE_BACK_TO_EJTTS: {
			statusTv.setText(R.string.nav_tts_ejtts_nexttime);
			progressBar.setVisibility(View.INVISIBLE);
			resumeBtn.setVisibility(View.VISIBLE);
			resumeBtn.setEnabled(false);
			break;
		}

		// Any other value, including TYPE_UNKNOWN returned by the lookup, falls back to the
		// download prompt text and leaves the bar and button as they were.
		default:
			statusTv.setText(R.string.nav_tts_click_download);
		}
	}

	/**
	 * Called on the main thread from MSG_UPDATE. Below 100 it only redraws. At 100 or more it
	 * logs, shows the downloaded status, which starts the MD5 check, and removes the finished task
	 * so the downloader no longer reports it as downloading.
	 */
	public void updateProgress(int progress) {
		if (progress < 100) {
			changeToStatus(LYTTSDef.TYPE_DOWNLOADING, progress);
		} else {
			NavUserBehaviour.getInstance().sendBehaviourLog("00132");
			changeToStatus(LYTTSDef.TYPE_DOWNLOADED, progress);
			LYTTSDownloader.getInstance().finishTask(LYTTSDef.TTS_SERVICE_APK_URL);
		}
	}

	private void startDownload() {
		String path = LYTTSUtil.getTTSServiceAPKPath();
		if (!TextUtils.isEmpty(path)) {
			// Clears the stored MD5 result before writing a new file; the download is for the
			// whole file, resuming from any partial .tmp file left on disk.
			LYTTSUtil.clearMD5Info();
			LYTTSDownloader.getInstance().startDownload(
					LYTTSDef.TTS_SERVICE_APK_URL,
					LYTTSDef.TTS_SERVICE_APK_SIZE, path, callback);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.nav_tts_sdcard_not_mounted),
					Toast.LENGTH_SHORT).show();
			// With no path the status is looked up again, so the screen reflects the unchanged
			// state.
			changeToStatus(LYTTSDef.TYPE_UNKNOWN, -1);
		}
	}

	private void stopDownload() {
		LYTTSDownloader.getInstance().stopDownload(LYTTSDef.TTS_SERVICE_APK_URL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches only the callback; a running download continues without this screen and is
		// re-attached in initView on the next visit.
		if (callback != null) {
			LYTTSDownloader.getInstance().removeCallback(
					LYTTSDef.TTS_SERVICE_APK_URL, callback);
		}
		unregisterPackageReceiver();
	}
	

	/**
	 * The flag is raised here and lowered by MD5Thread after it posts its result.
	 */
	private void calcMD5() {
		isCalculatingMD5 = true;
		new MD5Thread().start();
	}
	
	/**
	 * 在子线程计算文件的MD5值
	 * 
	 */
	private class MD5Thread extends Thread {

		@Override
		public void run() {
			// Hashing reads the whole APK, so it runs off the main thread and its result reaches
			// the views only through MSG_CHANGE_STATUS. With an empty path nothing is posted and
			// the flag stays set.
			String path = LYTTSUtil.getTTSServiceAPKPath();
			if (!TextUtils.isEmpty(path)) {
				String md5 = MD5.getMD5(path);
				LYTTSUtil.saveMD5Info(md5);
				Message msg = mHandler.obtainMessage();
				msg.what = LYTTSDef.MSG_CHANGE_STATUS;
				// The expected hash is compared ignoring case; the computed value is saved whether
				// or not it matches.
				if (LYTTSDef.TTS_SERVICE_APK_MD5.equalsIgnoreCase(md5)) {// md5，验证通过
					msg.arg1 = LYTTSDef.TYPE_DOWNLOADED_SUCCESS;
					msg.arg2 = -1;
				} else {
					msg.arg1 = LYTTSDef.TYPE_DOWNLOADED_FAIL;
					msg.arg2 = -1;
				}
				mHandler.sendMessage(msg);
				isCalculatingMD5 = false;
			}
		}
	}

	/** 监听安装或者卸载离线语音包广播 */
	public class LYTTSPackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// getDataString returns the full package: URI, so the check below uses contains()
				// rather than an exact name match.
				String packageName = intent.getDataString();

				if (!TextUtils.isEmpty(action)
						&& !TextUtils.isEmpty(packageName)) {
					// 判断是否为离线语音包相关更新
					if (packageName.contains(LYTTSDef.TTS_SERVICE_PACKAGE_NAME)) {
						// 安装了离线语音包
						if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						}
						// 卸载了离线语音包
						else if (Intent.ACTION_PACKAGE_REMOVED
								.equals(action)) {
							// When the service app is uninstalled, the LYTTS setting is turned off
							// and the screen recomputes its status.
							NavMapAdapter.setLYTTSConfig(
									BaiduMapApplication.getInstance(), false);
							changeToStatus(LYTTSDef.TYPE_UNKNOWN, -1);
						}
					}
				}
			}
		}
	}
}
