/*
 * Cancels the pending request of the shared ShareLocationMgr instance whenever the dialog it is
 * attached to is cancelled.
 */
package com.baidu.baidumaps.sharelocation.widget.dialog;

import android.content.DialogInterface;

import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;

/**
 * 位置分享取消监听
 */
public class LocationCancelListener implements DialogInterface.OnCancelListener {
	
	@Override
	public void onCancel(DialogInterface dialog) {
		ShareLocationMgr.getInstance().cancelRequest();
	}
	
}
