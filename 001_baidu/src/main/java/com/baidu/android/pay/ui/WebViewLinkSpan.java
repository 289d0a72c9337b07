/*
 * Clickable text span drawn in the link colour without an underline; when tapped, it opens
 * WebViewActivity with an explicit intent that carries no extras.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;

class WebViewLinkSpan extends ClickableSpan {
	final BindBaseActivity activity;

	WebViewLinkSpan(BindBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ResourceUtil.getColor(activity.getBaseContext(),
				"ebpay_text_link_nomal")); // 设置链接颜色
		// The underline is turned off explicitly because ClickableSpan's default draw state
		// underlines link text.
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		activity.startActivity(intent);

	}

}
