/*
 * Dialog cancel listener: cancelling the dialog, by back key or outside touch, reports a client
 * cancel through callBackClientCancel.
 */
package com.baidu.android.pay.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final WelcomeActivity activity;

	CancelDialogListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.callBackClientCancel();
	}
}
