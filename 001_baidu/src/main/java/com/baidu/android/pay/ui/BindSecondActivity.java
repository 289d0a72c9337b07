/*
 * The debit-card second step collects the holder's name, ID number and phone and sends a
 * BindCardRequest2 with card type "2". initView hides the card, valid-date and CVV2 areas and
 * shows the bank name. When bind info exists, it also fills cachedTrueName and cachedIdCard and
 * hides the rows for values already known. checkInput validates only the rows still shown and the
 * phone, and writes them into bindFastInfo. submitRequest then chooses the cached or typed values
 * and works out bind_type, removeBound and the order fields from the bind-from value.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.request.BindCardRequest2;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

/**
 * 借记卡绑定第二步（BindBase的子类）
 */
public class BindSecondActivity extends BindBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackBindEvent(StatServiceEvent.NEXT_SECOND);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Bind-from 2 needs the bound card, because initView reads it without a null check.
        // Without it, initData returns false.
        if (bindFastInfo.getmBindFrom() == 2
                && bindFastInfo.getmHasBindedCard() == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initView(String activityTitle) {
        super.initView(activityTitle);

        setTitleText("ebpay_add_bankcard");
        String bankName = "";
        // The bank name comes from the card info in bankInfo first, then from the bound card. When
        // neither exists the name stays empty and the label below is not set.
        GetCardInfo bankInfo = bindFastInfo.getmBankInfo();
        if (bankInfo != null) {
            bankName = bankInfo.card_info.bank_name;
        } else {
            BondCard bondCard = bindFastInfo.getmHasBindedCard();
            if (bondCard != null) {
                bankName = bondCard.bank_name;
            }
        }

        setSubTitle(ResourceUtil.getString(this, "ebpay_choose_debit_type"));
        setTipTopLeft(ResourceUtil.getString(this, "ebpay_safe_encrypt"));

        hideCardNameArea();
        hideCardArea();
        hideCardAreaLine();

        // The bank name view is filled from bankInfo or, failing that, from the bound card.
        if (bankInfo != null || bindFastInfo.getmHasBindedCard() != null) {
            bankNameView.setText(bankName + " " + ResourceUtil.getString(this, "ebpay_pay_mode_debit"));
        }

        hideValidDateArea();
        hideDataAreaLine();
        hideCvv2Area();
        hideCvv2AreaLine();

        // Values 0, 1 and 2 share the prefill, and it runs only when PayDataManager has bind info.
        // Bind-from 2 asks the bound card which values it holds. The others read PayDataManager
        // and count a non-empty value as known.
        switch (bindFastInfo.getmBindFrom()) {
            case 0:
            case 1:
            case 2:
                if (PayDataManager.getInstance().hasBindInfo()) {
                    if (bindFastInfo.getmBindFrom() == 2) {
                        BondCard bankCard = bindFastInfo.getmHasBindedCard();
                        hasKnownName = bankCard.hasName();
                        hasKnownId = bankCard.hasId();
                        cachedTrueName = bankCard.true_name;
                        cachedIdCard = bankCard.certificate_code;
                    } else {
                        cachedTrueName = PayDataManager.getInstance().getTrueName();
                        hasKnownName = !TextUtils.isEmpty(cachedTrueName);
                        cachedIdCard = PayDataManager.getInstance().getCertificateCode();
                        hasKnownId = !TextUtils.isEmpty(cachedIdCard);
                    }

                    // hasKnownName marks a known name and hasKnownId a known ID. Each hides its
                    // own row, and both together hide the whole user area.
                    if (hasKnownName) {
                        hideTrueNameArea();
                        hideIdCardLine();
                    }
                    if (hasKnownId) {
                        hideIdCardArea();
                        hideIdCardLine();
                    }
                    if (hasKnownName && hasKnownId) {
                        hideUserArea();
                    }
                }

                break;
            case 3:
                // Bind-from 3 only changes the title, so the name and ID rows stay visible.
                setTitleText("ebpay_title_find_pwd");

                break;
            default:

                break;
        }

        hideMessageVcodeArea();
        hideSmsCodeLine();
        setTipCenterLeft(null);
        setTipBottomRight(null);
    }

    /**
     * Check
     */
    @Override
    protected boolean checkInput() {
        // Only rows still shown are validated. Rows hidden in initView are filled from cachedTrueName
        // and cachedIdCard in submitRequest.
        if (userArea.getVisibility() == View.VISIBLE) {
            if (trueNameArea.getVisibility() == View.VISIBLE && trueNameInput.getVisibility() == View.VISIBLE) {
                if (!CheckUtils.isUserNameAvailable(trueNameInput.getText()
                        .toString().trim())) {
                    trueNameInput.requestFocus();
                    showToast(ResourceUtil.getString(this, "ebpay_error_name"));
                    return false;
                } else {
                    // The untrimmed text is stored, although the check above used the trimmed
                    // text.
                    bindFastInfo.setmName(trueNameInput.getText().toString());
                }
            }
            if (idCardArea.getVisibility() == View.VISIBLE && idCardInput.getVisibility() == View.VISIBLE) {
                if (!CheckUtils.isIDcardAvailable(idCardInput.getText()
                        .toString().trim())) {
                    idCardInput.requestFocus();
                    showToast(ResourceUtil.getString(this, "ebpay_error_id"));
                    return false;
                } else {
                    bindFastInfo.setmIdCard(idCardInput.getText().toString());
                }
            }
        }
        // The phone is checked on every path, because no code here hides its input.
        if (!CheckUtils.isMobileAvailable(mobilePhoneInput.getRealText()
                .toString())) {
            showToast(ResourceUtil.getStringId(this, "ebpay_error_phone"));
            mobilePhoneInput.requestFocus();
            return false;
        } else {
            bindFastInfo.setmPhone(mobilePhoneInput.getRealText().toString());
        }
        return true;
    }

    /**
     * Handle
     */
    @Override
    protected void submitRequest() {
        GlobalUtil.safeShowDialog(this, 1,
                ResourceUtil.getString(this, "ebpay_safe_handle"));
        BindCardRequest2 request = new BindCardRequest2(this);

        // bind_type is "1" for bind-from 1, for bind-from 0 without bind info, and for bind-from 3
        // without a bound card. Every other case, including unknown values, gives "0".
        String bind_type = "0";
        switch (bindFastInfo.getmBindFrom()) {
            case 0:
                bind_type = PayDataManager.getInstance().hasBindInfo() ? "0"
                                : "1";
                break;
            case 1:
                bind_type = "1";
                break;
            case 2:
                bind_type = "0";
                break;
            case 3:
                bind_type = bindFastInfo.getmHasBindedCard() != null ? "0"
                                : "1";
                break;

            default:
                break;
        }

        String sdkChannel = "";
        GetCardInfo bankInfo = bindFastInfo.getmBankInfo();
        if (bankInfo != null) {
            // The channel number is sent only when card info exists; otherwise it is an empty
            // string.
            sdkChannel = bankInfo.channel_info.channel_no;
        }

        // Known values from initView take precedence over the inputs. They overwrite what
        // checkInput stored in bindFastInfo.
        String name = hasKnownName ? cachedTrueName : trueNameInput.getText().toString();

        String idCard = hasKnownId ? cachedIdCard : idCardInput.getText().toString();

        bindFastInfo.setmName(name);
        bindFastInfo.setmIdCard(idCard);
        bindFastInfo.setmPhone(mobilePhoneInput.getRealText().toString());

        String removeBound = "0";
        // removeBound is "1" only for bind-from 2 with existing bind info.
        if (bindFastInfo.getmBindFrom() == 2 && PayDataManager.getInstance().hasBindInfo()) {
            removeBound = "1";
        }
        String orderNo = "";
        String spNo = "";
        String price = "";
        // Order number, merchant number and price come from the base fields only for bind-from 0
        // and 2. Otherwise empty strings are sent.
        if(bindFastInfo.getmBindFrom() == 0 || bindFastInfo.getmBindFrom() == 2) {
            orderNo = mOrderNo;
            spNo = mSpNo;
            price = mPrice;
        }

        // Card type "2" is a debit card, so the CVV2 and valid-date slots are sent empty.
        request.request(bindFastInfo.getmBankCard(),
                "2", "", "", name, bindFastInfo.getmPhone(),
                idCard, sdkChannel, bind_type, removeBound,orderNo, spNo,price, new BindSecondResultHandler(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "BindSecond");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindSecond");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // 请求码0、结果码20时把结果回传给上一页并关闭
        if (requestCode == 0 && resultCode == 20) {
            // The code 20 goes to the activity that started this one, and this page closes.
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
