/*
 * Shows a confirmation dialog built from the protocol message that ShareLocationMgr returns, and
 * on confirm opens the app's web shell page at the link in that message. showProtocolDialog asks
 * the manager for the message and unwraps its JSON twice through AlertParser. It falls back to a
 * fixed page address when the link is missing or invalid, and shows the dialog only while the held
 * activity is alive and not finishing; openWebPage does the navigation.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.sharelocation.object.parser.AlertParser;
import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ProtocolDialogHelper {
	
	/**
	 * Held weakly; once the activity has been collected or is finishing, showProtocolDialog shows
	 * nothing.
	 */
	private WeakReference<Activity> activityRef;
	
	public ProtocolDialogHelper(Activity context) {
		activityRef = new WeakReference<Activity>(context);
	}
	
	public void showProtocolDialog() {
		Bundle param = new Bundle();
		param.putString("type", "protocol");
		ShareLocationMgr api = ShareLocationMgr.getInstance();
		// The manager writes its JSON reply into the same bundle under "ret"; when the call
		// returns false no dialog is shown at all.
		if (api.getActivityMsgBody(param)) {
			String url = null;
			String alert = null;
			String jsonString = param.getString("ret");
			try {
				JSONObject json = new JSONObject(jsonString);
				AlertInfo msg = new AlertParser().parseAlert(json);
				alert = msg.alert;
				// the alert text itself holds the JSON with the message and the link
				msg = new AlertParser().parseAlert(new JSONObject(alert));
				alert = msg.alert;
				url = msg.url;
				if (url == null || url.length() <= 0 || !URLUtil.isValidUrl(url)) {
					url = "http://maps.example/map/";
				}
			} catch (Exception e) {
				// Any parse failure also lands on the fallback page, and alert keeps whatever was
				// read before the failure, which can still be null.
				url = "http://maps.example/map/";
			}
			
			// Copied into a final local so the anonymous click listener can capture it.
			final String finalurl = url;
			Activity activity = activityRef.get();
			if (activity!=null && !activity.isFinishing()) {
				Dialog alertDialog = new BMAlertDialog.Builder(activity).
				setMessage(alert).
				setTitle("提示").
				setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openWebPage(finalurl);
							}
						}).
				setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		}
	}
	
	protected void openWebPage(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		// Stamps a start time for the web shell page in PerformanceMonitor just before navigating.
		PerformanceMonitor.getInstance().addStartTime("WebShellPG",System.currentTimeMillis());
		TaskManagerFactory.getTaskManager().navigateTo(BaiduMapApplication.getInstance(),
				WebShellPage.class.getName(), bundle);
	}

}
