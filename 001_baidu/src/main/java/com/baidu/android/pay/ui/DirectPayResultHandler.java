package com.baidu.android.pay.ui;

import android.os.Message;
import android.view.View;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

/**
 * Reply to a password pay without SMS. MSG_SUCCESS goes to handlePayAccept, which keeps dialog 1 up
 * while the state is asked for. A wrong password is shown under the password box, which is
 * cleared; other refusals are toasted.
 */
class DirectPayResultHandler extends BaseActivityHandler {
    final PwdPayActivity activity;

    DirectPayResultHandler(PwdPayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String tip = msg.obj instanceof String ? (String) msg.obj : "";
        switch (msg.what) {
        case Constants.MSG_SUCCESS:
            activity.handlePayAccept(msg);
            return;
        case Constants.MSG_PWD_ERROR:
            activity.errorArea.setVisibility(View.VISIBLE);
            activity.showErrorTip(tip.length() > 0 ? tip
                    : activity.getString(ResourceUtil.getStringId(activity, "ebpya_password_wrong")));
            activity.pwdInput.resetPwd();
            break;
        case Constants.MSG_SERVER_ERROR:
        case Constants.MSG_CERT_ERROR:
            activity.showErrorMessage(tip);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
        GlobalUtil.safeDismissDialog(activity, 1);
        PayStatisticsUtil.onEvent(activity, StatServiceEvent.ONE_KEY_PAY_ACCEPT_FAIL, String.valueOf(msg.arg2));
    }
}
