package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * Binds a proved card, with a new password when one is given.
 */
public class BindCardRequest {

    private final Context context;

    public BindCardRequest(Context context) {
        this.context = context;
    }

    public void requestBindCard(String cardNo, String trueName, String identityCode, String phoneNumber,
            String vcode, String mobilePass, String mobilePassConfirm, String validDate, String cvv2,
            String channelNo, Handler handler) {
        new PayRequestTask(context, WalletRequests.createCardBindRequest(cardNo, trueName, identityCode,
                phoneNumber, vcode, mobilePass, mobilePassConfirm, validDate, cvv2, channelNo),
                BaseResponse.class, handler).start();
    }
}
