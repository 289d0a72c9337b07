/*
 * Click handler that starts a password check through the PasswordUtil singleton, passing a
 * PasswordCheckListener that leads to bind pay or a client cancel.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.PasswordUtil;

class PasswordCheckClickListener implements View.OnClickListener {
	final WelcomeActivity activity;

	PasswordCheckClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		PasswordUtil.getPassWordInstance().checkPwd(activity,
				new PasswordCheckListener(this));
		return;
	}
}
