package com.baidu.wallet.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.ui.BindFirstActivity;

/**
 * Adds a card: with a pay password the password is checked first (PasswordCheckCallback), then
 * binding only (bind-from 1) starts.
 */
class AddCardClickListener implements View.OnClickListener {
    final MyBankCardActivity activity;

    AddCardClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PayDataManager.getInstance().hasPwd()) {
            activity.checkPassword();
        } else {
            startBind(activity);
        }
    }

    static void startBind(Activity activity) {
        Intent intent = new Intent(activity, BindFirstActivity.class);
        intent.putExtra("bind_base_from", 1);
        activity.startActivityForResult(intent, 0);
    }
}
