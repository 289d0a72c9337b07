package com.baidu.android.pay;

import android.app.Activity;
import android.content.Intent;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.PayStateContent;

/**
 * Hands a payment's outcome to the client's PayCallBack once and closes the pay screens.
 */
public final class PayResultNotifier {

    private PayResultNotifier() {
    }

    /**
     * The text the client receives, e.g. "statecode={2};order_no={42};notify={};".
     */
    public static String buildResult(int status, PayStateContent content) {
        String orderNo = content == null || content.order_no == null ? "" : content.order_no;
        String notify = content == null || content.notify == null ? "" : content.notify;
        return "statecode={" + status + "};order_no={" + orderNo + "};notify={" + notify + "};";
    }

    public static void notifyResult(Activity activity, int status, String result) {
        PayCallBack callBack = BaiduPay.getInstance().getPayBack();
        if (callBack != null) {
            callBack.onPayResult(status, result);
        }
        PayDataManager.getInstance().reset();
        activity.sendBroadcast(new Intent(Constants.ACTION_EXIT));
        activity.finish();
    }
}
