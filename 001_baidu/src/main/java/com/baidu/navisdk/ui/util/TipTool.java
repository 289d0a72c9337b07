/*
 * Shows a short or long toast only while the caller's app owns the top task, cancelling any
 * earlier toast kept in the shared static mToast.
 */
package com.baidu.navisdk.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * 提示工具类
 */
public class TipTool {
	public class IntHolder {
		int in;
	}

	public static void onCreateToastDialog(Context context, String strText) {
		if (context == null) {
			return;
		} else {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
					.getRunningTasks(1);
			// Skips the toast when another app's activity is in front.
			if (runningTasks == null || runningTasks.isEmpty() || runningTasks.get(0) == null
					|| !context.getPackageName().equals(runningTasks.get(0).baseActivity
					.getPackageName())) {
				return;
			}
		}
		if (mToast != null) {
			mToast.cancel();
		}
		int duration = Toast.LENGTH_SHORT;
		// A 16-character text gets LENGTH_LONG; 15 or fewer stays short.
		if (strText.length() > 15) {
			duration = Toast.LENGTH_LONG;
		}
		mToast = Toast.makeText(context, strText, duration);
		mToast.show();
	}

	static Toast mToast = null;
}
