/*
 * Handles the result of changing the password. Dialog 1 is dismissed for every message first. On
 * success it tells PasswordUtil, shows a toast, sets RESULT_CODE_FINISH and finishes. Any other
 * message reports editPwdFail and then goes to the default Handler processing.
 */
package com.baidu.android.pay.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

class PwdConfirmHandler extends Handler {
    final PwdConfirmActivity activity;

    PwdConfirmHandler(PwdConfirmActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
        case Constants.MSG_SUCCESS:
            PasswordUtil.getPassWordInstance().editPwdSucceed();
            activity.toast(ResourceUtil.getString(activity, "ebpay_modify_success"));
            activity.setResult(PwdSetActivity.RESULT_CODE_FINISH);
            activity.finish();
            break;
        default:
            PasswordUtil.getPassWordInstance().editPwdFail();
            super.handleMessage(msg);
        }
    }
}
