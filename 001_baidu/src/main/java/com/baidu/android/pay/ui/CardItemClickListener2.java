/*
 * List item click handler for choosing a bound card: it stores the tapped position, refreshes the
 * card adapter, then tells the activity which card was chosen.
 */
package com.baidu.android.pay.ui;

import android.view.View;
import android.widget.AdapterView;

class CardItemClickListener2 implements AdapterView.OnItemClickListener {
	final SelectBindCardActivity activity;

	CardItemClickListener2(SelectBindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedPosition = position;
		activity.cardAdapter.notifyDataSetChanged();
		// Passes the stored selectedPosition, not the raw argument, so both always agree.
		activity.onCardSelected(activity.selectedPosition);
	}
}
