package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * Reply to the password check before an SMS pay: a right password opens the SMS screen with the
 * password and the selected card; a wrong one is shown under the password box.
 */
class SmsCheckResultHandler extends BaseActivityHandler {
    final PwdPayActivity activity;

    SmsCheckResultHandler(PwdPayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        String tip = msg.obj instanceof String ? (String) msg.obj : "";
        switch (msg.what) {
        case Constants.MSG_SUCCESS:
            Intent intent = new Intent(activity, PwdPaySmsActivity.class);
            intent.putExtra("extra_pay_pass", activity.pwdInput.getPwd());
            intent.putExtra("extra_bond_card", activity.bondCards[activity.selectedIndex]);
            activity.startActivity(intent);
            break;
        case Constants.MSG_PWD_ERROR:
            activity.errorArea.setVisibility(View.VISIBLE);
            activity.showErrorTip(tip.length() > 0 ? tip
                    : activity.getString(ResourceUtil.getStringId(activity, "ebpya_password_wrong")));
            activity.pwdInput.resetPwd();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
