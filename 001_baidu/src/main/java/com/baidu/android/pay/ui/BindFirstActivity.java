/*
 * The first bind-card step takes a card number, or uses an already bound card, and sends a
 * BindRequest whose arguments depend on the bind-from value. That value comes from the intent in
 * initData and is stored in bindFastInfo. initData builds bindFastInfo on a first launch and reads
 * the extras; on a restore it takes bindIsFirst back from the bundle. initView uses the bind-from
 * value to pick the tips and the card field display, and it hides the other base-class areas.
 * submitRequest reads accountNo, which only checkInput sets in this class, so checkInput has to
 * run first.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.request.BindRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.ConfirmDialog;
import com.baidu.android.pay.view.DivisionEditText;

/**
 * 第一步绑卡页面（BindBase的子类）
 */
public class BindFirstActivity extends BindBaseActivity {

    /**
     * The account number that submitRequest sends: the typed card number when the input is
     * enabled, or bondCard.account_no when initView has locked the input.
     */
    protected String accountNo;

    /**
     * onStepSkipped maps this to the bank_type extra: 1 gives "credit" and any other value gives
     * "debit". onStepSkipped sets it back to 1 after each use.
     */
    int cardType = 1;

    /**
     * 是否第一步
     */
    private boolean bindIsFirst = false;

