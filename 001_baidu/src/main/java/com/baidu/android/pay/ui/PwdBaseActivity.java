/*
 * Shared base for the six-digit password screens. initData restores pwdFrom and the first password
 * entry from saved state or the intent. initView inflates a common set-password layout and looks
 * up its views, and initEvent registers the activity as the input box's listener so subclasses
 * receive changed(length). The error helpers always show or hide the error tip and the
 * forgot-password link together.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.view.SixNumberPwdChangedListener;
import com.baidu.android.pay.view.SixNumberPwdView;

public abstract class PwdBaseActivity extends AbstractPayActivity implements SixNumberPwdChangedListener {

    /**
     * Subclasses branch on this mode: PwdCheckActivity uses 1 and 3, and PwdConfirmActivity uses 2
     * and 3.
     */
    protected int pwdFrom = 1;
    protected String password = "";
    protected String extraPwd = "";
    protected TextView pwdTip;
    protected SixNumberPwdView pwdInputBox;
    protected Button doneButton;
    protected TextView errorTip;
    protected View forgetPwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            pwdFrom = savedInstanceState.getInt("pwd_from");
            password = savedInstanceState.getString("password");
        } else {
            pwdFrom = getIntent().getIntExtra("pwd_from", 1);
            // getStringExtra returns null when the extra is absent, which is why
            // PwdConfirmActivity null-checks password.
            password = getIntent().getStringExtra("password");
        }
        return true;
    }

    @Override
    protected void initView(String title) {
        super.initView("");
        // The base submit button is hidden because each subclass either uses doneButton or submits
        // automatically.
        submitButton.setVisibility(View.GONE);
        showLayoutRes(ResourceUtil.getLayout(this, "ebpay_layout_set_pwd"));
        pwdTip = (TextView) findViewById(ResourceUtil.getId(this, "pwd_tip"));
        pwdInputBox = (SixNumberPwdView) findViewById(ResourceUtil.getId(this, "pwdInputBox"));
        doneButton = (Button) findViewById(ResourceUtil.getId(this, "pwd_done"));
        errorTip = (TextView) findViewById(ResourceUtil.getId(this, "error_tip"));
        forgetPwdView = findViewById(ResourceUtil.getId(this, "forget_pwd"));
        forgetPwdView.setVisibility(View.GONE);
        // Starts with the tip and the forgot link hidden until a subclass reports an error.
        hideErrorTip();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Without this registration, changed(int) would never be called and no subclass would
        // react to input.
        pwdInputBox.addSixNumberPwdChangedListenter(this);
    }

    public String getPwd() {
        return pwdInputBox.getPwd();
    }

    public void resetPwd() {
        pwdInputBox.resetPwd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pwd_from", pwdFrom);
        outState.putString("password", password);
    }

    /**
     * Both overloads make the forgot link visible along with the error, giving a way out after a
     * wrong entry.
     */
    protected void showErrorTip(int ResID) {
        errorTip.setVisibility(View.VISIBLE);
        forgetPwdView.setVisibility(View.VISIBLE);
        errorTip.setText(ResID);
    }

    protected void showErrorTip(String msg) {
        errorTip.setVisibility(View.VISIBLE);
        forgetPwdView.setVisibility(View.VISIBLE);
        errorTip.setText(msg);
    }

    protected void hideErrorTip() {
        errorTip.setVisibility(View.GONE);
        forgetPwdView.setVisibility(View.GONE);
    }
}
