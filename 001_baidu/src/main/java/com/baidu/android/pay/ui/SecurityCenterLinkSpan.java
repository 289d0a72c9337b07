/*
 * Clickable text span drawn in the link colour without an underline. When tapped, it opens the
 * security center activity by class name inside the host app's own package.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;

class SecurityCenterLinkSpan extends ClickableSpan {
	final BindBaseActivity activity;

	SecurityCenterLinkSpan(BindBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ResourceUtil.getColor(activity.getBaseContext(),
				"ebpay_text_link_nomal")); // 设置超链接颜色
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		// intent_from carries 1000 for the target to read; setClassName uses the current package,
		// so that class must be part of this app.
		intent.putExtra("intent_from", 1000);
		intent.setClassName(activity.getPackageName(),
				"com.baidu.wallet.ui.SecurityCenterActivity");
		activity.startActivity(intent);
	}
}
