/*
 * First step of setting a pay password. Once six digits are typed, it opens PwdConfirmActivity for
 * a result, passing the password and binding info, and then acts on the result code that screen
 * returns.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;

/**
 * 类描述：设置密码界面，用于第一次设置密码时
 *
 * 功能：输入六位密码之后进入到第二次设置密码界面，进行密码的确认
 *
 * */
public class PwdSetActivity extends PwdBaseActivity{

    /**
     * Result from the confirm screen that closes this screen as well.
     */
    public static final int RESULT_CODE_FINISH = 1;

    /**
     * Result that makes this screen clear the typed password through resetPwd.
     */
    public static final int RESULT_CODE_RESET = 2;

    @Override
    protected void initView(String savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("ebpay_set_phone_paycode");
        pwdTip.setText(ResourceUtil.getStringId(this, "ebpay_pwd_set_tip"));
        // The done button is hidden because reaching six digits moves on by itself in changed().
        doneButton.setVisibility(View.GONE);
    }

    @Override
    public void changed(int difference) {
        // Once six digits are entered, moves on to the confirm screen with the first password,
        // bindFastInfo and pwdFrom.
        if(difference == 6 ){
            /** PwdConfirmActivity 确认密码界面*/
            Bundle bundle = getIntent().getExtras();
            // Starts from the incoming extras when there are any, so they are passed on; otherwise
            // it starts from an empty bundle.
            if(bundle == null){
                bundle = new Bundle();
            }
            bundle.putSerializable("deliver_bind_info", bindFastInfo);
            bundle.putInt("pwd_from", pwdFrom);
            bundle.putString("password", getPwd());
            startActivityForResultWithExtras(bundle, PwdConfirmActivity.class, 0);
        }
    }

    /**
     * Only request code 0 is acted on. Finish and reset still fall through to the base class,
     * while result 20 is passed to this screen's caller and returns early, skipping the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            switch (resultCode) {
            case RESULT_CODE_FINISH:
                finish();
                break;
            case RESULT_CODE_RESET:
                resetPwd();
                break;
            case 20:
                setResult(resultCode);
                finish();
                return;
            default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "PwdSetAct");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdSetAct");
    }
}
