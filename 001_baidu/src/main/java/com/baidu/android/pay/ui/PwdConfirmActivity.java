/*
 * Takes the second entry of a new six-digit password and compares it with the first entry held in
 * password. The done button is enabled only when the two match, and three mismatches close the
 * screen with RESULT_CODE_RESET. showPayingDialog sends the request chosen by pwdFrom and, for
 * mode 2, by the bind origin. Outcomes return to the caller through result codes: resetState sets
 * RESULT_CODE_FINISH and marks success, showCertError sets RESULT_CODE_FINISH and marks failure,
 * and back sets RESULT_CODE_RESET.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.net.BindCardNetLayer;
import com.baidu.android.pay.net.PasswordNetLayer;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

public class PwdConfirmActivity extends PwdBaseActivity {
    /**
     * Stays 0 when bindFastInfo is null, which selects the "submit pay" label in initView.
     */
    private int bindFrom;
    private String sessionKey;
    /**
     * Not written to saved state, so recreation starts the mismatch count again from zero.
     */
    private int failCount = 0;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (bindFastInfo != null) {
            bindFrom = bindFastInfo.getmBindFrom();
        }
        // Read from the intent on each initData. onSaveInstanceState does not store it.
        sessionKey = getIntent().getStringExtra("pwd_session_key");
        LogUtil.d("initData. session key = " + sessionKey);
        return true;
    }

    @Override
    protected void initView(String title) {
        LogUtil.d("PwdConfirmActivity. initView");
        super.initView(title);
        setTitleText("ebpay_set_phone_paycode");
        pwdTip.setText(ResourceUtil.getString(this, "ebpay_pwd_confim_tip"));
        // Only mode 2 relabels the button. Origins 0 and 2 lead to a payment, while 1 and 3 use
        // the done label in white.
        switch (pwdFrom) {
        case 2:
            switch (bindFrom) {
            case 0:
            case 2:
                doneButton.setText(ResourceUtil.getText(this, "ebpay_submit_pay"));
                break;
            case 1:
                doneButton.setText(ResourceUtil.getText(this, "ebpay_pwd_done"));
                doneButton.setTextColor(ResourceUtil.getColor(this, "ebpay_white"));
                break;
            case 3:
                doneButton.setText(ResourceUtil.getText(this, "ebpay_pwd_done"));
                doneButton.setTextColor(ResourceUtil.getColor(this, "ebpay_white"));
                break;
            }

        }
        // Stays disabled until changed sees six digits that match the first entry.
        doneButton.setEnabled(false);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        doneButton.setOnClickListener(new PwdConfirmClickListener(this));
    }


    /**
     * 第2次输入密码和第一次输入的密码不一致时调用
     */
    final void onPwdMismatch() {
        showErrorTip(ResourceUtil.getString(this, "ebpay_pwd_changed"));
        // Example: the first and second mismatches clear the box, and the third finishes the
        // screen.
        failCount++;
        // The third mismatch closes with RESULT_CODE_RESET, the same as back. Earlier mismatches clear the
        // box for another try.
        if (failCount >= 3) {
            setResult(PwdSetActivity.RESULT_CODE_RESET, null);
            finish();
        } else {
            resetPwd();
        }
    }

    @Override
    public void changed(int length) {
        // Disabled at the start of every change, so editing after a match makes the button wait
        // for a new comparison.
        doneButton.setEnabled(false);
        if (length == 6) {
            // A null first entry never matches, so it always counts as a mismatch.
            if (password != null && password.equals(getPwd())) {
                doneButton.setEnabled(true);
            } else {
                onPwdMismatch();
            }
        } else if (length > 0) {
            doneButton.setEnabled(false);
            hideErrorTip();
        }
    }

    @Override
    protected void showPayingDialog() {
        super.showPayingDialog();
        if (pwdFrom == 2) {
            // Reads bindFastInfo directly instead of the cached bindFrom. Each case passes the
            // current entry and the first entry.
            switch (bindFastInfo.getmBindFrom()) {
            case 0:
                PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                payWithBondCard(getPwd(), password);
                break;
            case 1:
                bindCard(getPwd(), password);
                break;
            case 2:
                // Origins 0 and 2 log BIND_CLICK_PAY before sending, while origin 3 logs FIND_PWD
                // after submitting.
                PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                bindCardAndPay(getPwd(), password);
                break;
            case 3:
                submitBindCardInfo(getPwd(), password);
                PayStatisticsUtil.onEvent(this, StatServiceEvent.FIND_PWD, mSpNo);
                break;
            default:
                break;
            }

        } else if (pwdFrom == 3) {
            // Mode 3 submits the changed password. Mode 1 sends nothing from here.
            submitEditedPwd();
        }
    }

    @SuppressLint("HandlerLeak")
    private void submitEditedPwd() {
        // The new entry goes through handlePwdSimple and SafePay encryption, while password is
        // combined with the seed. The request also carries the encrypted seed and the session key
        // from the intent.
        String seed = PasswordUtil.getSeed();
        String newPwd = PasswordUtil.handlePwdSimple(getPwd());
        newPwd = SafePay.getInstance().encrypt(newPwd);
        String oldPwd = PasswordUtil.handlePwd(password, seed);
        String encodeSeed = SafePay.getInstance().encrypt(seed);
        String pwPh = SafePay.getInstance().getpw();
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getText(this, "ebpay_safe_handle"));

        PasswordNetLayer netLayer = new PasswordNetLayer(this);
        netLayer.editPwd(newPwd, oldPwd, pwPh, encodeSeed, sessionKey, new PwdConfirmHandler(this));
    }

    @Override
    protected void resetState() {
        // The success path: RESULT_CODE_FINISH, then the password holder is told.
        setResult(PwdSetActivity.RESULT_CODE_FINISH);
        PasswordUtil.getPassWordInstance().setPwdSucceed();
        finish();
    }

    /**
     * confirmPwd receives the first password entry from showPayingDialog.
     */
    private void submitBindCardInfo(String pwd, String confirmPwd) {
        // openBankName stays empty when no bank info is attached. Otherwise it is the channel
        // number.
        BindCardNetLayer netLayer = new BindCardNetLayer(this);
        GetCardInfo bankInfo = bindFastInfo.getmBankInfo();
        String openBankName = "";
        if (bankInfo != null) {
            openBankName = bankInfo.channel_info.channel_no;
        }
        netLayer.bindCard(bindFastInfo.getmBankCard(), bindFastInfo.getmName(),

        bindFastInfo.getmIdCard(), bindFastInfo.getmPhone(), bindFastInfo.mSmsVCode,
                pwd, confirmPwd, bindFastInfo.getmValidDate(), bindFastInfo.getmCvv(), openBankName,

                new PwdConfirmResultHandler(this));
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so that the finishing activity returns RESET to its
        // caller.
        setResult(PwdSetActivity.RESULT_CODE_RESET, null);
        super.onBackPressed();
    }

    @Override
    protected void showCertError(String msg) {
        super.showCertError(msg);
        // RESULT_CODE_FINISH is also the success code in resetState; here only setPwdFail marks the
        // failure.
        setResult(PwdSetActivity.RESULT_CODE_FINISH);
        finish();
        // The holder is told of the failure after finish is requested.
        PasswordUtil.getPassWordInstance().setPwdFail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported under "PwdConfirm", matching the name used in onPause.
        PayStatisticsUtil.onResume(this, "PwdConfirm");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdConfirm");
    }

}
