/*
 * Shows text as a toast, but only while this app's package owns the base activity of the topmost
 * running task, and only one such toast at a time.
 */
package com.baidu.walknavi.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class TipTool {

	/**
	 * Kept static across calls so that each new toast first cancels the one before it.
	 */
	static Toast mToast = null;

	/**
	 * 以悬浮窗提示文本
	 * @param context 上下文对象
	 * @param error 提示文本内容
	 */
	public static void onCreateToastDialog(Context context, String error) {
		if (context != null) {

			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			// getRunningTasks(1) returns at most the top task; if its base activity belongs to
			// another package, no toast is shown.
			if (runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0) != null
					&& context.getPackageName().equals(runningTaskInfos.get(0).baseActivity.getPackageName())) {
				if (mToast != null) {
					mToast.cancel();
				}

				// 0 equals Toast.LENGTH_SHORT; text longer than 15 characters, for example a
				// 16-character message, gets LENGTH_LONG.
				int duration = 0;
				if (error.length() > 15) {
					duration = Toast.LENGTH_LONG;
				}

				mToast = Toast.makeText(context, error, duration);
				mToast.show();
			}
		}
	}

	public class ToastHolder {
		int in;
	}

}
