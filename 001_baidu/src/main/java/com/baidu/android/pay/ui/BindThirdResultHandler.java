/*
 * Handles SMS-verification results in BindThirdActivity. Every message first dismisses dialog 1
 * and calls endSmsSend. Success then shows the password dialog, MSG_CERT_ERROR shows a certificate
 * error, and other codes go to BaseActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.util.GlobalUtil;

@SuppressLint("HandlerLeak")
class BindThirdResultHandler extends BaseActivityHandler {

    final BindThirdActivity activity;

    BindThirdResultHandler(BindThirdActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        // Runs before the switch, so the sending state ends on success and on every error alike.
        activity.endSmsSend();
        String errMessage = "";
        if (null != msg.obj) {
            if (msg.obj instanceof String) {
                errMessage = (String) msg.obj;
            }
        }
        switch (msg.what) {
        // MSG_CERT_ERROR shows a certificate error with the server text, which is empty for a
        // non-String payload.
        case Constants.MSG_CERT_ERROR: {
            activity.showCertError(errMessage);

        }
            break;
        case Constants.MSG_SUCCESS:
            activity.showPasswordDialog();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
