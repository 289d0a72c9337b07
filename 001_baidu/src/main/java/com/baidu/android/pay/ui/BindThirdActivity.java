/*
 * SMS-verification step of card binding. onCreate registers a content observer on the SMS provider
 * that fills messageVcodeInput, then calls startMessageCode, and onDestroy unregisters the
 * observer. isReady checks the code. showPayingDialog stores the code in bindFastInfo and chooses
 * a path from the bind-from value and whether a password exists: pay with the bound card, bind and
 * pay, bind only, or checkSmsThenPay. checkSmsThenPay either sends an SmsVerifyRequest or opens
 * the password dialog.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.request.SmsVerifyRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.SmsContent;
import com.baidu.android.pay.util.StatServiceEvent;

public class BindThirdActivity extends BindBaseActivity {

    /**
     * Stays null unless onCreate registered it; onDestroy relies on that null to skip
     * unregistering.
     */
    SmsContent smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the observer and startMessageCode run only when the base class marked the incoming
        // data valid.
        if (mValid) {
            if (messageVcodeInput != null) {
                smsObserver = new SmsContent(this, new Handler(),
                        messageVcodeInput);
                getContentResolver()
                        .registerContentObserver(Uri.parse("content://sms/"),
                                true, smsObserver);
            }
            startMessageCode();
        }
        trackBindEvent(StatServiceEvent.NEXT_THIRD);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Always reports success whatever the base initData returns.
        super.initData(savedInstanceState);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    @Override
    protected void initView(String tip) {
        super.initView(tip);
        setTitleText("ebpay_sms_verify");
        setSubTitle(ResourceUtil.getString(this, "ebpay_check_phone"));
        String phone = bindFastInfo.getmPhone();
        String phoneSecurity;
        // Phones longer than seven characters are masked, keeping the first three and everything
        // from index 7, so "12345678901" becomes "123****8901". Null or shorter phones get the
        // generic sent message.
        if (phone != null && phone.length() > 7) {
            phoneSecurity = phone.substring(0, 3) + "****" + phone.substring(7);
            setTipTopLeft(String.format(ResourceUtil.getString(this, "ebpay_valid_code_sent"),
                    phoneSecurity));
        } else {
            setTipTopLeft(ResourceUtil.getString(this, "ebpay_sms_sent"));
        }

        hideCardsArea();
        hideUserArea();
        hideMobilePhoneArea();
        hideSmsCodeLine();
        hideProtocolArea();
        // The button text changes only when a password exists. Bind-from 0 and 2 choose between
        // the transfer text and the pay text by pay source, and 1 uses the done text.
        switch (bindFastInfo.getmBindFrom()) {
        case 0:
        case 2:
            if (PayDataManager.getInstance().hasPwd()) {
                if (mPayinfo.getPayFrom().equals(
                        "pay_from_zhuanzhang")) {
                    setNextButtonText(ResourceUtil.getString(this, "ebpay_zhuanzhuang"));
                } else {
                    setNextButtonText(ResourceUtil.getString(this, "ebpay_submit_pay"));
                }
            }
            break;
        case 1:
            if (PayDataManager.getInstance().hasPwd()) {
                setNextButtonText(ResourceUtil.getString(this, "ebpay_pwd_done"));
            }
            break;
        default:
            break;

        }
        setTipCenterLeft(null);
        // The bottom-right tip is shown here, and clicks on it go to onTipBottomRightClick, which
        // only defers to the base class.
        setTipBottomRight(ResourceUtil.getString(this, "ebpay_get_sms_error"));
    }

    @Override
    protected boolean isReady() {
        boolean verify = false;
        // The whole result depends on one check of the SMS code; on failure the field is focused
        // again.
        if (!CheckUtils.isVodeAvailable(messageVcodeInput.getText().toString())) {
            showToast(getString(ResourceUtil.getStringId(this, "ebpay_error_cer")));
            messageVcodeInput.requestFocus();
        } else {
            verify = true;
        }

        return verify;
    }

    @Override
    protected void showPayingDialog() {
        // Ends the SMS timing event when the user submits.
        PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_SMS);
        // Stored before the switch, because every branch below reads the code from bindFastInfo.
        bindFastInfo.mSmsVCode = messageVcodeInput.getText().toString();

        switch (bindFastInfo.getmBindFrom()) {
        case 0:
            if (PayDataManager.getInstance().hasPwd()) {
                PayStatisticsUtil.onEvent(this,
                        StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                // to pay
                payWithBondCard("", "");
            } else {
                checkSmsThenPay();
            }
            break;
        // With a password, bind-from 2 calls bindCardAndPay here, while bind-from 0 calls
        // payWithBondCard.
        case 2:
            if (PayDataManager.getInstance().hasPwd()) {
                PayStatisticsUtil.onEvent(this,
                        StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                // to pay
                bindCardAndPay("", "");
            } else {
                checkSmsThenPay();
            }
            break;
        case 1:
            // Bind-from 1 with a password only binds the card; 3 always goes through
            // checkSmsThenPay, and any other value does nothing.
            if (PayDataManager.getInstance().hasPwd()) {
                bindCard("", "");
            } else {
                checkSmsThenPay();
            }
            break;
        case 3:
            checkSmsThenPay();
            break;
        default:
            break;

        }
    }

    private void checkSmsThenPay() {
        // When the SMS must be checked on the server, the processing dialog opens and
        // BindThirdResultHandler receives the verify result. Otherwise the flow goes straight to
        // setting a password.
        if (bindFastInfo.isNeedCheckSms()) {
            GlobalUtil.safeShowDialog(BindThirdActivity.this, 1,
                    ResourceUtil.getString(this, "ebpay_safe_handle"));

            String tmpOrder = "";
            String spNo = "";
            String price = "";
            LogUtil.logd(bindFastInfo.getmBindFrom() + "rrrrrrrrrrrr");
            // needPayInfo, set by the base class, decides whether order number, SP number and
            // price go with the verify request; without it all three are empty.
            if (needPayInfo) {
                tmpOrder = mOrderNo;
                spNo = mSpNo;
                price = mPrice;
                LogUtil.logd("tmpOrder=" + tmpOrder);
            } else {
                tmpOrder = "";
                LogUtil.logd("tmpOrder2222=" + tmpOrder);
            }
            new SmsVerifyRequest(
                    BindThirdActivity.this).sendVerifyRequest(bindFastInfo.getmPhone(), bindFastInfo.mSmsVCode,
                    tmpOrder, spNo, price, new BindThirdResultHandler(
                            this));
        } else {
            showPasswordDialog();
        }
    }

    /**
     * Sends the intent extras plus bindFastInfo to PasswordUtil.setPwd, and BindThirdPwdListener
     * gets the outcome.
     */
    final void showPasswordDialog() {
        Bundle data = getIntent().getExtras();
        data.putSerializable("deliver_bind_info", bindFastInfo);
        PasswordUtil.getPassWordInstance().setPwd(BindThirdActivity.this,
                data, new BindThirdPwdListener(BindThirdActivity.this));
    }

    @Override
    protected void resetState() {
        // Resets the shared PayDataManager singleton, which every screen reading hasPwd or cached
        // identity also uses.
        PayDataManager.getInstance().reset();
    }

    @Override
    protected void onTipBottomRightClick() {
        super.onTipBottomRightClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // Request 0 with result 20 is passed up to the caller and this screen finishes; every
        // other result goes to the base class.
        if (requestCode == 0 && resultCode == 20) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "BindThird");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindThird");
    }
}
