/*
 * Utility methods for the offline map feature, all static and sharing no fields. They decide when
 * to prompt about new offline data, show the auto-update, import-result and mobile-network
 * dialogs, and read and roll up the download state of city and province resources. Most dialogs
 * get their Activity from getAvailableContext(true), which can block for up to about three
 * seconds. Persistent state is kept in GlobalConfig, and download lists and status constants come
 * from OfflineMapManager.
 */
package com.baidu.baidumaps.base.localmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.crashreport.CrashReporter;
import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.MapDataUtil;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.LocalMapResource;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;

public class LocalMapUtil {

	// 检查数据报中离线数据更新时间字段是否变化, 若变化则记录到配置项.
	public static boolean recordUpdateTimeIfNeeded(int newUpdateTime) {
		if (newUpdateTime == -1) { // 缺省值
			return false;
		}

		if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
			return false;
		}

		boolean needTip = false;
		GlobalConfig configInfo = GlobalConfig.getInstance();
		// This is compared against the incoming value. For example, a stored 1000 and a new 5000
		// differ by 4000, which is over 3600, so the new value is recorded.
		int updateTime = configInfo.getLMDataUpdateTime(); // 配置中记录的离线数据更新时间
		long lTimeDiffer = 0; // 新的更新时间与配置中记录的时间之差
		long sysTime = System.currentTimeMillis(); // 获取当前系统时间
		long lTipTime = configInfo.getLMDataTipTime(); // 之前设置的提示时间

		lTimeDiffer = Math.abs(updateTime - newUpdateTime);

