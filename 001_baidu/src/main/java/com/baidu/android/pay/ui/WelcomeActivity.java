package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pay.PayType;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * Opens the cash desk: fetches the order, the user and the cards for the client's order token
 * (WelcomeHandler receives them), then goes on to pay with a bound card, or to bind one.
 */
public class WelcomeActivity extends BaseActivity {

    public static final String EXTRA_ORDER_TOKEN = "order_token";

    public static final String EXTRA_PAY_FROM = "pay_from";

    private String orderToken;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        orderToken = getIntent().getStringExtra(EXTRA_ORDER_TOKEN);
        mPayFrom = getIntent().getStringExtra(EXTRA_PAY_FROM);
        return !TextUtils.isEmpty(orderToken);
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        GlobalUtil.safeShowDialog(this, 1, "");
        new PayRequestTask(this, WalletRequests.createDirectPayRequest("token=" + Uri.encode(orderToken), mPayFrom),
                CashdeskResponse.class, new WelcomeHandler(this)).start();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 1) {
            dialog.setOnCancelListener(new CancelDialogListener(this));
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Keeps the cash desk's answer for the pay screens and goes on. False when the answer holds no
     * order.
     */
    boolean setUserInfoData(Bundle bundle) {
        GlobalUtil.safeDismissDialog(this, 1);
        CashdeskResponse response = (CashdeskResponse) bundle.getSerializable("extra_pay_result");
        if (response == null || response.content == null || response.content.pay == null
                || response.content.pay.easypay == null || response.content.pay.easypay.post_info == null) {
            return false;
        }
        DirectPayPostInfo order = response.content.pay.easypay.post_info;
        mPayinfo = new PayInfo();
        mPayinfo.mOrderNo = order.order_no;
        mPayinfo.mSpNO = order.sp_no;
        mPayinfo.mPrice = order.total_amount;
        mPayinfo.mGoodName = order.goods_name;
        mPayinfo.mParams = orderToken;
        mPayinfo.payFrom = mPayFrom == null ? "" : mPayFrom;
        mPayinfo.mPayType = "pay_from_huafei".equals(mPayFrom) ? PayType.CHARGE
                : "pay_from_zhuanzhang".equals(mPayFrom) ? PayType.TRANSFER : PayType.PAY;
        PayDataManager data = PayDataManager.getInstance();
        data.setPayInfo(mPayinfo);
        data.setUserInfo(response.content.user);
        data.setSpInfo(response.content.sp);
        data.setBindCards(response.content.pay);
        mSpNo = mPayinfo.mSpNO;
        mOrderNo = mPayinfo.mOrderNo;

        boolean hasCards = PayType.TRANSFER == mPayinfo.mPayType ? data.getTransferCards().length > 0
                : data.getBondCards().length > 0;
        if (hasCards) {
            startPay();
        } else if (data.hasPwd()) {
            PasswordUtil.getPassWordInstance().checkPwd(this, new WelcomePwdBindListener(this));
        } else {
            startBindPay();
        }
        return true;
    }

    /**
     * Pays with a bound card and the password.
     */
    void startPay() {
        startActivityWithExtras(null, PwdPayActivity.class);
        finish();
    }

    /**
     * Binds a new card first; leaving its first step asks to abandon the payment.
     */
    void startBindPay() {
        Bundle bundle = getIntent().getExtras();
        bundle.putInt("bind_base_from", 0);
        bundle.putBoolean("bind_is_first", true);
        startActivityWithExtras(bundle, BindFirstActivity.class);
        finish();
    }
}
