/*
 * Password check callback created by PasswordCheckClickListener. It reaches the welcome activity
 * through that listener's field, starting bind pay on success and reporting a cancel on failure.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class PasswordCheckListener implements PwdListener {
	final PasswordCheckClickListener activity;

	PasswordCheckListener(PasswordCheckClickListener activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceed() {
		activity.activity.startBindPay();
	}

	@Override
	public void onFail() {
		//非自动关闭
		activity.activity.callBackClientCancel();
	}

}
