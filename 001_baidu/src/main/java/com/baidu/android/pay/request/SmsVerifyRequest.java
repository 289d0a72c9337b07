package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * Has the server check the SMS code the wallet sent.
 */
public class SmsVerifyRequest {

    private final Context context;

    public SmsVerifyRequest(Context context) {
        this.context = context;
    }

    public void sendVerifyRequest(String phone, String vcode, String orderNo, String spNo, String price,
            Handler handler) {
        new PayRequestTask(context, WalletRequests.createVerifySmsRequest(phone, vcode, orderNo, spNo, price),
                BaseResponse.class, handler).start();
    }
}
