/*
 * Handles the card-check result in BindSecondCredit2Activity, and dismisses dialog 1 before
 * reading any message. On success it copies a present send_sms_by_bfb flag into bindFastInfo, puts
 * that object into the intent extras and starts BindThirdActivity for result with request code 0.
 * Server error 10007 is shown as a toast; all other codes go to BaseActivityHandler.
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
class BindSecondCredit2ResultHandler extends BaseActivityHandler
{
    final BindSecondCredit2Activity activity;
    
    BindSecondCredit2ResultHandler(BindSecondCredit2Activity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        GlobalUtil.safeDismissDialog(activity, 1);
        String errTxt = "";
        if (msg.obj instanceof String)
        {
            errTxt = (String) msg.obj;
        }

        switch (msg.what)
        {
        case Constants.MSG_SUCCESS:
        {
            Bundle bundle = activity.getIntent().getExtras();

            CheckCardInfoResponse ccr = (CheckCardInfoResponse) msg.getData().getSerializable("extra_pay_result");
            // When ccr or its content is null, the flag keeps whatever value bindFastInfo already
            // had, and the flow still continues to the third step.
            if (ccr != null)
            {
                if (ccr.content != null)
                {
                    LogUtil.logd("ccr.content.send_sms_by_bfb=" + ccr.content.send_sms_by_bfb);
                    activity.bindFastInfo.setmNeedSms(ccr.content.send_sms_by_bfb);
                } else
                {
                    LogUtil.logd("22222222222222222222222222222");
                }
            } else
            {
                LogUtil.logd("111111111111111");
            }
            // Logs what isNeedCheckSms reports after the optional update, which may be the earlier
            // value.
            LogUtil.logd("send_sms_by_bfb=" + activity.bindFastInfo.isNeedCheckSms());

            bundle.putSerializable("deliver_bind_info", activity.bindFastInfo);

            // 跳转到第三步，填写短信验证码
            activity.startActivityForResultWithExtras(bundle, BindThirdActivity.class, 0);

        }
            break;
        case Constants.MSG_SERVER_ERROR:
            // Error 10007 toasts the server text through activity.toast; a null or non-String
            // payload toasts an empty string.
            if (msg.arg2 == 10007)
            {
                activity.toast(errTxt);
            } else
            {
                super.handleMessage(msg);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }

    }
}