		// The 30L keeps the 30-day millisecond product (2,592,000,000) in long arithmetic, because
		// it would overflow int. Both config values are overwritten together, so the next call
		// measures from this update time and this moment.
		if ((lTimeDiffer > 3600)
				|| ((sysTime - lTipTime) > 30L * 24 * 3600 * 1000)) {
			// 更新时间相差超过3600或距上次提示超过30天时记录并返回true
			configInfo.setLMDataUpdateTime(newUpdateTime);
			configInfo.setLMDataTipTime(sysTime);
			needTip = true;
		}
		return needTip;
	}

	// 弹出开启自动更新的提示框
	public static void showAutoUpdateDialog(final int updateTime) {
        // The update time is written to GlobalConfig before auto-download is started.
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				GlobalConfig.getInstance().setIsAutoDownload(true);
				enableAutoDownload();
			}
		};
        // This does nothing, so choosing it only closes the dialog and leaves the setting
        // unchanged.
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		};

        // With true, this may sleep between retries. If no context appears, the method returns
        // without showing anything.
        Activity currentActivity = (Activity) LocalMapUtil.getAvailableContext(true);
        if (currentActivity == null || currentActivity.isFinishing()) {
        	return;
        }

		View v = View.inflate(currentActivity, R.layout.local_map_update_note, null);

		Spanned positiveSpan = Html.fromHtml("开启自动更新");
		Spanned negativeSpan = Html.fromHtml("以后再说");

		new BMAlertDialog.Builder(currentActivity).setTitle("提示").setView(v)
				.setPositiveButton(positiveSpan, okButtonListener).setNegativeButton(negativeSpan, cancelButtonListener)
				.create().show();
	}

	/**
	 * 启用自动更新功能
	 */
	public static void enableAutoDownload() {
		// 开启全自动下载
		OfflineMapManager.getInstance().startAutoDownload();

		// The main-map red point and its event are cleared only when isNewlyRed reports true.
		// Otherwise only the offline-map red point is turned off.
		RedPointManager.getInstance().setLocalMapRed(false);
		if (RedPointManager.getInstance().isNewlyRed()) {
			RedPointManager.getInstance().setMainMapMineRed(false);
			RedPointManager.getInstance().postRedPointEvent(0);
		}
	}

	/**
	 * 获取一个context。可能运行的时候获取不到，考虑要么等（background），要么取application（foreground）。
	 * @param backgroundLogic 是否在后台逻辑，比如弹窗、toast，需要上下文。
	 */
	public static Context getAvailableContext(boolean backgroundLogic) {
		// There are at most three tries. In the foreground case (false), the first null returns
		// the SDK context at once. In the background case, each null is followed by a one-second
		// sleep, including after the third try, so null comes back after about three seconds.
		for (int i = 0; i < 3; i++) {
			Context context = TaskManagerFactory.getTaskManager().getContext();
			if (context != null) {
				return context;
			} else {
				if (!backgroundLogic) {
					return MapSdk.getContext();
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is reported, and the loop goes on to the next try.
						CrashReporter.reportException(e);
					}
				}
			}
		}
		return null;
	}

	public static double getDownloadedMapSize() {
		long size = 0;
		List<LocalMapResource> downloading = OfflineMapManager.getInstance().getDownloadingList();
		for (LocalMapResource resource : downloading) {
			// Progress is used as a percentage. For example, a resource with dataSize 2000 at
			// progress 50 adds 1000. Finished resources add their full dataSize.
			size += (long) ((resource.dataSize / 100) * resource.downloadProgress);
		}
		List<LocalMapResource> downloaded = OfflineMapManager.getInstance().getDownloadedList();
		for (LocalMapResource resource : downloaded) {
			size += (long) resource.dataSize;
		}
		return size;
	}

	// 显示离线包导入是否成功或者导入结果的提示
	public static void showImportResult(int fileSum, int importSum) {
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            return;
        }
        
        // For example, with fileSum 5 and importSum 3, this logs a failure, shows "3" in the
        // dialog and reports (3, 5, 2) to the stats helper.
        if (fileSum - importSum > 0) {
			StatisticsManager.getInstance().addLog("offlinemap_import_failnumber");
		}

		// When nothing was imported, the user may still be told about data not yet imported. If no
		// files were found either, the method stops here and records no stats.
		if (importSum <= 0) {
			MapDataUtil mapDataUtil = new MapDataUtil(getAvailableContext(false));
			if (mapDataUtil.existsNotImportedData()) {
				mapDataUtil.showNotImportedDataTip();
			}
			if (fileSum <= 0) {
				return;
			}
		}

		// 点击“立即查看”时跳转到离线地图页
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				TaskManagerFactory.getTaskManager().navigateTo(
						getAvailableContext(false), LocalMapPage.class.getName());
				LocalMapStatHelper.getInstance(getAvailableContext(false)).onViewImportResult();
			}
		};
		// The success dialog is shown only for a non-zero import count. The stats call below still
		// runs when the count is zero.
		if (importSum != 0) {
			Activity currentActivity = (Activity) LocalMapUtil.getAvailableContext(true);
			if (currentActivity != null && !currentActivity.isFinishing()) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(
						currentActivity).setTitle("离线地图包导入提醒")
						.setMessage("恭喜！您已成功导入" + importSum + "个城市的离线地图包。")
						.setPositiveButton("立即查看", okButtonListener)
						.setNegativeButton("以后再说", null);
				dlg.create().show();
			}
		}

		LocalMapStatHelper.getInstance(getAvailableContext(false)).onImportResult(importSum, fileSum, fileSum - importSum);
	}

	public static void onFirstLocationCity(final int cityId) {
	}

	public static long getAvailableStorageBytes() {
        return StorageSettings.getInstance().getCurrentStorage().getAvailableBytes();
	}

	public static boolean isProvince(LocalMapResource city) {
		return city.type == 1;
	}

	public static boolean isWaiting(LocalMapResource city) {
		// Each status check compares the single downloadStatus value with one OfflineMapManager
		// constant, except isPaused, which accepts four.
		return city.downloadStatus == OfflineMapManager.STATUS_WAITING;
	}

	public static boolean isDownloading(LocalMapResource city) {
		return city.downloadStatus == OfflineMapManager.STATUS_DOWNLOADING;
	}

	/**
	 * Paused by the user, after a failure, on a network error or off Wi-Fi.
	 */
	public static boolean isPaused(LocalMapResource city) {
		int status = city.downloadStatus;
		return status == OfflineMapManager.STATUS_PAUSED || status == OfflineMapManager.STATUS_FAILED
				|| status == OfflineMapManager.STATUS_NETWORK_ERROR || status == OfflineMapManager.STATUS_WIFI_PAUSED;
	}

	public static boolean isDownloaded(LocalMapResource city) {
		return city.downloadStatus == OfflineMapManager.STATUS_FINISHED;
	}

	/**
	 * Only STATUS_FAILED counts here, while isPaused also accepts FAILED.
	 */
	public static boolean needsRetry(LocalMapResource city) {
		return city.downloadStatus == OfflineMapManager.STATUS_FAILED;
	}

	/**
	 * Any of the four paused statuses, including failed and network error, can be resumed.
	 */
	public static boolean canStart(LocalMapResource city) {
		return isPaused(city);
	}

	public static boolean canUpdate(LocalMapResource city) {
		return isDownloaded(city) && city.needUpdate;
	}

	/**
	 * A province shows the state of its cities: downloading or waiting while any city is, paused
	 * while any city is, downloaded once all are, else no state.
	 */
	public static void updateProvinceStatus(LocalMapResource province) {
		// A non-province, or a province with no children, keeps its current downloadStatus.
		if (!isProvince(province) || province.children == null || province.children.isEmpty()) {
			return;
		}
		int downloaded = 0;
		int status = OfflineMapManager.STATUS_NONE;
		// A downloading child ends the scan. A waiting child overrides paused, because paused is
		// set only while the status is still NONE. For example, [finished, paused, finished] gives
		// PAUSED with downloaded = 2, so the province does not become FINISHED.
		for (LocalMapResource city : province.children) {
			if (isDownloading(city)) {
				status = OfflineMapManager.STATUS_DOWNLOADING;
				break;
			} else if (isWaiting(city)) {
				status = OfflineMapManager.STATUS_WAITING;
			} else if (isPaused(city) && status == OfflineMapManager.STATUS_NONE) {
				status = OfflineMapManager.STATUS_PAUSED;
			} else if (isDownloaded(city)) {
				downloaded++;
			}
		}
		// All children must be finished and none waiting or paused. For example, [finished,
		// finished] gives FINISHED.
		if (status == OfflineMapManager.STATUS_NONE && downloaded == province.children.size()) {
			status = OfflineMapManager.STATUS_FINISHED;
		}
		province.downloadStatus = status;
	}

	/**
	 * Bytes as megabytes with one decimal, e.g. 1572864 gives "1.5M".
	 */
	public static String formatSize(long bytes) {
		// This is floating-point division by 2^20. String.format uses the default locale, so the
		// decimal separator can differ.
		return String.format("%.1fM", bytes / 1048576.0);
	}

	/**
	 * Off Wi-Fi the user is asked first; on Wi-Fi ok runs at once with a null dialog.
	 */
	public static void confirmMobileNetwork(Activity activity, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// For a missing or finishing activity, neither listener runs.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (NetworkUtil.isWifiConnected(activity)) {
			// The ok listener must accept a null DialogInterface here, and cancel is never called
			// on Wi-Fi.
			ok.onClick(null, 0);
		} else {
			new BMAlertDialog.Builder(activity).setTitle("提示")
					.setMessage("当前为非WiFi网络，下载离线地图将消耗流量，确定继续？")
					.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).create().show();
		}
	}

	public static void hideSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// This uses the view's own window token with no flags. A null view is ignored.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
