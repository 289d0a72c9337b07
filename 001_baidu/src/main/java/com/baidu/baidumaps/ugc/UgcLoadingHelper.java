/*
 * Keeps one process-wide progress dialog and one reusable toast in static fields. showProgress
 * closes any earlier dialog, shows a new indeterminate one and records a request type code.
 * Pressing back on the dialog cancels the request matching that code and closes it. Because the
 * state is static, only the latest dialog and code are tracked.
 */
package com.baidu.baidumaps.ugc;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.baidumaps.sharelocation.page.AddFriendPage;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.platform.comapi.favsync.FavSyncMgr;
import com.baidu.platform.comapi.search2.SearchController;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;
import com.baidu.platform.comapi.update2.UpdateManager;

import java.util.List;

public class UgcLoadingHelper {
	private static ProgressDialog progressDialog = null;
	/**
	 * Request type code of the showing dialog; -1 means there is nothing to cancel on back.
	 */
	private static int inetType = -1;
	private static Toast toast = null;
	private static final String TAG =  UgcLoadingHelper.class.getSimpleName();
	public static void showProgress(Context context, String title,
			String message, int netType) {
		// Closing first keeps the static field from losing track of a dialog that is still
		// showing.
		dismissProgress();
		progressDialog = ProgressDialog.show(context, title, message, true);
		inetType = netType;
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
				    // 点返回键时停止添加好友流程
					if (inetType == 10) {
						inetType = -1;
						if (AddFriendPage.flowState != 3) {
							AddFriendPage.flowState = 1;
							/* 等待流程状态改变 */
							while (true) {
								if (AddFriendPage.flowState == 1) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										/* 取消等待 */
										AddFriendPage.flowState = 2;
										break;
									}
								} else {
									break;
								}
							}
						}
						dismissProgress();
					}
					// Once the code is reset to -1, later back key events for the same dialog
					// return at once without cancelling anything again.
					if (inetType == -1) {
						return false;
					}
					// Each code cancels its own request, and an unlisted code only closes the
					// dialog.
					switch (inetType) {
					case 0:
						SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
						break;
					case 5:
						SearchController.getInstance().cancelCommonPlaceRequest();
						break;
					case 6:
						UpdateManager.getInstance().cancel();
						break;
					case 8:
					    ShareLocationMgr.getInstance().cancelRequest();
						break;
					case 20:
						FavoritePage.setSyncing(false);
						FavSyncMgr.getInstance().destroy();
						break;
					default:
						break;
					}
					inetType = -1;
					dismissProgress();
				}
				return false;
			}
		});
	}

	/**
	 * Returns true only when a showing dialog was cancelled, and the reference is cleared even if
	 * cancel throws; a dialog that exists but is no longer showing keeps its reference and returns
	 * false.
	 */
	public static boolean dismissProgress() {
		if (progressDialog != null && isProgressShowing()) {
			try {
				progressDialog.cancel();
			} catch (Exception e) {
				
			} finally{
				progressDialog = null;
			}
			return true;
		}
		return false;
	}

	public static boolean isProgressShowing() {
		if (progressDialog != null)
			return progressDialog.isShowing();
		else
			return false;
	}

	/**
	 * 显示toast信息
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, CharSequence msg) {
		// The toast is shown only when the base activity of the top running task belongs to this
		// app's package; otherwise the call does nothing.
		ActivityManager actManager = (ActivityManager) context
				.getSystemService("activity");
		List<ActivityManager.RunningTaskInfo> tasks = actManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0) == null
				|| !context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName())) {
			return;
		}
		// One toast is kept and reused, created with the application context, so repeated calls
		// replace its text instead of queuing new toasts.
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}

		toast.show();
	}
}
