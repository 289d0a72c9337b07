package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 15's fill-in button: opens binding from 2 to complete the card stored in activity.card.
 */
class FillInfoClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    FillInfoClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 15);
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("bind_base_from", 2);
        bundle.putSerializable("has_binded_card", activity.card);
        activity.startActivityWithExtras(bundle, BindFirstActivity.class);
    }
}
