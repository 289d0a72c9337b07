/*
 * Click handler that forwards any click to SelectBindCardActivity.onSelectCardClick; the clicked
 * view is ignored.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class CardSelectClickListener implements View.OnClickListener {
	final SelectBindCardActivity activity;

	CardSelectClickListener(SelectBindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSelectCardClick();
	}
}
