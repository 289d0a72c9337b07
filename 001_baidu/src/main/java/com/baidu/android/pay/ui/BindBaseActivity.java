/*
 * Base activity for a card-binding form. It finds the form's views, registers itself as text
 * watcher and focus listener on every input, and after each edit or focus gain reruns
 * refreshNextButton, which enables the next button only when every visible required field is
 * filled. Subclasses shape the form with the hide and set helpers; the enable check reads those
 * same visibilities, so fields in a hidden area are not required. requestMessageCode builds the
 * SMS request from bindFastInfo, using the previously bound card where a value is missing. The
 * instance registers with PayDataManager in onCreate when mValid holds and unregisters in
 * onDestroy.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.ConfirmDialog2;
import com.baidu.android.pay.view.DivisionEditText;
import com.baidu.android.pay.view.SafeEditText;

/**
 * 快捷支付绑卡的基类
 *
 */
public class BindBaseActivity extends AbstractPayActivity
        implements TextWatcher, View.OnFocusChangeListener {

    protected TextView subTitle;
    protected TextView tipTopLeft;
    protected TextView tipCenterLeft;
    protected TextView tipBottomRight;
    protected Button nextButton;
    protected TextView errorTip;

    /**
     * Each area view here wraps one or more inputs; refreshNextButton checks an input only while
     * its area is VISIBLE, so hiding an area is how a subclass drops a field from the required
     * set.
     */
    protected View cardsArea;		// 卡片模块
    protected View cardNameArea;
    protected TextView cardName;
    protected View cardAreaLine;
    protected View cardArea;
    protected DivisionEditText cardNoInput;
    protected View cardClear;
    protected View bankAreaLine;
    protected View bankArea;				// 银行选择模块
    protected TextView bankTip;
    protected TextView bankNameView;

    protected View dataAreaLine;
    protected View validDateArea;
    protected EditText validDateInput;
    protected View cvv2AreaLine;
    protected View cvv2Area;
    protected SafeEditText cvv2Input;

    protected View userArea;			// 用户信息模块
    protected View trueNameArea;
    protected EditText trueNameInput;		// 持卡人信息
    protected View nameClear;
    protected View idCardLine;
    protected View idCardArea;
    protected EditText idCardInput;		// 身份证
    protected View idCardClear;

    protected View contactArea;
    protected View mobilePhoneArea;		// 手机号
    protected DivisionEditText mobilePhoneInput;
    protected View smsCodeLine;
    protected View messageVcodeArea;		// 短信验证码
    protected TextView getVcodeButton;
    protected EditText messageVcodeInput;

    protected View protocolArea;			// 协议模块
    protected CheckBox protocolCheckBox;
    protected TextView protocolText;

    /**
     * Holds the last MM/YY text written into validDateInput. refreshNextButton compares it with
     * the current text, and its own setText call fires afterTextChanged again. On that second pass
     * the two match, which stops the reformatting from recursing.
     */
    private StringBuilder dateBuffer = new StringBuilder();
    boolean hasKnownName = false;
    boolean hasKnownId = false;
    String cachedTrueName = "";
    String cachedIdCard = "";
    /**
     * onTipClick sets this before it shows dialog 2, and onPrepareDialog reads it to pick the
     * title and help text.
     */
    private int dialogType = 0; // dialogType==0 cvv ; dialogType==1 有效期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when mValid is true does the form get its first button state and the PayDataManager
        // registration; onDestroy unregisters either way.
        if (mValid) {
            refreshNextButton();
            PayDataManager.getInstance().register(this);
        }
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // super.initData's result is ignored; this only reports true when both bindFastInfo and
        // mUser are present after the superclass has run.
        return bindFastInfo != null && mUser != null;
    }

    @Override
    protected void initView(String title) {
        // The title argument is dropped; the real title is set further down from the bind source.
        super.initView("");
        // The inherited submit button is hidden, and nextButton serves as this form's action
        // button.
        submitButton.setVisibility(View.GONE);

        showLayoutRes(ResourceUtil.getLayout(this, "ebpay_layout_bind"));

        // Every field below must be assigned here before initEvent and refreshNextButton run,
        // since both dereference them without null checks.
        subTitle = (TextView)findViewById(ResourceUtil.getId(this, "sub_title"));
        tipTopLeft = (TextView)findViewById(ResourceUtil.getId(this, "tip_top_left"));

        cardsArea = findViewById(ResourceUtil.getId(this, "cards_area"));				// 卡片模块
        cardNameArea = findViewById(ResourceUtil.getId(this, "card_name_area"));
        cardName = (TextView)findViewById(ResourceUtil.getId(this, "card_name"));
        cardAreaLine = findViewById(ResourceUtil.getId(this, "card_area_line"));
        cardArea = findViewById(ResourceUtil.getId(this, "card_area"));
        cardNoInput = (DivisionEditText)findViewById(ResourceUtil.getId(this, "ebpay_card_no_id"));
        cardClear = findViewById(ResourceUtil.getId(this, "card_clear"));

        bankAreaLine = findViewById(ResourceUtil.getId(this, "ebpay_bank_area_line"));
        bankArea = findViewById(ResourceUtil.getId(this, "ebpay_bank_area"));				// 银行选择模块
        bankTip = (TextView)findViewById(ResourceUtil.getId(this, "ebpay_bank_tip"));
        bankNameView = (TextView)findViewById(ResourceUtil.getId(this, "ebpay_bank_name"));

        dataAreaLine = findViewById(ResourceUtil.getId(this, "data_area_line"));
        validDateArea = findViewById(ResourceUtil.getId(this, "valid_date_area"));
        validDateInput = (EditText)findViewById(ResourceUtil.getId(this, "valid_data"));
        cvv2AreaLine = findViewById(ResourceUtil.getId(this, "cvv2_area_line"));
        cvv2Area = findViewById(ResourceUtil.getId(this, "cvv2_area"));
        cvv2Input = (SafeEditText)findViewById(ResourceUtil.getId(this, "ebpay_cvv2_id"));

        userArea = findViewById(ResourceUtil.getId(this, "user_area"));			// 用户信息模块
        trueNameArea = findViewById(ResourceUtil.getId(this, "true_name_area"));
        trueNameInput = (EditText)findViewById(ResourceUtil.getId(this, "ebpay_true_name_id"));		// 持卡人信息
        nameClear = findViewById(ResourceUtil.getId(this, "name_clear"));
        idCardLine = findViewById(ResourceUtil.getId(this, "id_card_line"));
        idCardArea = findViewById(ResourceUtil.getId(this, "id_card_area"));
        idCardInput = (EditText)findViewById(ResourceUtil.getId(this, "id_card"));		// 身份证
        idCardClear = findViewById(ResourceUtil.getId(this, "id_card_clear"));

        contactArea = findViewById(ResourceUtil.getId(this, "contact_area"));
        mobilePhoneArea = findViewById(ResourceUtil.getId(this, "mobile_phone_area"));		// 手机号
        mobilePhoneInput = (DivisionEditText)findViewById(ResourceUtil.getId(this, "ebpay_mobile_phone_id"));
        // The phone input uses phone mode; refreshNextButton reads its getRealText rather than
        // getText.
        mobilePhoneInput.setViewType(DivisionEditText.VIEW_TYPE_PHONE);
        smsCodeLine = findViewById(ResourceUtil.getId(this, "sms_code_line"));
        messageVcodeArea = findViewById(ResourceUtil.getId(this, "message_vcode_area"));	// 短信验证码
        getVcodeButton = (TextView)findViewById(ResourceUtil.getId(this, "ebpay_get_vcode_id"));
        messageVcodeInput = (EditText)findViewById(ResourceUtil.getId(this, "ebpay_message_vcode_id"));

        errorTip = (TextView)findViewById(ResourceUtil.getId(this, "error_tip"));
        protocolArea = findViewById(ResourceUtil.getId(this, "protocol_area"));			// 协议模块
        protocolCheckBox = (CheckBox)findViewById(ResourceUtil.getId(this, "ebpay_protocol"));
        protocolText = (TextView)findViewById(ResourceUtil.getId(this, "ebpay_protocol_text"));

        tipCenterLeft = (TextView)findViewById(ResourceUtil.getId(this, "tip_center_left"));
        nextButton = (Button)findViewById(ResourceUtil.getId(this, "next_btn"));
        tipBottomRight = (TextView)findViewById(ResourceUtil.getId(this, "tip_bottom_right"));

        // getmBindFrom selects the title: 0 and 1 share the add-card title, 2 the complete-info
        // title, 3 the find-password title. Any other value calls callBackClientCancel and returns
        // early, so the protocol text setup below is skipped. With a null bindFastInfo no title is
        // set at all.
        if (bindFastInfo!=null) {
            switch (bindFastInfo.getmBindFrom()) {
                case 0: // 支付
                case 1: // 绑卡
                    setTitleText("ebpay_add_bankcard");
                    break;
                case 2: // 补全信息
                    setTitleText("ebpay_title_complete_info");
                    break;
                case 3: // 找回密码
                    setTitleText("ebpay_title_find_pwd");
                    break;
                default:
                	callBackClientCancel();
                    return;
            }
        }

        // The protocol string's first 7 characters turn gray and its last 8 become a
        // WebViewLinkSpan. For a 20-character string that is gray on 0 to 6 and the link on 12 to
        // 19. The offsets assume the string has at least 8 characters.
        SpannableString str =
                new SpannableString(ResourceUtil.getString(this, "ebpay_protocol"));
        str.setSpan(new ForegroundColorSpan(
                ResourceUtil.getColor(this, "ebpay_fp_text_gray")),
                0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new WebViewLinkSpan(this),
                str.length() - 8, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setEnabled(true);
        // LinkMovementMethod is what lets taps reach the clickable span; without it the link text
        // would not respond.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(str);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // The card, name and ID clear buttons use three different listener classes.
        cardClear.setOnClickListener(new ClearPayInputClickListener(this));
        nameClear.setOnClickListener(new ClearBindInputClickListener(this));
        idCardClear.setOnClickListener(new BindBaseClearListener(this));
        // All seven inputs report text changes and focus changes back to this activity, so any
        // edit or focus move reruns refreshNextButton through afterTextChanged or onFocusChange.
        cardNoInput.addTextChangedListener(this);
        cardNoInput.setOnFocusChangeListener(this);
        validDateInput.addTextChangedListener(this);
        validDateInput.setOnFocusChangeListener(this);
        cvv2Input.addTextChangedListener(this);
        cvv2Input.setOnFocusChangeListener(this);
        trueNameInput.addTextChangedListener(this);
        trueNameInput.setOnFocusChangeListener(this);
        idCardInput.addTextChangedListener(this);
        idCardInput.setOnFocusChangeListener(this);
        mobilePhoneInput.addTextChangedListener(this);
        mobilePhoneInput.setOnFocusChangeListener(this);
        messageVcodeInput.addTextChangedListener(this);
        messageVcodeInput.setOnFocusChangeListener(this);
        getVcodeButton.setOnClickListener(new BindBaseActionListener(this));
        protocolCheckBox.setOnCheckedChangeListener(new BindBaseCheckedListener(this));
        tipCenterLeft.setOnClickListener(new BindBaseSecondaryListener(this));
        tipBottomRight.setOnClickListener(new BindBaseTipListener(this));
        nextButton.setOnClickListener(new BindBaseConditionalListener(this));
    }

    /**
     * 初始化Button是否可用的状态
     */
    protected void refreshNextButton() {
        // The button starts disabled and all three clear icons start hidden. Both are restored
        // below only when the checks pass, which keeps a stale enabled state or icon from
        // surviving a field being emptied or losing focus.
        nextButton.setEnabled(false);
        cardClear.setVisibility(View.GONE);
        nameClear.setVisibility(View.GONE);
        idCardClear.setVisibility(View.GONE);
        View focusView = getWindow().getCurrentFocus();
        String card = cardNoInput.getText().toString();
        String validDate = validDateInput.getText().toString();
        // The text is reformatted only when it differs from the buffer. Typing 1225 yields 12/25
        // and typing 123 yields 12/3. If the text is 12/5 and the user deletes the 5, the 12/ left
        // behind differs from the buffer, becomes 12, and the slash disappears too. There is no
        // length cap, so 12345 becomes 12/345.
        if (!dateBuffer.toString().equals(validDate)) {
            // 有效期格式化为 MM/YY
            dateBuffer.delete(0, dateBuffer.length());
            dateBuffer.append(validDate.replace("/", ""));
            if (dateBuffer.length() > 2) {
                dateBuffer.insert(2, "/");
            }
            validDateInput.setText(dateBuffer);
            // setText would otherwise leave the cursor where it was; moving it to the end keeps
            // typing appending after the inserted slash.
            validDateInput.setSelection(dateBuffer.length());
        }

        String cvv2 = cvv2Input.getText().toString();
        String payName = trueNameInput.getText().toString();
        String idCard = idCardInput.getText().toString();
        String mobilePhone = mobilePhoneInput.getRealText().toString();
        String messageVcode = messageVcodeInput.getText().toString();

        // A clear icon shows only for the focused, enabled field when that field holds text. The
        // date, CVV and phone branches show nothing.
        if (focusView != null) {
            int focusId = focusView.getId();
            if (focusId == cardNoInput.getId()
                    && cardNoInput.isEnabled()) {
                if (!TextUtils.isEmpty(card)) {
                    cardClear.setVisibility(View.VISIBLE);
                }
            } else if ((focusId == validDateInput.getId()
                    && validDateInput.isEnabled())
                    || (focusId == cvv2Input.getId()
                    && cvv2Input.isEnabled())) {
                // 有效期和CVV没有清除按钮
            } else if (focusId == trueNameInput.getId()
                    && trueNameInput.isEnabled()) {
                if (!TextUtils.isEmpty(payName)) {
                    nameClear.setVisibility(View.VISIBLE);
                }
            } else if (focusId == idCardInput.getId()
                    && idCardInput.isEnabled()) {
                if (!TextUtils.isEmpty(idCard)) {
                    idCardClear.setVisibility(View.VISIBLE);
                }
            } else if (focusId == mobilePhoneInput.getId()
                    && mobilePhoneInput.isEnabled()) {
                // 手机号没有清除按钮
            }
        }

        // Each check below applies only when the section container and both the field area and the
        // input are VISIBLE; one failing field keeps show false.
        boolean show = true;

        // 银行卡部分
        if (cardsArea.getVisibility() == View.VISIBLE) {
            if (cardArea.getVisibility() == View.VISIBLE
                    && cardNoInput.getVisibility() == View.VISIBLE) {
                // Spaces from the grouped display are stripped before counting. For example "6222
                // 0212 3" becomes 622202123, which has 9 digits and fails the 10-digit minimum.
                card = card.replace(" ", "");
                card = card.trim();
                if (TextUtils.isEmpty(card) || card.length() < 10) {
                    show = false;
                }
            }
            if (validDateArea.getVisibility() == View.VISIBLE
                    && validDateInput.getVisibility() == View.VISIBLE) {
                // The date, CVV, name, ID, phone and SMS code are only tested for being non-empty,
                // so a date of 1 passes this check.
                if (TextUtils.isEmpty(validDate)) {
                    show = false;
                }
            }
            if (cvv2Area.getVisibility() == View.VISIBLE
                    && cvv2Input.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(cvv2)) {
                    show = false;
                }
            }
        }

        // 用户信息部分
        if (userArea.getVisibility() == View.VISIBLE) {
            if (trueNameArea.getVisibility() == View.VISIBLE
                    && trueNameInput.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(payName)) {
                    show = false;
                }
            }
            if (idCardArea.getVisibility() == View.VISIBLE
                    && idCardInput.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(idCard)) {
                    show = false;
                }
            }
        }

        // 联系方式部分
        if (contactArea.getVisibility() == View.VISIBLE) {
            if (mobilePhoneArea.getVisibility() == View.VISIBLE
                    && mobilePhoneInput.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(mobilePhone)) {
                    show = false;
                }
            }
            if (messageVcodeArea.getVisibility() == View.VISIBLE
                    && messageVcodeInput.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(messageVcode)) {
                    show = false;
                }
            }
        }

        // 协议部分
        if (protocolArea.getVisibility() == View.VISIBLE
                && protocolCheckBox.getVisibility() == View.VISIBLE) {
            // When the protocol row is shown, an unchecked box alone keeps the button disabled.
            if (!protocolCheckBox.isChecked()) {
                show = false;
            }
        }

        // Success clears the error tip and enables the button. Failure leaves any shown error tip
        // in place and the button disabled from the start of the method.
        if (show) {
            showErrorTip("");
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Id 2 is the tip dialog that onTipClick opens; the cast assumes the dialog built for
            // id 2 is a ConfirmDialog2. Its message comes from mDialogMsg and its title and help
            // text from dialogType.
            case 2:
                ConfirmDialog2 dialog2 = (ConfirmDialog2)dialog;
                dialog2.setMessage(mDialogMsg);
                if (dialogType == 0) { // CVV
                    dialog2.setTitleMessage(
                            ResourceUtil.getString(this, "ebpay_cvv2_tip_title"));
                    dialog2.setHelpText(ResourceUtil.getText(this, "ebpay_help_cvv"));
                } else {	//有效期
                    dialog2.setTitleMessage(
                            ResourceUtil.getString(this, "ebpay_date_tip_title"));
                    dialog2.setHelpText(ResourceUtil.getText(this, "ebpay_help_date"));
                }
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This also fires for the programmatic setText in the date formatting, which is why
        // refreshNextButton guards that call with dateBuffer.
        refreshNextButton();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus triggers a refresh. That refresh hides every clear icon first, so the
        // field that just lost focus also loses its icon.
        if (hasFocus) {
            refreshNextButton();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void setSubTitle(String text) {
        // Null or empty text hides the subtitle rather than showing a blank line; the other tip
        // setters below follow the same rule.
        if (TextUtils.isEmpty(text)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(text);
        }
    }

    protected void setTipTopLeft(String text) {
        if (TextUtils.isEmpty(text)) {
            tipTopLeft.setVisibility(View.GONE);
        } else {
            tipTopLeft.setVisibility(View.VISIBLE);
            // When the text is exactly the account-safe string, its last six characters turn blue
            // and become a SecurityCenterLinkSpan. The LinkMovementMethod makes that span
            // clickable; any other text is shown plain.
            if (text != null && text.equals(
                    ResourceUtil.getString(this, "ebpay_account_safe"))) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(
                        new ForegroundColorSpan(Color.BLUE), text.length()-6, text.length(),
                        SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new SecurityCenterLinkSpan(this), text.length()-6, text.length(),
                        SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                tipTopLeft.setEnabled(true);
                tipTopLeft.setText(builder);
                tipTopLeft.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tipTopLeft.setText(text);
            }
        }
    }

    protected void setTipCenterLeft(String text) {
        if (TextUtils.isEmpty(text)) {
            tipCenterLeft.setVisibility(View.GONE);
        } else {
            tipCenterLeft.setVisibility(View.VISIBLE);
            tipCenterLeft.setText(text);
        }
    }

    protected void setTipBottomRight(String text) {
        if (TextUtils.isEmpty(text)) {
            tipBottomRight.setVisibility(View.GONE);
        } else {
            tipBottomRight.setVisibility(View.VISIBLE);
            tipBottomRight.setText(text);
        }
    }

    protected void setNextButtonText(String text) {
        nextButton.setText(text);
    }

    protected void hideCardNameArea() {
        cardNameArea.setVisibility(View.GONE);
    }

    protected void setCardName(String name) {
        if (TextUtils.isEmpty(name)) {
            cardName.setVisibility(View.GONE);
        } else {
            cardName.setVisibility(View.VISIBLE);
            cardName.setText(name);
        }
    }

    /**
     * The hide helpers only change visibility and do not rerun refreshNextButton. A change made
     * after onCreate takes effect on the button at the next text or focus event.
     */
    protected void hideCardsArea() {
        cardsArea.setVisibility(View.GONE);
    }

    protected void hideCardArea() {
        cardArea.setVisibility(View.GONE);
    }

    protected void hideBankArea() {
        bankArea.setVisibility(View.GONE);
    }

    protected void hideValidDateArea() {
        validDateArea.setVisibility(View.GONE);
    }

    protected void hideCvv2Area() {
        cvv2Area.setVisibility(View.GONE);
    }

    protected void hideUserArea() {
        userArea.setVisibility(View.GONE);
    }

    protected void hideContactArea() {
        contactArea.setVisibility(View.GONE);
    }

    protected void hideProtocolArea() {
        protocolArea.setVisibility(View.GONE);
    }

    protected void hideCardAreaLine() {
        cardAreaLine.setVisibility(View.GONE);
    }

    protected void hideBankAreaLine() {
        bankAreaLine.setVisibility(View.GONE);
    }

    protected void hideDataAreaLine() {
        dataAreaLine.setVisibility(View.GONE);
    }

    protected void hideCvv2AreaLine() {
        cvv2AreaLine.setVisibility(View.GONE);
    }

    protected void hideIdCardLine() {
        idCardLine.setVisibility(View.GONE);
    }

    protected void hideSmsCodeLine() {
        smsCodeLine.setVisibility(View.GONE);
    }

    protected void hideTrueNameArea() {
        trueNameArea.setVisibility(View.GONE);
    }

    protected void hideIdCardArea() {
        idCardArea.setVisibility(View.GONE);
    }

    protected void hideMobilePhoneArea() {
        mobilePhoneArea.setVisibility(View.GONE);
    }

    protected void hideMessageVcodeArea() {
        messageVcodeArea.setVisibility(View.GONE);
    }

    protected void showErrorTip(String message) {
        // An empty or null message hides the error line, which is how refreshNextButton clears it.
        if (!TextUtils.isEmpty(message)) {
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(message);
        } else {
            errorTip.setVisibility(View.GONE);
        }
    }

    protected void requestMessageCode() {
        // Phone, card number, name and certificate code each fall back to the matching field of
        // getmHasBindedCard when bindFastInfo's value is empty. CVV and valid date have no
        // fallback. channelNo stays empty when there is no bank info; otherwise channel_info is
        // read without a null check.
        if (canSend()) {
            String phone = bindFastInfo.getmPhone();
            if (TextUtils.isEmpty(phone)) {
                if (bindFastInfo.getmHasBindedCard() != null) {
                    phone = bindFastInfo.getmHasBindedCard().mobile;
                }
            }
            String cardNo = bindFastInfo.getmBankCard();
            if (TextUtils.isEmpty(cardNo)) {
                if (bindFastInfo.getmHasBindedCard() != null) {
                    cardNo = bindFastInfo.getmHasBindedCard().account_no;
                }
            }
            String cardName = bindFastInfo.getmName();
            if (TextUtils.isEmpty(cardName)) {
                if (bindFastInfo.getmHasBindedCard() != null) {
                    cardName = bindFastInfo.getmHasBindedCard().true_name;
                }
            }
            String certId = bindFastInfo.getmIdCard();
            if (TextUtils.isEmpty(certId)) {
                if (bindFastInfo.getmHasBindedCard() != null) {
                    certId = bindFastInfo.getmHasBindedCard().certificate_code;
                }
            }
            int card_type = bindFastInfo.getBankType();
            String channelNo = "";
            GetCardInfo mInfo = bindFastInfo.getmBankInfo();
            if (mInfo != null) {
                channelNo = mInfo.channel_info.channel_no;
            }
            String bindFlag = bindFastInfo.getBindFlag();
            String withoutPay = bindFastInfo.getWithoutPay();

            String orderNo = "";
            String spNo = "";
            String price = "";
            // Order number, merchant number and price are sent only for bind source 0 or 2 and
            // stay empty strings for 1 and 3.
            if (bindFastInfo.getmBindFrom() == 0
                    || bindFastInfo.getmBindFrom() == 2) {
                // 支付与补全信息流程需要带上订单信息
                orderNo = mOrderNo;
                spNo = mSpNo;
                price = mPrice;
            }
            // The card type int goes in as text through concatenation, so a type of 1 becomes "1".
            super.getMessageCode(cardNo, card_type + "",
                    bindFastInfo.getmCvv(), bindFastInfo.getmValidDate(),
                    cardName, phone, certId, channelNo, withoutPay, bindFlag, orderNo, spNo, price);
        }
    }

    @Override
    public void sendSmsStart() {
        LogUtil.logd("sendSmsStart");
        // The get-code button stays disabled until sendSmsEnd re-enables it, and focus moves to
        // the code input. A GET_SMS_CODE event is logged and TIME_SMS timing starts.
        getVcodeButton.setEnabled(false);
        messageVcodeInput.requestFocus();
        PayStatisticsUtil.onEvent(this, StatServiceEvent.GET_SMS_CODE, "");
        PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_SMS);
    }

    @Override
    public void changeSmsText(String text) {
        // The button label is replaced with whatever text the caller supplies while sending is in
        // progress.
        getVcodeButton.setText(text);
    }

    @Override
    public void sendSmsEnd(boolean noErr, boolean refreshCert) {
        LogUtil.logd("sendSmsEnd");
        // The default label is restored and the button re-enabled whatever noErr and refreshCert
        // say.
        getVcodeButton.setText(ResourceUtil.getString(this, "ebpay_get_sms_code"));
        getVcodeButton.setEnabled(true);
    }

    @Override
    protected void showCertError(String errMsg) {
        // Clearing the code first runs refreshNextButton through afterTextChanged. showErrorTip is
        // called afterwards so that refresh cannot clear the message.
        messageVcodeInput.setText("");
        messageVcodeInput.requestFocus();
        showErrorTip(errMsg);
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onStepSkipped() {

    }

    protected boolean checkInput() {
        // Input readiness is delegated entirely to the inherited isReady.
        return isReady();
    }

    protected void submitRequest() {
        showPayingDialog();
    }

    protected void onTipBottomRightClick() {
        // Opens dialog id 23 with an empty message through GlobalUtil.safeShowDialog.
        GlobalUtil.safeShowDialog(this, 23, "");
    }

    /*
     * 提示点击监听器
     */
    public void onTipClick(View subView) {
        // The tapped view is matched against three tip image ids; any other view does nothing.
        int viewId = subView.getId();
        if (viewId == ResourceUtil.getId(this, "date_tip_img")) {
            // 有效期提示
            dialogType = 1;
            // Date and CVV tips share dialog id 2 and differ only in dialogType and message. The
            // phone tip uses dialog 13 and leaves dialogType unchanged.
            mDialogMsg = ResourceUtil.getString(this, "ebpay_date_tip");
            GlobalUtil.safeShowDialog(this, 2, "");
        } else if (viewId == ResourceUtil.getId(this, "cvv_tip_img")) {
            // CVV提示
            dialogType=0;
            mDialogMsg = ResourceUtil.getString(this, "ebpay_cvv2_tip");
            GlobalUtil.safeShowDialog(this, 2, "");
        } else if (viewId == ResourceUtil.getId(this, "phone_tip_img")) {
            // 手机号提示
            mDialogMsg = ResourceUtil.getString(this, "ebpay_mobile_tip");
            GlobalUtil.safeShowDialog(this, 13, "");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before super.onDestroy, undoing the registration made in onCreate.
        PayDataManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs both codes, then leaves result handling to the superclass.
        LogUtil.logd("onActivityResult requestCode="
                + requestCode+"#resultCode="+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void trackBindEvent(String event) {
        // The statistics label follows the same getmBindFrom values as the title in initView. An
        // unknown value logs nothing and calls callBackClientCancel, and a null bindFastInfo does
        // nothing.
        if (bindFastInfo != null) {
            switch (bindFastInfo.getmBindFrom()) {
                case 0:
                    PayStatisticsUtil.onEvent(this, event, "pay");
                    break;
                case 1:
                    PayStatisticsUtil.onEvent(this, event, "bind");
                    break;
                case 2:
                    PayStatisticsUtil.onEvent(this, event, "completion");
                    break;
                case 3:
                    PayStatisticsUtil.onEvent(this, event, "foggetPwd");
                    break;
                default:
                	callBackClientCancel();
                    break;
            }
        }
    }

}
