/*
 * Handles the result of setting a password. A String in msg.obj becomes the error text, otherwise
 * it stays empty, and dialog 1 is dismissed for every message. On success it sets
 * RESULT_CODE_FINISH, tells PasswordUtil and finishes. A certificate error shows that text, and
 * every other message goes to BaseActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

@SuppressLint("HandlerLeak")
final class PwdConfirmResultHandler extends BaseActivityHandler {
    final PwdConfirmActivity activity;

    PwdConfirmResultHandler(PwdConfirmActivity act) {
        super(act);
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        String errorMsg = "";
        if (msg.obj != null && msg.obj instanceof String) {
            errorMsg = (String) msg.obj;
        }
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
        case Constants.MSG_SUCCESS:
            // RESULT_CODE_FINISH is set before finish so the caller receives it.
            activity.setResult(PwdSetActivity.RESULT_CODE_FINISH);
            PasswordUtil.getPassWordInstance().setPwdSucceed();
            activity.finish();
            break;
        case Constants.MSG_CERT_ERROR:
            activity.showCertError(errorMsg);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

}
