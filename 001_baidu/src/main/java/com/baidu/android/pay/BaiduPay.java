package com.baidu.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.Account;

import java.util.Map;

/**
 * Entry of the pay flow: keeps the client's callback and opens the cash desk for an order token.
 */
public class BaiduPay {

    private static BaiduPay instance;

    private PayCallBack payBack;

    private BaiduPay() {
    }

    public static synchronized BaiduPay getInstance() {
        if (instance == null) {
            instance = new BaiduPay();
        }
        return instance;
    }

    public void init(Context context, Map<String, Object> extra, InitCallBack initCallBack) {
        if (initCallBack != null) {
            initCallBack.onInitFinished(context != null);
        }
    }

    /**
     * Opens the cash desk for the order behind token. extra may carry "userType" and "tokenValue",
     * the login the requests are sent with, and "pay_from".
     */
    public void doPay(Context context, String token, PayCallBack payCallBack, Map<String, Object> extra) {
        payBack = payCallBack;
        PayDataManager.getInstance().reset();
        String payFrom = "";
        if (extra != null) {
            String loginType = (String) extra.get("userType");
            String loginToken = (String) extra.get("tokenValue");
            if (!TextUtils.isEmpty(loginToken)) {
                Account.getInstance(context).saveBdussOrToken(
                        TextUtils.isEmpty(loginType) ? 0 : Integer.parseInt(loginType), loginToken);
            }
            if (extra.get("pay_from") != null) {
                payFrom = (String) extra.get("pay_from");
            }
        }
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(WelcomeActivity.EXTRA_ORDER_TOKEN, token);
        intent.putExtra(WelcomeActivity.EXTRA_PAY_FROM, payFrom);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public PayCallBack getPayBack() {
        return payBack;
    }
}
