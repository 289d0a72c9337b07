/*
 * Shared base for payment screens. It loads quick-pay card details from saved state or the
 * launching intent, and refuses setup when the required user or order data is missing. It inflates
 * one common frame with account, content and list areas into which subclasses swap their own
 * views. An SMS code countdown is kept in smsCountdown and driven by smsHandler; it is saved
 * across recreation and checked again in onCreate. Three request methods read the stored
 * BindFastInfo and show a progress dialog first: bindCardAndPay, payWithBondCard and bindCard. The
 * first two report to payCallback, and bindCard reports to a new SmsSendHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.request.BindCardRequest;
import com.baidu.android.pay.request.BindCardRequest2;
import com.baidu.android.pay.request.PayController;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.ConfirmDialog;
import com.baidu.android.pay.view.KeyboardPanel;
import com.baidu.android.pay.view.RemoteImageView;
import com.baidu.android.pay.view.UiHost;

import java.io.Serializable;

/**
 * Lint's HandlerLeak warning is suppressed for the whole class, which owns handler fields such as
 * smsHandler.
 */
@SuppressLint("HandlerLeak")
public abstract class AbstractPayActivity extends BasePayActivity implements UiHost {

    protected ViewGroup accountLayout;
    protected ViewGroup contentLayout;
    protected ViewGroup contentWithListLayout;
    protected Button submitButton;
    protected TextView assistText;
    protected RemoteImageView titleBarRightImage;
    protected KeyboardPanel keyboardView;
    protected LayoutInflater inflater;
    protected PayController payController;
    /**
     * Set back to false on every successful initData.
     */
    protected boolean paying = false;
    /**
     * Receives the results of both requestPay and requestBondCardPay.
     */
    protected PayResultHandler payCallback = new PayResultHandler(this);
    /**
     * Card details under the key "deliver_bind_info"; bindCardAndPay, payWithBondCard and bindCard
     * dereference it without a null check, so it must be set before any of them is called.
     */
    protected BindFastInfo bindFastInfo;
    /**
     * Cleared when the card-binding origin is 1 or 3, which skips the order pay-info checks in
     * initData.
     */
    protected boolean needPayInfo = true;
    /**
     * Zero means a new code may be requested (see canSend); startMessageCode sets it to 60,
     * endSmsSend resets it to 0, and it is saved under "SAVE_DEALY".
     */
    int smsCountdown = 0;
    /**
     * Receives tick message 1024 from checkSmsSend and the response of the SMS code request.
     */
    SmsVerifyHandler smsHandler = new SmsVerifyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resumes the countdown timer if smsCountdown is already above zero at this point; with 0
        // nothing is scheduled.
        checkSmsSend();
    }

    /**
     * 初始化数据
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Saved state wins over the intent extras, so a recreated screen keeps both its card
        // details and the remaining countdown.
        if (savedInstanceState != null) {
            bindFastInfo = (BindFastInfo) savedInstanceState.getSerializable("deliver_bind_info");
            smsCountdown = savedInstanceState.getInt("SAVE_DEALY");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Serializable serializable = bundle.getSerializable("deliver_bind_info"); //快捷支付信息
                // A value of another type leaves bindFastInfo null instead of throwing
                // ClassCastException.
                if ((serializable != null) && (serializable instanceof BindFastInfo)) {
                    bindFastInfo = (BindFastInfo) bundle.getSerializable("deliver_bind_info");
                }
            }
        }

        if (bindFastInfo != null) {
            int from = bindFastInfo.getmBindFrom();
            // Origins 1 and 3 need only the user record; without it setup fails.
            if (from == 1 || from == 3) {
                if (mUser == null) {
                    return false;
                }
                needPayInfo = false;
            }
        }

        // Each false return reports missing data: no pay info, or a logged-in account whose user
        // record or price is absent. A logged-out account passes with pay info alone.
        if (needPayInfo) {
            if (mPayinfo == null) {
                return false;
            } else if (Account.getInstance(this).isLogin() && (mUser == null || TextUtils.isEmpty(mPrice))) {
                return false;
            } else if (BaiduPay.getInstance().getPayBack() == null) {
            }
        }
        // 初始化时要将paying置为false
        paying = false;
        // Created only after every check has passed, so a false return leaves inflater and
        // payController null.
        inflater = LayoutInflater.from(this);
        payController = new PayController(this);
        return true;
    }

    protected boolean isReady() {
        return true;
    }

    @Override
    protected void initView(String xmlName) {
        // The xmlName argument is ignored; every subclass gets the same frame layout.
        super.initView("ebpay_layout_abstract_pay");
        titleBarRightImage = (RemoteImageView) findViewById(ResourceUtil.getId(AbstractPayActivity.this, "title_bar_right_img"));
        titleBarRightImage.setVisibility(View.GONE);
        accountLayout = (ViewGroup) findViewById(ResourceUtil.getId(AbstractPayActivity.this, "account_layout"));
        contentLayout = (ViewGroup) findViewById(ResourceUtil.getId(AbstractPayActivity.this, "content_layout"));
        contentWithListLayout = (ViewGroup) findViewById(ResourceUtil.getId(AbstractPayActivity.this,
                "content_with_list_layout"));
        submitButton = (Button) findViewById(ResourceUtil.getId(AbstractPayActivity.this, "submit_btn"));
        assistText = (TextView) findViewById(ResourceUtil.getId(AbstractPayActivity.this, "assist_tv"));
        // The account name is filled in only when pay info exists and the user has a non-empty
        // display name.
        if (mPayinfo != null && mUser != null && !TextUtils.isEmpty(mUser.display_name)) {
            ((TextView) accountLayout.findViewById(ResourceUtil.getId(AbstractPayActivity.this, "account_name")))
                    .setText(mUser.display_name);
        }

        keyboardView = new KeyboardPanel(this, ResourceUtil.getId(AbstractPayActivity.this, "keyboardview"));
        mTitleText = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_title_text"));
    }

    @Override
    protected void initEvent() {
        // The submit listener is attached before the base class wires its own events.
        submitButton.setOnClickListener(new PayActionClickListener(this));
        super.initEvent();
    }

    public void hidePayButton() {
        if (submitButton != null) {
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void showLayoutRes(int resId) {
        // Created on demand in case initData has not set it yet.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        View v = inflater.inflate(resId, null);
        showContentView(v);
    }

    // 将v放在content_layout的index 1处显示，超过3个子View时先移除原来index 1处的View
    protected void showContentView(View v) {
        // The plain content area and the list area are exclusive; showing one hides the other.
        contentWithListLayout.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        // Keeps the child count from growing: with children [A,B,C,D], B is removed and v inserted
        // at index 1, giving [A,v,C,D].
        if (contentLayout.getChildCount() > 3) {
            contentLayout.removeViewAt(1);
        }
        contentLayout.addView(v, 1);
    }

    /**
     * 显示内容区域为ListLayout，以指定layout id显示
     */
    protected void showListLayoutRes(int resId) {
        View v = inflater.inflate(resId, null);
        showContentWithList(v);
    }

    /**
     * 显示内容区域为ListLayout，以指定的view来显示
     * 
     * @param v
     *            资源View
     */
    protected void showContentWithList(View v) {
        contentLayout.setVisibility(View.GONE);

        contentWithListLayout.setVisibility(View.VISIBLE);
        // Unlike showContentView, the new view is appended at the end: with children [A,B,C], B is
        // removed and v added last, giving [A,C,v].
        if (contentWithListLayout.getChildCount() > 2) {
            contentWithListLayout.removeViewAt(1);
        }
        contentWithListLayout.addView(v);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard; only when it is hidden does the screen handle
        // back normally.
        if (keyboardView.isShowing()) {
            keyboardView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in initData.
        outState.putInt("SAVE_DEALY", smsCountdown);
        outState.putSerializable("deliver_bind_info", bindFastInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Dialog id 3 must have been created as a ConfirmDialog; it is re-filled with the
            // current mDialogMsg each time it is shown, cannot be dismissed by touching outside,
            // and its confirm button only dismisses it.
            case 3: {
                ConfirmDialog confirmDialog = (ConfirmDialog) dialog;
                confirmDialog.setMessage(mDialogMsg);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.init();
                confirmDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"),
                        new DismissDialogClickListener(this));
                break;
            }
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    protected void showPayingDialog() {
        // Uses dialog id 1, the same id the payment and binding requests below show.
        GlobalUtil.safeShowDialog(this, 1,
                ResourceUtil.getString(this, "ebpay_paying"));
    }

    @Override
    public Activity getUiActivity() {

        return this;
    }

    /**
     * Returns the base class handler, not smsHandler.
     */
    @Override
    public Handler getUiHandler() {
        return mHandler;
    }

    protected void showPasswordError(String msg) {
        // Falls back to a default string resource when the message is null or empty.
        showToast(TextUtils.isEmpty(msg) ? getString(ResourceUtil.getStringId(this, "ebpya_password_wrong")) : msg);
    }

    protected void showCertError(String msg) {
        showToast(TextUtils.isEmpty(msg) ? getString(ResourceUtil.getStringId(this, "ebpay_error_cer_")) : msg);
    }

    /**
     * 获取短信验证码
     * 
     * @param cardno
     *            银行卡号
     * @param name
     *            真实姓名
     * @param certno
     *            身份证号
     * @param mobileno
     *            手机号
     * @param smsVCode
     *            动态码
     * @param noverify
     *            保存到快捷中还是预支付
     * @param payToken
     *            预支付Token
     * @param payinfoToken
     *            支付Token
     * @param cvv
     *            信用卡背面的3位数
     * @param validdate
     *            信用卡有效期（yymm）
     * @param phoneVerifyToken
     *            smsVCode 是否是语音验证码，此处表示true or false
     * @param spNo
     *            未使用，请求中使用mSpNo
     * @param extra
     *            渠道透传码
     */
    public void getMessageCode(String cardno, String name, String certno, String mobileno, String smsVCode,
            String noverify, String payToken, String payinfoToken, String cvv, String validdate,
            String phoneVerifyToken, String spNo, String extra) {
        // The countdown starts before the request is sent, so canSend is false while the request
        // is in flight; the response goes to smsHandler.
        startMessageCode();
        BindCardRequest2 bindCardRequest = new BindCardRequest2(this);

        bindCardRequest.request(cardno, name, certno, mobileno, smsVCode, noverify, payToken, payinfoToken,
                cvv, validdate, phoneVerifyToken, mSpNo, extra, smsHandler);
    }

    public void startMessageCode() {
        // A fresh countdown starts at 60; checkSmsSend then schedules the first tick.
        smsCountdown = 60;
        checkSmsSend();
    }

    public boolean canSend() {

        return (smsCountdown == 0);
    }

    /**
     * sendSmsStart, changeSmsText and sendSmsEnd are empty hooks that subclasses override to
     * update their SMS button when counting starts, when the label changes and when it stops.
     */
    public void sendSmsStart() {

    }

    public void changeSmsText(String dealyMsg) {

    }

    public void sendSmsEnd(boolean updateText, boolean enable) {

    }

    public void checkSmsSend() {
        if (smsCountdown > 0) {
            // Removing any pending tick first keeps at most one 1024 message queued, so repeated
            // calls do not speed up the countdown.
            smsHandler.removeMessages(1024);
            smsHandler.sendEmptyMessageDelayed(1024, 200);
            sendSmsStart();
        }
    }

    public void endSmsSend() {
        // Acts only while counting: restores the "get code" label, cancels the pending tick and
        // calls the end hook with both flags false.
        if (smsCountdown > 0) {
            smsCountdown = 0;
            changeSmsText(ResourceUtil.getString(AbstractPayActivity.this, "ebpay_get_sms_code"));

            smsHandler.removeMessages(1024, null);

            sendSmsEnd(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 使用快捷支付信息发起支付
     * 
     * @param newPwd
     *            the new pay password as confirmed, empty when none is set
     * @param newPwdFirst
     *            its first entry, empty when none is set
     */
    protected void bindCardAndPay(String newPwd, String newPwdFirst) {

        GlobalUtil.safeShowDialog(this, 1,
                ResourceUtil.getString(this, "ebpay_paying"));

        // All card fields come from bindFastInfo; channelNo stays empty when no bank info is
        // attached.
        String mBankCardNo = bindFastInfo.getmBankCard();
        String mBankCardPhone = bindFastInfo.getmPhone();
        String mBankCardIdentity = bindFastInfo.getmName();
        String mBankCardCertNo = bindFastInfo.getmIdCard();
        String channelNo = "";
        GetCardInfo mBankCardInfo = bindFastInfo.getmBankInfo();
        if (mBankCardInfo != null) {
            // When bank info is present, its channel_info must be non-null.
            channelNo = mBankCardInfo.channel_info.channel_no;
        }

        // Closes the whole-payment timing event and opens the timing for this request, both tagged
        // with mSpNo.
        PayStatisticsUtil.onEventEnd(AbstractPayActivity.this, StatServiceEvent.TIME_ALL_PAY, mSpNo);
        PayStatisticsUtil.onEventStart(AbstractPayActivity.this, StatServiceEvent.TIME_PAY, mSpNo);

        // Bank type 1 also sends the valid date and CVV. The two requestPay calls take their
        // arguments in different orders (the literal "1" is sixth in one and seventh in the
        // other), so each must be edited separately.
        if (bindFastInfo.getBankType() == 1) {
            String mValidDate = bindFastInfo.getmValidDate();
            String mCvv = bindFastInfo.getmCvv();
            payController.requestPay(mPrice, mBankCardNo, mValidDate, mCvv, mBankCardPhone,
                    "1", mBankCardIdentity, mBankCardCertNo, bindFastInfo.mSmsVCode, newPwd,
                    newPwdFirst, channelNo, mPay.easypay.post_info, payCallback);
        } else {
            payController.requestPay(mPrice, mBankCardNo, mBankCardCertNo, mBankCardIdentity, mBankCardPhone,
                    bindFastInfo.mSmsVCode, "1", newPwd, newPwdFirst, channelNo,
                    mPay.easypay.post_info, payCallback);
        }
    }

    /**
     * 绑卡支付
     * 
     * @param newPwd
     *            the new pay password as confirmed, empty when none is set
     * @param newPwdFirst
     *            its first entry, empty when none is set
     */
    protected void payWithBondCard(String newPwd, String newPwdFirst) {

        GlobalUtil.safeShowDialog(this, 1,
                ResourceUtil.getString(this, "ebpay_paying"));

        String mBankCardNo = bindFastInfo.getmBankCard();
        String mBankCardPhone = bindFastInfo.getmPhone();
        String mBankCardIdentity = bindFastInfo.getmName();
        String mBankCardCertNo = bindFastInfo.getmIdCard();
        String channelNo = "";
        GetCardInfo mBankCardInfo = bindFastInfo.getmBankInfo();
        if (mBankCardInfo != null) {
            channelNo = mBankCardInfo.channel_info.channel_no;
        }

        // The bound card's need_* values are forwarded as they are; with no bound card every one
        // stays an empty string.
        BondCard bondCard = bindFastInfo.getmHasBindedCard();
        String trueName = "";
        String identityCode = "";
        String certType = "";
        String phoneNum = "";
        String cvv2 = "";
        String valiDate = "";
        String dialogBtns = "";

        if (bondCard != null) {
            trueName = bondCard.need_true_name;
            identityCode = bondCard.need_identity_code;
            phoneNum = bondCard.need_phone_num;
            cvv2 = bondCard.need_cvv2;
            valiDate = bondCard.need_valid_date;
            certType = bondCard.need_identity_type;
        }

        // Sends "1" when PayDataManager reports dialog buttons, otherwise "0".
        if (PayDataManager.getInstance().hasDialogBtns()) {
            dialogBtns = "1";
        } else {
            dialogBtns = "0";
        }

        PayStatisticsUtil.onEventEnd(AbstractPayActivity.this, StatServiceEvent.TIME_ALL_PAY, mSpNo);
        PayStatisticsUtil.onEventStart(AbstractPayActivity.this, StatServiceEvent.TIME_PAY, mSpNo);

        if (bindFastInfo.getBankType() == 1) {
            String mValidDate = bindFastInfo.getmValidDate();
            String mCvv = bindFastInfo.getmCvv();
            payController.requestBondCardPay(mPrice, mBankCardNo, mValidDate, mCvv, mBankCardPhone,
                    dialogBtns, mBankCardIdentity, mBankCardCertNo, bindFastInfo.mSmsVCode, newPwd,
                    newPwdFirst, channelNo, trueName, certType, identityCode, phoneNum, cvv2, valiDate,
                    mPay.easypay.post_info, payCallback);
        } else {
            // This branch passes neither the card's valid date and CVV nor the bound card's cvv2
            // and valiDate values.
            payController.requestBondCardPay(mPrice, mBankCardNo, mBankCardCertNo, mBankCardIdentity, mBankCardPhone,
                    bindFastInfo.mSmsVCode, dialogBtns, newPwd, newPwdFirst, channelNo, trueName,
                    certType, identityCode, phoneNum, mPay.easypay.post_info, payCallback);
        }

    }

    // 绑卡协议
    public void bindCard(String newPwd, String newPwdFirst) {

        // Shows the same dialog id 1 with a different message; the result goes to a new
        // SmsSendHandler rather than payCallback.
        GlobalUtil.safeShowDialog(this, 1,
                ResourceUtil.getString(this, "ebpay_safe_handle"));
        BindCardRequest bindRequest = new BindCardRequest(this);
        String channelno = "";
        GetCardInfo mBankCardInfo = bindFastInfo.getmBankInfo();
        if (mBankCardInfo != null) {
            channelno = mBankCardInfo.channel_info.channel_no;
        }
        bindRequest.requestBindCard(bindFastInfo.getmBankCard(), bindFastInfo.getmName(), bindFastInfo.getmIdCard(),
                bindFastInfo.getmPhone(), bindFastInfo.mSmsVCode, newPwd, newPwdFirst,
                bindFastInfo.getmValidDate(), bindFastInfo.getmCvv(), channelno, new SmsSendHandler(this));
    }

    /**
     * Empty hook for subclasses.
     */
    protected void resetState() {
    }

}
