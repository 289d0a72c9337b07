/*
 * Second step of adding a credit card. initView picks which input areas to show from the bind-from
 * value in bindFastInfo and from the identity data already known, and it sets needPhone. isReady
 * validates the expiry date, the CVV and, only when needPhone is true, the phone number.
 * showPayingDialog then either sends a BindCardRequest2 from this screen or forwards bindFastInfo
 * to BindSecondCredit2Activity. needPhone starts false and changes only in initView, so the phone
 * check in isReady and the submit path both follow the last initView run.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

public class BindSecondCreditAcitvity extends BindBaseActivity {

    /**
     * True only when a password exists and both the true name and the ID number are already known.
     * In that case this screen collects the phone and binds directly; otherwise submission
     * continues on BindSecondCredit2Activity.
     */
    private boolean needPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this step's statistics event is recorded only once the
        // base setup has finished.
        trackBindEvent(StatServiceEvent.NEXT_SECOND_CREDIT1);
    }

    @Override
    protected void initView(String tip) {
        super.initView(tip);
        setTitleText("ebpay_add_bankcard");
        // The bank name comes from the looked-up card info first and falls back to the already
        // bound card. If neither exists it stays empty, and bankNameView keeps whatever text it
        // had.
        String bankName = "";
        GetCardInfo info = bindFastInfo.getmBankInfo();
        if (info != null) {
            bankName = info.card_info.bank_name;
        } else {
            BondCard card = bindFastInfo.getmHasBindedCard();
            if (card != null) {
                bankName = card.bank_name;
            }
        }
        setSubTitle(ResourceUtil.getString(this, "ebpay_choose_credit_type"));
        setTipTopLeft(ResourceUtil.getString(this, "ebpay_safe_encrypt"));
        hideCardNameArea();
        hideCardArea();
        hideBankAreaLine();
        if (!TextUtils.isEmpty(bankName)) {
            bankNameView.setText(bankName + " " + ResourceUtil.getString(this, "ebpay_pay_mode_credit"));
        }

        // Bind-from values 0, 1 and 2 share the identity-based layout. Value 3 switches to the
        // find-password title. Any other value leaves the base layout unchanged.
        switch (bindFastInfo.getmBindFrom()) {
        case 0:
        case 1:
        case 2:
            if (PayDataManager.getInstance().hasPwd()) {
                // With a password, bind-from 2 reads name and ID from the bound card. Every other
                // case reads the values cached in PayDataManager and counts an empty string as
                // unknown.
                if (bindFastInfo.getmBindFrom() == 2 && bindFastInfo.getmHasBindedCard() != null) {
                    // Bind-from 2 uses the bound card when one is present.
                    BondCard card = bindFastInfo.getmHasBindedCard();
                    hasKnownName = card.hasName();
                    hasKnownId = card.hasId();
                    cachedTrueName = card.true_name;
                    cachedIdCard = card.certificate_code;
                } else {
                    cachedTrueName = PayDataManager.getInstance().getTrueName();
                    hasKnownName = !TextUtils.isEmpty(cachedTrueName);
                    cachedIdCard = PayDataManager.getInstance().getCertificateCode();
                    hasKnownId = !TextUtils.isEmpty(cachedIdCard);
                }

                // With both values known, the phone is typed here and the SMS code area is hidden.
                // If either is missing, the contact and protocol areas are hidden instead and the
                // later screen collects the rest.
                if (hasKnownName && hasKnownId) {
                    needPhone = true;
                    hideMessageVcodeArea();
                    hideSmsCodeLine();
                    hideUserArea();
                } else {
                    needPhone = false;
                    hideUserArea();
                    hideContactArea();
                    hideProtocolArea();
                }
            } else {
                // Without a password the same areas are hidden as when identity is incomplete, and
                // needPhone keeps its initial false, so submission always forwards.
                hideUserArea();
                hideContactArea();
                hideProtocolArea();
            }
            break;
        case 3:
            setTitleText("ebpay_title_find_pwd");
            hideUserArea();
            hideContactArea();
            hideProtocolArea();
            break;
        default:
            break;

        }
        // Both tips are cleared at the end of every branch, including the default one.
        setTipCenterLeft(null);
        setTipBottomRight(null);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected boolean isReady() {
        // Checks run in order: date, CVV, then phone. The first failure shows a toast, focuses
        // that field and returns false, so only one error appears at a time.
        boolean verify = false;
        String date = validDateInput.getText().toString();

        if (TextUtils.isEmpty(date)) {
            showToast(ResourceUtil.getStringId(this, "ebpay_error_date"));
            validDateInput.requestFocus();
        } else if (date.length() != 5) {
            showToast(ResourceUtil.getStringId(this, "ebpay_format_date"));
            validDateInput.requestFocus();
        } else {
            // A non-numeric month is reported as a format error, like an out-of-range one.
            try {
                // Only the first two characters are read as the month. "00" and "13" fail the
                // range test, and "1a" throws NumberFormatException, which the catch turns into
                // the same toast.
                String month = date.substring(0, 2);
                LogUtil.logd("month=" + month);
                int monthValue = Integer.parseInt(month);
                if (monthValue <= 0 || monthValue > 12) {
                    showToast(ResourceUtil.getStringId(this, "ebpay_format_date"));
                    validDateInput.requestFocus();
                    return verify;
                }
            } catch (Exception e) {
                showToast(ResourceUtil.getStringId(this, "ebpay_format_date"));
                validDateInput.requestFocus();
                return verify;
            }

            String cvv2 = cvv2Input.getText().toString();
            if (!CheckUtils.isBandCardEndAvailable(cvv2)) {
                showToast(ResourceUtil.getStringId(this, "ebpay_error_cvv"));
                cvv2Input.requestFocus();
            } else if (needPhone && !CheckUtils.isMobileAvailable(mobilePhoneInput.getRealText().toString())) {
                showToast(ResourceUtil.getString(this, "ebpay_error_phone"));
                mobilePhoneInput.requestFocus();
            } else {
                verify = true;
            }
        }

        return verify;
    }

    @Override
    protected void showPayingDialog() {

        // CVV and expiry date are stored on both paths. Removing "/" turns a five-character entry
        // such as "12/34" into "1234".
        bindFastInfo.setmCvv(cvv2Input.getText().toString());
        String validDate = validDateInput.getText().toString().replace("/", "");
        bindFastInfo.setmValidDate(validDate);
        // Direct path: dialog 1 is shown, then the phone and the cached name and ID are copied
        // into bindFastInfo before the request reads them back. The result arrives in
        // BindSecondCreditResultHandler.
        if (needPhone) {
            GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_safe_handle"));
            bindFastInfo.setmPhone(mobilePhoneInput.getRealText().toString());
            bindFastInfo.setmName(cachedTrueName);
            bindFastInfo.setmIdCard(cachedIdCard);
            // channelNo stays empty when there is no looked-up bank info.
            String channelNo = "";
            GetCardInfo info = bindFastInfo.getmBankInfo();
            if (info != null) {
                channelNo = info.channel_info.channel_no;
            }
            // Bind-from 0 sends "1" only without a password, 1 always sends "1", 2 sends "0", and
            // 3 sends "0" only when a bound card exists. Any other value keeps "0".
            String type = "0";
            switch (bindFastInfo.getmBindFrom()) {
            case 0:
                type = PayDataManager.getInstance().hasPwd() ? "0" : "1";
                break;
            case 1:
                type = "1";
                break;
            case 2:
                type = "0";
                break;
            case 3:
                type = bindFastInfo.getmHasBindedCard() != null ? "0" : "1";
                break;
            default:
                break;
            }

            // hasSess is "1" only for bind-from 2 with a password set.
            String hasSess = "0";
            if (bindFastInfo.getmBindFrom() == 2
                    && PayDataManager.getInstance().hasPwd()) {
                hasSess = "1";
            }

            String orderNo = "";
            String spNo = "";
            String price = "";

            // Order number, SP number and price are sent only for bind-from 0 and 2; other flows
            // send empty strings.
            if (bindFastInfo.getmBindFrom() == 0
                    || bindFastInfo.getmBindFrom() == 2) {
                orderNo = mOrderNo;
                spNo = mSpNo;
                price = mPrice;
            }

            new BindCardRequest2(
                    BindSecondCreditAcitvity.this).request(bindFastInfo.getmBankCard(),
                    "1", bindFastInfo.getmCvv(),
                    bindFastInfo.getmValidDate(), bindFastInfo.getmName(),
                    bindFastInfo.getmPhone(), bindFastInfo.getmIdCard(),
                    channelNo, type, hasSess, orderNo, spNo,
                    price, new BindSecondCreditResultHandler(this));
        } else {
            // Forward path: the intent extras carry bindFastInfo under "deliver_bind_info", and
            // request code 0 matches the check in onActivityResult.
            Bundle data = getIntent().getExtras();
            data.putSerializable("deliver_bind_info", bindFastInfo);
            startActivityForResultWithExtras(data,
                    BindSecondCredit2Activity.class, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onResume and onPause must match so the statistics pair up.
        PayStatisticsUtil.onResume(this, "BindSecondCredit");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindSecondCredit");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);

        // Request 0 with result 20 is passed on to this screen's caller before finishing, so the
        // whole bind chain can close. Any other result goes to the base class.
        if (requestCode == 0 && resultCode == 20) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