    /**
     * A card that is already bound, read from the "has_binded_card" extra or restored from
     * bindFastInfo. Bind-from 2 requires it and bind-from 3 may lack it.
     */
    BondCard bondCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statistics event is recorded on every creation, including a recreation after a
        // restore.
        trackBindEvent(StatServiceEvent.NEXT_FIRST);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // A new BindFastInfo is made only on a first launch, before super.initData runs. On a
        // restore nothing is made here, so bindFastInfo is whatever the base class leaves; the
        // null check in the restore branch allows for that.
        if (null == savedInstanceState) {
            bindFastInfo = new BindFastInfo();
        }
        super.initData(savedInstanceState);
        if (null == savedInstanceState) {
            // A missing extra gives bind-from 0. initView, submitRequest, onStepSkipped and
            // onBackPressed all branch on this value.
            int from = getIntent().getIntExtra("bind_base_from", 0);
            bindIsFirst = getIntent().getBooleanExtra("bind_is_first", false);

            bindFastInfo.setmBindFrom(from);

            // Bind-from 2 cannot go on without a bound card, so a missing extra makes initData
            // return false.
            if (from == 2) {
                bondCard = (BondCard) getIntent().getExtras()
                        .getSerializable("has_binded_card");
                if (bondCard == null) {
                    return false;
                }

                bindFastInfo.setBankType(bondCard.card_type);
                bindFastInfo.setmHasBindedCard(bondCard);
            } else if (from == 3) {
                bondCard = (BondCard) getIntent().getExtras().getSerializable("has_binded_card");
                // 可能为空
                if (null != bondCard) {
                    bindFastInfo.setBankType(bondCard.card_type);
                    bindFastInfo.setmHasBindedCard(bondCard);
                }
            }
        } else {// 取出被回收的数据
            // On a restore only bindIsFirst comes from the bundle, because onSaveInstanceState
            // writes only that value. For bind-from 2 the card is read back from bindFastInfo and
            // checked again.
            bindIsFirst = savedInstanceState.getBoolean("bind_is_first", false);
            if (bindFastInfo != null
                    && bindFastInfo.getmBindFrom() == 2) {
                bondCard = bindFastInfo.getmHasBindedCard();
                if (bondCard == null) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void initView(String activityTitle) {
        super.initView(activityTitle);

        setSubTitle(null);
        cardNoInput.setViewType(DivisionEditText.VIEW_TYPE_BANKCARD);
        // Values 0 to 3 set different tips and card displays. An unknown value, or bind-from 0 or
        // 2 without mPayinfo, calls callBackClientCancel and returns before the area-hiding steps
        // at the end.
        switch (bindFastInfo.getmBindFrom()) {
            case 0:
                if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }

                // The transfer pay-from value "pay_from_zhuanzhang" gets its own top tip. equals
                // is called on the result of getPayFrom.
                if (mPayinfo.getPayFrom().equals("pay_from_zhuanzhang")) {
                    setTipTopLeft(ResourceUtil.getString(this, "ebpay_tip_zhuanzhuang"));
                } else {
                    setTipTopLeft(ResourceUtil.getString(this, "ebpay_account_safe"));
                }
                loadSavedCard();

                break;
            case 1:
                setTipTopLeft(ResourceUtil.getString(this, "ebpay_account_safe"));
                loadSavedCard();

                break;
            case 2:
                if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }

                if (mPayinfo.getPayFrom().equals("pay_from_zhuanzhang")) {
                    setTipTopLeft(ResourceUtil.getString(this, "ebpay_tip_zhuanzhuang"));
                } else {
                    setTipTopLeft(ResourceUtil.getString(this, "ebpay_tip_compl"));
                }
                loadSavedCard();
                if (bondCard == null) {
                    finish(); // 必然不为null，否则在initData里已直接退出
                }

                String last4Num = bondCard.getLast4Num();
                // When bind info exists, the field is turned into a read-only label, for example
                // bank name + debit text + last-number text + last4Num, with formatting off and
                // input disabled. card_type 2 is labelled debit and every other value credit.
                // Without bind info, the user types the number and the hint names the last four
                // digits.
                if (PayDataManager.getInstance().hasBindInfo()) {
                    cardNoInput.setFormatEnable(false);
                    if (bondCard.card_type == 2) {// 借记卡
                        cardNoInput.setText(bondCard.bank_name + " "
                                + ResourceUtil.getString(this, "ebpay_pay_mode_debit")
                                + " "
                                + ResourceUtil.getString(this, "ebpay_last_nums")
                                + last4Num);
                    } else { // 信用卡
                        cardNoInput
                                .setText(bondCard.bank_name
                                        + " "
                                        + ResourceUtil
                                                .getString(this,
                                                        "ebpay_pay_mode_credit")
                                        + " "
                                        + ResourceUtil
                                                .getString(this, "ebpay_last_nums")
                                        + last4Num);
                    }
                    cardNoInput.setEnabled(false);
                } else {
                    cardNoInput
                            .setHint(String.format(
                                    getString(ResourceUtil.getStringId(this,
                                            "ebpay_hint_last4num")), last4Num));
                }
                setTipCenterLeft(null);

                break;
            case 3:
                // Bind-from 3 hides the card name area and its line, and shows the last-four hint
                // only when a bound card exists.
                setTipTopLeft(ResourceUtil.getString(this, "ebpay_tip_find_pwd"));
                hideCardNameArea();
                hideCardAreaLine();
                setTipCenterLeft(null);
                if (bondCard != null) {
                    last4Num = bondCard.getLast4Num();
                    cardNoInput
                            .setHint(String.format(
                                    getString(ResourceUtil.getStringId(this,
                                            "ebpay_hint_last4num")), last4Num));
                }
                break;
            default:
                callBackClientCancel();
                return;
        }

        // These areas are hidden on every path that reaches this point.
        hideBankAreaLine();
        hideBankArea();
        hideDataAreaLine();
        hideValidDateArea();
        hideCvv2AreaLine();
        hideCvv2Area();
        hideUserArea();
        hideContactArea();
        hideProtocolArea();
        setTipBottomRight(null);

    }

    /**
     * Fills the card name area from PayDataManager.getCardName, or hides the area and its line
     * when that value is null or empty.
     */
    private void loadSavedCard() {
        String savedCard = PayDataManager.getInstance().getCardName();
        if (TextUtils.isEmpty(savedCard)) {
            hideCardNameArea();
            hideCardAreaLine();
        } else {
            setCardName(savedCard);
        }
    }

    @Override
    protected boolean checkInput() {

        // A disabled input means initView shows the read-only label for bind-from 2, so its text
        // is not an account number and the bound card's number is used instead. No validation
        // happens here, so the method always returns true.
        if (!cardNoInput.isEnabled()) {
            if (bondCard != null) {
                accountNo = bondCard.account_no;
            }
        } else {
            accountNo = cardNoInput.getRealText();
        }

        return true;
    }

