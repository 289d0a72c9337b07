/*
 * Same callbacks as WelcomePwdRetryListener: startPay on success and callBackClientCancel on
 * failure, both on the welcome activity.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class WelcomePwdSucceedListener implements PwdListener {
	final WelcomeActivity activity;

	WelcomePwdSucceedListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceed() {
		activity.startPay();
	}

	@Override
	public void onFail() {
		// 非自动关闭
		activity.callBackClientCancel();
	}

}
