package com.baidu.android.pay.util;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * Unbinding a card, proved either by the pay password or by an SMS code sent to the card's
 * phone. Results reach the handler as the Constants message codes.
 */
public final class UnBindCardUtil {

    private UnBindCardUtil() {
    }

    public static void startUnBindByPWD(Context context, String cardNo, String pwd, Handler handler) {
        new PayRequestTask(context, WalletRequests.createCardUnbindRequest(cardNo, null, null, pwd),
                BaseResponse.class, handler).start();
    }

    public static void startUnBindBySms(Context context, String cardNo, String phone, String vcode,
            Handler handler) {
        new PayRequestTask(context, WalletRequests.createCardUnbindRequest(cardNo, phone, vcode, null),
                BaseResponse.class, handler).start();
    }

    public static void getBfbSmsCode(Context context, String phone, String cardNo, Handler handler) {
        new PayRequestTask(context, WalletRequests.createSendSmsRequest(context, phone, cardNo),
                BaseResponse.class, handler).start();
    }
}
