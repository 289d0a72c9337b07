package com.baidu.android.pay.net;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * Sends a proved card with a new password to reset the pay password.
 */
public class BindCardNetLayer {

    private final Context context;

    public BindCardNetLayer(Context context) {
        this.context = context;
    }

    public void bindCard(String cardNo, String trueName, String identityCode, String phoneNumber,
            String vcode, String mobilePass, String mobilePassConfirm, String validDate, String cvv2,
            String channelNo, Handler handler) {
        new PayRequestTask(context, WalletRequests.createResetPasswordRequest(cardNo, trueName, identityCode,
                phoneNumber, vcode, mobilePass, mobilePassConfirm, validDate, cvv2, channelNo),
                BaseResponse.class, handler).start();
    }
}
