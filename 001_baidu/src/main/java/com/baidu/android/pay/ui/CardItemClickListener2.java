package com.baidu.android.pay.ui;

import android.view.View;
import android.widget.AdapterView;

class CardItemClickListener2 implements AdapterView.OnItemClickListener {
	final SelectBindCardActivity activity;

	CardItemClickListener2(SelectBindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The position is stored before the list is redrawn. After that the activity is told which
		// row was picked.
		activity.selectedPosition = arg2;
		activity.cardAdapter.notifyDataSetChanged();
		activity.onCardSelected(activity.selectedPosition);
	}
}
