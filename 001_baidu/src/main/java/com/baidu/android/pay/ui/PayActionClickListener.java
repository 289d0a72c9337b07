package com.baidu.android.pay.ui;

import android.view.View;

class PayActionClickListener implements View.OnClickListener {
	final AbstractPayActivity activity;

	PayActionClickListener(AbstractPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The paying dialog is shown only when isReady returns true.
		if (activity.isReady()) {
			activity.showPayingDialog();
		}
	}
}
