/*
 * Handles the card-check result in BindSecondCreditAcitvity, dismissing dialog 1 before any code
 * is read. On success it copies a present send_sms_by_bfb flag into bindFastInfo. That object then
 * goes into the intent extras before BindThirdActivity starts for result with request code 0.
 * Every other code, server errors included, goes to BaseActivityHandler, because this handler has
 * no 10007 case.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;

@SuppressLint("HandlerLeak")
class BindSecondCreditResultHandler extends BaseActivityHandler {

    final BindSecondCreditAcitvity activity;

    BindSecondCreditResultHandler(BindSecondCreditAcitvity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 请求结束后关闭对话框
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
        case Constants.MSG_SUCCESS: {
            Bundle data = msg.getData();
            CheckCardInfoResponse ccr = (CheckCardInfoResponse) data.getSerializable("extra_pay_result");
            // A missing response or content skips the flag update but still opens the third step.
            if (ccr != null && ccr.content != null) {
                LogUtil.logd("ccr.content.send_sms_by_bfb=" + ccr.content.send_sms_by_bfb);
                activity.bindFastInfo.setmNeedSms(ccr.content.send_sms_by_bfb);
            }
            LogUtil.logd("send_sms_by_bfb=" + activity.bindFastInfo.isNeedCheckSms());

            Bundle bundle = activity.getIntent().getExtras();
            bundle.putSerializable("deliver_bind_info", activity.bindFastInfo);
            
            //跳转到第三步，填写短信验证码
            activity.startActivityForResultWithExtras(bundle, BindThirdActivity.class, 0);

        }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
