/*
 * Handles the SMS step of a card payment. onCreate takes the card and pay password from the
 * intent, finishing at once if either is missing, then wires the buttons and calls requestSmsCode.
 * requestSmsCode restarts a 60-second countdown and sends the code request through
 * BindCardRequest2. submitPay later pays with the password, the typed code and smsSerial. An
 * optional SMS content observer is given the code box, and onDestroy releases both the observer
 * and the timer.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.request.BindCardRequest2;
import com.baidu.android.pay.request.PayController;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.SmsContent;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.ConfirmDialog;

import java.io.Serializable;

/**
 * 类描述：用于显示短信验证码界面
 *
 * 功能：倒计时填写验证码的时候使用的界面
 *
 * */
public class PwdPaySmsActivity extends BasePayActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ebpay_layout_abc_sms"));

        payPassword = getIntent().getStringExtra("extra_pay_pass");
        Serializable card = getIntent().getSerializableExtra("extra_bond_card");

        // The extra must be a BondCard and the password non-empty; otherwise the screen closes
        // before any view is looked up.
        if (card == null || !(card instanceof BondCard) || TextUtils.isEmpty(payPassword)) {
            finish();
        } else {
        	
        	this.card = (BondCard) card;
        	smsCodeInput = (EditText) findViewById(ResourceUtil.getId(this, "ebpay_message_vcode_id"));

        	// Only when mValid is set is an SmsContent observer, holding the code box, registered
        	// on the SMS content URI and its descendants.
        	if (mValid) {
                smsObserver = new SmsContent(this, new Handler(), smsCodeInput);
                getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                        true, smsObserver);
            }
        	
            nextButton = (Button) findViewById(ResourceUtil.getId(this, "next_btn"));
            nextButton.setOnClickListener(new SmsNextClickListener(this));

            tipTopLeft = (TextView) findViewById(ResourceUtil.getId(this, "tip_top_left"));
            getCodeButton = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_get_vcode_id"));
            getCodeButton.setOnClickListener(new SmsResendClickListener(this));

            findViewById(ResourceUtil.getId(this, "title_back")).setOnClickListener(
                    new SmsBackClickListener(this));
            ((TextView) findViewById(ResourceUtil.getId(this, "ebpay_title_text"))).setText(
                    ResourceUtil.getString(this, "ebpay_input_sms_vcode"));

            findViewById(ResourceUtil.getId(this, "tip_bottom_right")).setOnClickListener(
            		new SmsTipRightClickListener(this));

            // A code is requested as soon as the screen opens.
            requestSmsCode();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each is released only if it was created, because onCreate may have finished early.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Always reports success; the card and password are read in onCreate instead.
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        return true;
    }

    @Override
    protected void initView(String savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText("ebpay_sms_verify");
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) { //根据Id load不同的Dialog
        // Dialog 3 shows mDialogMsg with the negative button hidden.
        case 3:    //平台相关信息
            ConfirmDialog cdlg = (ConfirmDialog) dialog;
            cdlg.setMessage(mDialogMsg);
            cdlg.hideNegativeButton();
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // Result code 20 from the screen started with request code 0 is passed on to this screen's
        // caller and this screen closes, so the chain of screens unwinds together; any other
        // result goes to the base class.
        if (requestCode == 0 && resultCode == 20) {
        	setResult(resultCode);
        	finish();
        } else {
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks the typed code with CheckUtils.isVodeAvailable. On failure it shows a toast, moves
     * focus to the input and returns false.
     */
    protected boolean isReady() {
        boolean validate = true;

        if (!CheckUtils.isVodeAvailable(smsCodeInput.getText().toString())) {
            showToast(ResourceUtil.getStringId(this, "ebpay_error_cer"));
            smsCodeInput.requestFocus();
            validate = false;
        }

        return validate;
    }

    /**
     * Unlike PwdPayActivity's direct path, this sends the typed SMS code and the smsSerial field
     * along with the raw password. Statistics and the progress dialog follow the same order, and
     * the result goes to PwdPayResultHandler.
     */
    protected void submitPay() {
        PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_CLICK_PAY, mSpNo);
        PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_ALL_PAY, mSpNo);
        PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_PAY, mSpNo);
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));
        PayController payHelper = new PayController(this);

        payHelper.pay(mPayinfo.mPrice, card.account_no, String.valueOf(card.card_type),
                card.mobile, card.true_name, payPassword, smsCodeInput.getText().toString(),
                smsSerial, card.account_bank_code, PayDataManager.getInstance()
                .getBindCards().easypay.post_info, new PwdPayResultHandler(this));
    }
    
    /**
     * Cancels any running countdown before starting a new one, so repeated requests never leave
     * two timers ticking. The new countdown runs 60 seconds with one-second ticks, and the resend
     * control is made unclickable meanwhile.
     */
    @SuppressLint("HandlerLeak")
    final void requestSmsCode() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new SmsCountDownTimer(this, 60 * 1000, 1000);
        countDownTimer.start();

        getCodeButton.setClickable(false);

        // The request carries the card details together with mOrderNo, mSpNo and mPrice;
        // SmsCodeHandler handles the reply.
        BindCardRequest2 request = new BindCardRequest2(this);
        request.request(card.account_no, String.valueOf(card.card_type),
                card.verify_code, card.valid_date, card.true_name,
                card.mobile, card.certificate_code, "", "0", "1",
                mOrderNo, mSpNo, mPrice, new SmsCodeHandler(this));
    }
    /**
     * Requests dialog 23 with an empty message; onCreate wires this to the bottom-right tip.
     */
    public void onTipBottomRightClick() {
        GlobalUtil.safeShowDialog(this, 23, "");
    }

    TextView tipTopLeft;

    TextView getCodeButton;

    /**
     * Replaced on each code request and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;

    private Button nextButton;

    private EditText smsCodeInput;

    private SmsContent smsObserver;

    /**
     * Passed to the pay call in submitPay; this class reads it but never assigns it.
     */
    String smsSerial;
    
    /**
     * Password from the intent, sent unchanged by submitPay.
     */
    private String payPassword;
    BondCard card;

    @Override
    protected void onResume() {
		super.onResume();
		PayStatisticsUtil.onResume(this, "PwdPaySmsAct");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayStatisticsUtil.onPause(this, "PwdPaySmsAct");
	}
}
