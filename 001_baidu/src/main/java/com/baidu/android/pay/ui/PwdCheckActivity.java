/*
 * Checks a six-digit password as soon as the sixth digit is entered. pwdFrom 1 verifies the
 * payment password and pwdFrom 3 verifies the current password before a change. In both modes the
 * entry is combined with a fresh seed, the seed is encrypted by SafePay, progress dialog 1 is
 * shown, and the request goes through PasswordNetLayer with a PwdCheckHandler for the reply. On
 * back, the PasswordUtil holder is told the check failed before the screen closes. Dialog 17
 * becomes a confirm dialog whose positive button places a customer-service call.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.view.View;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.net.PasswordNetLayer;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.NetworkUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.view.ConfirmDialog;

public class PwdCheckActivity extends PwdBaseActivity {

    @Override
    protected void initView(String title) {
        LogUtil.d("PwdCheckActivity. initView. calling activity = " + getCallingActivity());
        super.initView(title);
        // Every mode other than 3, including 1, uses the payment-password texts.
        if (pwdFrom == 3) {
            pwdTip.setText(ResourceUtil.getText(this, "ebpay_pwd_check_tip2"));
            setTitleText("ebpay_modified_pwd");
        } else {
            pwdTip.setText(ResourceUtil.getString(this, "ebpay_pwd_check_tip"));
            setTitleText("ebpay_check_pwd");
        }
        // The done button is hidden because submission starts automatically at six digits.
        doneButton.setVisibility(View.GONE);
    }

    @Override
    public void changed(int length) {
        // Shorter lengths are ignored, so nothing is sent for a partial entry.
        if (length == 6) {
            // Without a network the box is cleared, so the user must type all six digits again.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                toast(ResourceUtil.getText(this, "ebpay_no_network"));
                resetPwd();
                return;
            }
            if (pwdFrom == 1) { // 校验支付密码
                // A new seed is drawn for each attempt. The request carries the entry processed
                // with that seed together with the seed encrypted by SafePay.
                String seed = PasswordUtil.getSeed();
                String handledPwd = PasswordUtil.handlePwd(getPwd(), seed);
                String encodeSeed = SafePay.getInstance().encrypt(seed);
                String pwPh = SafePay.getInstance().getpw();
                GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getText(this, "ebpay_safe_handle"));
                new PasswordNetLayer(this).checkPwd(handledPwd, pwPh, encodeSeed, new PwdCheckHandler(this));
            } else if (pwdFrom == 3) { // 校验原密码
                String seed = PasswordUtil.getSeed();
                String handledPwd = PasswordUtil.handlePwd(getPwd(), seed);
                String encodeSeed = SafePay.getInstance().encrypt(seed);
                String pwPh = SafePay.getInstance().getpw();
                GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getText(this, "ebpay_safe_handle"));
                new PasswordNetLayer(this).checkOldPwd(handledPwd, pwPh, encodeSeed,new PwdCheckHandler(this));
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        forgetPwdView.setOnClickListener(new PwdCheckForgetListener(this));
    }

    @Override
    public void onBackPressed() {
        // Each mode reports its own failure to the holder. Other modes close without reporting.
        if (pwdFrom == 1) {
            PasswordUtil.getPassWordInstance().checkPwdFail("check failed");
        } else if (pwdFrom == 3) {
            PasswordUtil.getPassWordInstance().editPwdFail();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Dialog 17 is rebuilt on every show with the current mDialogMsg. Touches outside are
            // ignored, so the user must choose a button.
            case 17:
                ConfirmDialog customDialog = (ConfirmDialog) dialog;
                customDialog.setMessage(mDialogMsg);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setPositiveButton(ResourceUtil.getText(this, "ebpay_call_kefu"), new PwdCheckCallPhoneListener(this));
                customDialog.setNegativeButton(null, new PwdCheckDismissListener(this));
                break;
            default:
                // default behavior.
                super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "PwdCheck");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdCheck");
    }
}
