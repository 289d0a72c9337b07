/*
 * The credit-card second step collects the holder's name, ID number and phone and sends a
 * BindCardRequest2 with card type "1", plus the CVV2 and valid date held in bindFastInfo. initData
 * reads isFromFirst from the intent or from saved state. initView hides the card areas and
 * prefills known name and ID values when bind info exists. checkInput only validates the rows
 * still shown and the phone. submitRequest writes the chosen values into bindFastInfo and reads
 * them back for the request.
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
 * 信用卡绑定第二步（BindBase的子类)
 */
public class BindSecondCredit2Activity extends BindBaseActivity {

    /**
     * The key for the isFromFirst boolean, used both for the intent extra and for saved state.
     */
    public static final String IS_BIND_FROM_FIRST = "is_bind_from_first";

    /**
     * 是否从第一步来
     */

    public boolean isFromFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackBindEvent(StatServiceEvent.NEXT_SECOND_CREDIT2);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (null != savedInstanceState) {
            // onSaveInstanceState always writes false, so a restored instance always has
            // isFromFirst false.
            isFromFirst = savedInstanceState.getBoolean(IS_BIND_FROM_FIRST);
        } else {
            isFromFirst = getIntent().getBooleanExtra(IS_BIND_FROM_FIRST,
                    false);
        }

        return true;
    }

    @Override
    protected void initView(String activityTitle) {
        super.initView(activityTitle);

        setTitleText("ebpay_add_bankcard");
        setSubTitle(ResourceUtil.getString(this, "ebpay_choose_credit_type"));
        setTipTopLeft(ResourceUtil.getString(this, "ebpay_safe_encrypt"));

        hideCardsArea();

        switch (bindFastInfo.getmBindFrom()) {
            case 0:
            case 1:
            case 2:
                // Prefill happens only when bind info exists. From value 2 uses the bound
                // card when one is present.
                if (PayDataManager.getInstance().hasBindInfo()) {

                    // Bind-from 2 without a bound card falls back to PayDataManager here, because
                    // initData in this class does not reject a missing card.
                    if (bindFastInfo.getmBindFrom() == 2 && bindFastInfo.getmHasBindedCard() != null) {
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

                    // hasKnownName hides the name row and hasKnownId hides the ID row. Both
                    // together hide the whole user area.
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

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected boolean checkInput() {
        // Failures focus the input and show a toast. Valid values are not stored here;
        // submitRequest writes them.
        if (userArea.getVisibility() == View.VISIBLE) {
            if (trueNameArea.getVisibility() == View.VISIBLE
                    && trueNameInput.getVisibility() == View.VISIBLE
                    && !CheckUtils.isUserNameAvailable(trueNameInput.getText()
                            .toString().trim())) {
                trueNameInput.requestFocus();
                showToast(ResourceUtil.getString(this, "ebpay_error_name"));
                return false;
            }
            if (idCardArea.getVisibility() == View.VISIBLE
                    && idCardInput.getVisibility() == View.VISIBLE
                    && !CheckUtils.isIDcardAvailable(idCardInput.getText()
                            .toString().trim())) {
                idCardInput.requestFocus();
                showToast(ResourceUtil.getString(this, "ebpay_error_id"));
                return false;
            }
        }
        if (!CheckUtils.isMobileAvailable(mobilePhoneInput.getRealText()
                .toString())) {
            showToast(ResourceUtil.getStringId(this, "ebpay_error_phone"));
            mobilePhoneInput.requestFocus();
            return false;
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

        String sdkChannel = "";
        GetCardInfo bankInfo = bindFastInfo.getmBankInfo();
        if (bankInfo != null) {
            sdkChannel = bankInfo.channel_info.channel_no;
        }

        // Known values from initView replace the inputs; otherwise the raw, untrimmed input text
        // is used.
        String name = hasKnownName ? cachedTrueName : trueNameInput
                .getText().toString();
        String idCard = hasKnownId ? cachedIdCard : idCardInput
                .getText().toString();

        bindFastInfo.setmName(name);
        bindFastInfo.setmIdCard(idCard);
        bindFastInfo.setmPhone(mobilePhoneInput.getRealText().toString());

        String removeBound = "0";
        // removeBound is "1" only for bind-from 2 with existing bind info.
        if (bindFastInfo.getmBindFrom() == 2 && PayDataManager.getInstance().hasBindInfo()) {
            removeBound = "1";
        }

        String bind_type = "0";
        // bind_type is "1" for bind-from 1, for bind-from 0 without bind info, and for bind-from 3
        // without a bound card; in all other cases it is "0".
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

        String orderNo = "";
        String spNo = "";
        String price = "";
        // The order fields are filled only for bind-from 0 and 2; otherwise they are empty
        // strings.
        if(bindFastInfo.getmBindFrom() == 0 || bindFastInfo.getmBindFrom() == 2) {
            orderNo = mOrderNo;
            spNo = mSpNo;
            price = mPrice;
        }

        // Name, phone and ID are read back from bindFastInfo, which was set just above, so they
        // match the values chosen there.
        request.request(bindFastInfo.getmBankCard(),
                "1", bindFastInfo.getmCvv(),
                bindFastInfo.getmValidDate(), bindFastInfo.getmName(),
                bindFastInfo.getmPhone(), bindFastInfo.getmIdCard(), sdkChannel,
                bind_type, removeBound,orderNo,spNo,price, new BindSecondCredit2ResultHandler(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super, so false replaces any value the base class put under the same key.
        outState.putBoolean(IS_BIND_FROM_FIRST, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "BindSecondCredit2");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindSecondCredit2");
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
