/*
 * Click handler that reports a cancel to the client through the welcome activity's
 * callBackClientCancel.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final WelcomeActivity activity;

	CancelClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.callBackClientCancel();
	}
}
