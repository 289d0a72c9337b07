/*
 * Forwards a tap on the close button to the password pay activity's client-cancel callback.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class PayCancelClickListener implements View.OnClickListener {
	final PwdPayActivity activity;
	PayCancelClickListener(PwdPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
        activity.callBackClientCancel();
    }
}
