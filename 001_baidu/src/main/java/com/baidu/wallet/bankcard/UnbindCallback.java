package com.baidu.wallet.bankcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * Result of an unbind: done closes the screen with RESULT_OK, so the card list reloads; a refusal
 * is toasted.
 */
class UnbindCallback extends Handler {
    final Activity activity;

    UnbindCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        if (msg.what == Constants.MSG_SUCCESS) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            GlobalUtil.toast(activity, msg.obj instanceof String && ((String) msg.obj).length() > 0
                    ? (String) msg.obj : ResourceUtil.getString(activity, "ebpay_req_fail"));
        }
    }
}
