package com.baidu.wallet.bankcard;

import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.data.PayDataManager;

/**
 * Shows the refreshed user info once PayDataManager has it.
 */
class UserInfoCallback extends Handler {
    final MyBankCardActivity activity;

    UserInfoCallback(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == Constants.MSG_SUCCESS && activity.payContent != null) {
            activity.payContent.user = PayDataManager.getInstance().getUserInfo();
            activity.bankCardLayout.setData(true, activity.payContent, activity);
        }
    }
}
