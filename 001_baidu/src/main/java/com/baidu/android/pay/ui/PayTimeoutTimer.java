package com.baidu.android.pay.ui;

import android.os.CountDownTimer;

import com.baidu.android.pay.model.QueryTransResponse;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * After the server took a payment, asks for its state every interval until it is known or the
 * time is up; replies go to the activity's QueryResultHandler. The time left is kept in
 * timeoutMillis, 0 once it is up. isCancelled marks a query still waiting for its reply.
 */
class PayTimeoutTimer extends CountDownTimer {
    final BasePayActivity activity;
    private final String orderNo;
    private final String bankNo;

    PayTimeoutTimer(BasePayActivity activity, long timeout, long interval, String orderNo, String bankNo) {
        super(timeout, interval);
        this.activity = activity;
        this.orderNo = orderNo;
        this.bankNo = bankNo;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.timeoutMillis = millisUntilFinished;
        if (!activity.isCancelled) {
            query();
        }
    }

    @Override
    public void onFinish() {
        activity.timeoutMillis = 0;
        query();
    }

    private void query() {
        activity.isCancelled = true;
        new PayRequestTask(activity, WalletRequests.createEasypayStateRequest(orderNo, bankNo),
                QueryTransResponse.class, activity.resultHandler).start();
    }
}
