/*
 * Click handler that clears only the cardNoInput field of the bind form; other inputs keep their
 * text.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ClearPayInputClickListener implements View.OnClickListener {
	final BindBaseActivity activity;

	ClearPayInputClickListener(BindBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cardNoInput.setText("");
	}
}
