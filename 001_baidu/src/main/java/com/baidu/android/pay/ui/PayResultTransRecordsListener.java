/*
 * On click, acts only when status is 0 and the payment came from huafei or zhuanzhang. It then
 * opens TransRecordsActivity and reports to the client: success if notify is non-empty, otherwise
 * error 1. Any other status or source makes the click do nothing.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class PayResultTransRecordsListener implements View.OnClickListener {

    final PayResultActivity activity;

    PayResultTransRecordsListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.status == 0) {
            if ("pay_from_huafei".equals(activity.mPayinfo.getPayFrom()) || "pay_from_zhuanzhang".equals(activity.mPayinfo.getPayFrom())) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                // The activity is resolved by class name inside this app's own package.
                intent.setClassName(activity.getPackageName(), "com.baidu.wallet.ui.TransRecordsActivity");
                activity.startActivity(intent);
                // 本地直接返回给客户

                if (activity.payStateContent != null && !TextUtils.isEmpty(activity.payStateContent.notify)) {
                    activity.callBackClientSuccess(activity.payStateContent);
                } else {
                    activity.callBackClientError(1, activity.payStateContent);
                }
            }
        }
    }
}