    @Override
    protected void submitRequest() {

        // Dialog id 1 is shown with the progress text before any branch runs. Each request that is
        // sent gets a new BindFirstResultHandler.
        GlobalUtil.safeShowDialog(this, 1,
                ResourceUtil.getString(this, "ebpay_safe_handle"));
        BindRequest request = new BindRequest(this);
        // The first argument depends on the bind-from value: 0 gives "2", 1 gives "1", 2 gives "3"
        // and 3 gives "4". The fourth argument is "1" only for the transfer pay-from.
        switch (bindFastInfo.getmBindFrom()) {
            case 0:
                if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }
                if (mPayinfo.getPayFrom().equals("pay_from_zhuanzhang")){
                    request.request("2", accountNo, "", "1",
                            new BindFirstResultHandler(this));
                } else {
                    request.request("2", accountNo, "", "0",
                            new BindFirstResultHandler(this));
                }

                break;
            case 1:
                request.request("1", accountNo, "", "0",
                        new BindFirstResultHandler(this));

                break;
            case 2:
                if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }

                // With bind info, accountNo holds the bound card's number (set in checkInput), so
                // it goes in the third slot and the second is empty. Without bind info, the typed
                // number goes second and the bound card's number third.
                if (PayDataManager.getInstance().hasBindInfo()) {
                    if (mPayinfo.getPayFrom().equals("pay_from_zhuanzhang")){
                        request.request("3", "", accountNo,
                                "1", new BindFirstResultHandler(this));
                    } else {
                        request.request("3", "", accountNo,
                                "0", new BindFirstResultHandler(this));
                    }
                } else {
                    if (mPayinfo.getPayFrom().equals("pay_from_zhuanzhang")){
                        request.request("3", accountNo,
                                bondCard.account_no, "1",
                                new BindFirstResultHandler(this));
                    } else {
                        request.request("3", accountNo,
                                bondCard.account_no, "0",
                                new BindFirstResultHandler(this));
                    }
                }

                break;
            case 3:
                if (bondCard != null) {
                    request.request("4", accountNo,
                            bondCard.account_no, "0",
                            new BindFirstResultHandler(this));
                } else {
                    request.request("4", accountNo, "", "0",
                            new BindFirstResultHandler(this));
                }

                break;
            default:
                callBackClientCancel();
                return;
        }
    }

    /**
     * 打开支持的银行列表页
     */
    @Override
    protected void onStepSkipped() {
        // Opens WebViewActivity with a title resource key and a list page address, chosen by the
        // bind-from value and cardType.
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", "ebpay_supported_cards");

        Log.d("xl", "user input cardType=" + cardType);
        if (bindFastInfo.getmBindFrom() == 0) {
            // Bind-from 0 with the transfer pay-from opens a debit-only bank list and sets no
            // bank_type. Other bind-from-0 cases open the bank list, and every other bind-from
            // value opens the sign list. Both pages take bank_type from cardType.
            if (!TextUtils.isEmpty(mPayFrom) && mPayFrom.equals("pay_from_zhuanzhang")) {
                bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/bank_list.html?debit_only=1");
            } else {
                if (cardType == 1) {
                    bundle.putString("bank_type", "credit");
                } else {
                    bundle.putString("bank_type", "debit");
                }
                bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/bank_list.html");
            }
        } else {
            if (cardType == 1) {
                bundle.putString("bank_type", "credit");
            } else {
                bundle.putString("bank_type", "debit");
            }
            bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/sign_list.html");
        }

        cardType = 1; // 重置
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 3 is a ConfirmDialog showing mDialogMsg. Touching outside does not close it. The
        // negative button gets BindFirstDismissAndActionListener and the positive button a plain
        // dismiss listener. Other ids go to the base class.
        switch (id) {
            case 3:
                ConfirmDialog cd = (ConfirmDialog) dialog;
                cd.setMessage(mDialogMsg);
                cd.setCanceledOnTouchOutside(false);
                cd.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_choose_credit_tip2"),
                        new BindFirstDismissAndActionListener(this));
                cd.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"),
                        new BindFirstDismissListener(this));
                break;

            default:
                super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // 请求码0、结果码20时不交给父类处理
        if (requestCode != 0 || resultCode != 20) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindFirst");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "BindFirst");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("bind_is_first", bindIsFirst);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // For bind-from 1, back clears PayDataManager and closes this page. On a first step it
        // asks to confirm leaving the client. In any other case the base class handles it.
        if (bindFastInfo.getmBindFrom() == 1) {
            PayDataManager.getInstance().reset();
            this.finish();
        } else if (bindIsFirst) {
            confimExitClient();
        } else {
            super.onBackPressed();
        }
    }

}
