/*
 * Runs the SMS step of unbinding a card. It masks the phone number taken from the intent and
 * requests a code as soon as the screen opens. A 60-tick countdown runs through CountdownHandler.
 * An observer on the SMS content provider is given that same handler and the code input field. The
 * unbind button is enabled only while the input holds text, and sendSmsEnd restores the resend
 * control. onDestroy unregisters the observer and drops pending ticks.
 */
package com.baidu.wallet.bankcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.SmsContent;
import com.baidu.android.pay.util.UnBindCardUtil;
import com.baidu.wallet.ui.BdWalletBaseActivity;

public class IdentifyCodeCheckingActivity extends BdWalletBaseActivity implements
		TextWatcher {
	Context activityContext;

	private View contentView;

	private TextView unbindTipView;

	TextView getSmsCodeButton;

	private TextView smsQuestionView;

	EditText smsCodeInput;

	private Button unbindButton;

	/**
	 * Taken from the "phone_number" and "card_no" extras, and sent with each code request.
	 */
	String phoneNumber, cardNo;

	private String maskedPhone;

	/**
	 * Countdown length. countdownLeft is reset to it on every getSmsCode call.
	 */
	private final int countdownTotal = 60;
	int countdownLeft = countdownTotal;
	final int countdownStep = 1;

	/**
	 * Created with the field so it exists before onCreate runs. Message what 1 is the only one
	 * this class posts or removes.
	 */
	private CountdownHandler countdownHandler = new CountdownHandler(this);

	private SmsContent smsContent;

	TextView smsErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityContext = this;

		// 取得卡号和手机号
		Intent intent = this.getIntent();
		if (intent != null) {
			phoneNumber = intent.getStringExtra("phone_number");
			cardNo = intent.getStringExtra("card_no");
		} else {
			// With no intent, onCreate returns before any view, code request or observer is set
			// up. The null checks in onDestroy cover that case.
			return;
		}

		// A phone number shorter than 8 characters or an empty card number also stops setup here.
		// The length check keeps the substring calls below in range.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 8
				|| TextUtils.isEmpty(cardNo)) {
			return;
		}

		// Keeps the first 3 characters and everything from index 7 on. Example: "12345678901"
		// becomes "123****8901".
		maskedPhone = phoneNumber.substring(0, 3) + "****"
				+ phoneNumber.substring(7);

		contentView = LayoutInflater
				.from(activityContext)
				.inflate(
						ResourceUtil.getLayoutId(activityContext,
								"bd_wallet_identify_code_checking"), null);

		this.setContentView(contentView);

		this.initActionBar("bd_wallet_cancel_bind_title");

		initViews();

		// getSmsCode must run after initViews, because sendSmsStart uses the button, the error
		// view and the input.
		getSmsCode();

		// 短信监听
        smsContent = new SmsContent(this, countdownHandler, smsCodeInput);
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
	}

	private void initViews() {
		unbindTipView = (TextView) contentView.findViewById(ResourceUtil.getId(
				activityContext, "bd_wallet_unbind_tip"));
		// The sent-code tip is formatted with the masked number, never the full one.
		unbindTipView.setText(String.format(ResourceUtil.getString(
				activityContext, "bd_wallet_unbind_sms_code_has_sent"),
				maskedPhone));

		getSmsCodeButton = (TextView) contentView.findViewById(ResourceUtil
				.getId(activityContext, "bd_wallet_get_sms_code"));
		getSmsCodeButton.setOnClickListener(new SendSmsClickListener(this));

		smsCodeInput = (EditText) contentView.findViewById(ResourceUtil.getId(
				activityContext, "bd_wallet_sms_code"));
		smsCodeInput.addTextChangedListener(this);

		smsQuestionView = (TextView) contentView.findViewById(ResourceUtil.getId(
				activityContext, "bd_wallet_sms_question"));
		
		unbindButton = (Button) contentView.findViewById(ResourceUtil.getId(
				activityContext, "bd_wallet_unbind_btn"));
		// Starts disabled. afterTextChanged turns it on once the code input has text.
		unbindButton.setEnabled(false);
		unbindButton.setOnClickListener(new UnbindClickListener(this));

		smsQuestionView = (TextView) contentView.findViewById(ResourceUtil.getId(
				activityContext, "bd_wallet_sms_question"));
		smsQuestionView.setOnClickListener(new SmsQuestionClickListener(this));

		smsErrorView = (TextView) contentView.findViewById(ResourceUtil.getId(
				activityContext, "bd_wallet_unbind_sms_code_error_tip"));
	}

	/**
	 * 开始倒计时并获取短信验证码
	 */
	public void getSmsCode() {
		// Resetting the count and removing queued ticks before posting keeps a single tick chain
		// when the user asks for a new code. The first tick arrives after 200 ms.
		countdownLeft = countdownTotal;

		countdownHandler.removeMessages(1);
		countdownHandler.sendEmptyMessageDelayed(1,
				200);

		sendSmsStart();
	}

	public void sendSmsStart() {
		// The resend control stays disabled until sendSmsEnd. Clearing the input keeps a code
		// typed for an earlier request from being submitted with the new one.
		getSmsCodeButton.setEnabled(false);

		smsErrorView.setVisibility(View.GONE);

		smsCodeInput.requestFocus();
		smsCodeInput.setText("");
		UnBindCardUtil.getBfbSmsCode(activityContext, phoneNumber, cardNo,
				new SmsCodeCallback(this));
	}

	public void sendSmsEnd() {
		getSmsCodeButton.setText(ResourceUtil.getString(this, "ebpay_get_sms_code"));
		countdownHandler
				.removeMessages(1, (Object) null);
		getSmsCodeButton.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Compares by identity, so only edits to the code field change the button state.
		if (smsCodeInput.getText() == s) {
			if (!TextUtils.isEmpty(s.toString())) {
				unbindButton.setEnabled(true);
			} else {
				unbindButton.setEnabled(false);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		PayStatisticsUtil.onResume(this, "IdentifyCodeChecking");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayStatisticsUtil.onPause(this, "IdentifyCodeChecking");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate. The null check covers runs where onCreate
		// returned early.
		if (smsContent != null) {
			this.getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}

		if (countdownHandler != null) {
			// Pending ticks are removed so none reach the activity after it is destroyed. Nulling
			// the field keeps a second pass from touching it.
			countdownHandler.removeMessages(1);
			countdownHandler = null;
		}
	}
	
	
}
