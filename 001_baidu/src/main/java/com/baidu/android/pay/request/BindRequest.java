package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.GetCardInfoResponse;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * Asks what the server knows of a card number, the first bind step.
 */
public class BindRequest {

    private final Context context;

    public BindRequest(Context context) {
        this.context = context;
    }

    public void request(String requestType, String cardNo, String cardNoBind, String isTransfer, Handler handler) {
        new PayRequestTask(context, WalletRequests.createCardInfoRequest(requestType, cardNo, cardNoBind, isTransfer),
                GetCardInfoResponse.class, handler).start();
    }
}
