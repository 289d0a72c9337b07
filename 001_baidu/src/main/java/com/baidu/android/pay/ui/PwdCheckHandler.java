package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.net.PasswordNetLayer;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * Reply to a password check. A right password ends the check (flow 1) or goes on to setting the
 * new password with the server's session key (flow 3). A wrong one is shown and the box cleared;
 * another refusal offers to call customer service (dialog 17).
 */
class PwdCheckHandler extends BaseActivityHandler {
    final PwdCheckActivity activity;

    PwdCheckHandler(PwdCheckActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        String tip = msg.obj instanceof String ? (String) msg.obj : "";
        switch (msg.what) {
        case Constants.MSG_SUCCESS:
            if (activity.pwdFrom == 3) {
                PasswordNetLayer.PwdCheckResponse response = (PasswordNetLayer.PwdCheckResponse) msg.getData()
                        .getSerializable("extra_pay_result");
                Bundle bundle = activity.getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("pwd_from", 3);
                bundle.putString("pwd_session_key", response.content == null ? null : response.content.sess_key);
                activity.startActivityWithExtras(bundle, PwdSetActivity.class);
            } else {
                PasswordUtil.getPassWordInstance().checkPwdSucceed();
            }
            activity.finish();
            break;
        case Constants.MSG_PWD_ERROR:
            activity.showErrorTip(tip.length() > 0 ? tip
                    : activity.getString(ResourceUtil.getStringId(activity, "ebpya_password_wrong")));
            activity.resetPwd();
            break;
        case Constants.MSG_SERVER_ERROR:
            activity.mDialogMsg = tip;
            GlobalUtil.safeShowDialog(activity, 17, "");
            activity.resetPwd();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
