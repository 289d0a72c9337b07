/*
 * Resumes a pending payment once login finishes. It holds the context, order token and callback
 * captured by BaiduWallet.loginThenPay, and on success it pays through BaiduPay with the new
 * credentials.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

class PayAfterLoginListener implements ILoginBackListener {
    private final Context context;
    private final String token;
    private final PayCallBack payCallBack;
    final com.baidu.wallet.api.BaiduWallet wallet;

    PayAfterLoginListener(BaiduWallet baiduWallet, Context context, String token, PayCallBack payCallBack) {
        this.wallet = baiduWallet;
        this.context = context;
        this.token = token;
        this.payCallBack = payCallBack;
    }

    @Override
    public void onSuccess(int loginType, String loginToken) {
        // A fresh map, so no caller-supplied extra reaches this payment; the type is stored as
        // text, so 1 becomes "1".
        final Map<String, Object> extra = new HashMap<String, Object>();
        LogUtil.logd("loginType=" + loginType);
        extra.put("userType", loginType + "");
        extra.put("tokenValue", loginToken);
        BaiduPay.getInstance().doPay(context, token, payCallBack, extra);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // A failed login reports result code 5 with a fixed result string, and nothing is paid.
        if (payCallBack != null) {
            payCallBack.onPayResult(5, "statecode={5};order_no={};notify={};");
        }
    }
}
