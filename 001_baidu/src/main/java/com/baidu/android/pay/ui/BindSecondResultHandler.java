/*
 * Handles the card-check result in BindSecondActivity, which the first step opens for card types
 * other than 1. After dismissing dialog 1, it copies a present send_sms_by_bfb flag into
 * bindFastInfo and stores that object in the intent extras. It then starts BindThirdActivity
 * through startActivityWithExtras, so no result is requested. Server error 10007 is toasted with
 * the server text; other codes go to BaseActivityHandler.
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
class BindSecondResultHandler extends BaseActivityHandler {

    final BindSecondActivity activity;

    BindSecondResultHandler(BindSecondActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String errTxt = "";
        if (msg.obj instanceof String) {
            errTxt = (String) msg.obj;
        }
        // 请求结束后关闭对话框
        GlobalUtil.safeDismissDialog(activity, 1);

        switch (msg.what) {
        case Constants.MSG_SUCCESS: {
            Bundle data = msg.getData();
            CheckCardInfoResponse ccr = (CheckCardInfoResponse) data.getSerializable("extra_pay_result");
            // A null response or content keeps the flag's earlier value, and the flow still
            // proceeds to the third step.
            if (ccr != null && ccr.content != null) {
                LogUtil.logd("ccr.content.send_sms_by_bfb=" + ccr.content.send_sms_by_bfb);
                activity.bindFastInfo.setmNeedSms(ccr.content.send_sms_by_bfb);
            }
            LogUtil.logd("send_sms_by_bfb=" + activity.bindFastInfo.isNeedCheckSms());
            Bundle bundle = activity.getIntent().getExtras();
            bundle.putSerializable("deliver_bind_info", activity.bindFastInfo);

            // 跳转到第三步，填写短信验证码
            activity.startActivityWithExtras(bundle, BindThirdActivity.class);
        }
            break;
        case Constants.MSG_SERVER_ERROR:
            // A null or non-String payload makes this toast show an empty string.
            if (msg.arg2 == 10007) {
                activity.toast(errTxt);
            } else {
                super.handleMessage(msg);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
