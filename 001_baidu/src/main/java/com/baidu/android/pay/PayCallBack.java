package com.baidu.android.pay;

/**
 * Receives the outcome of a payment: the state code and a text of the form
 * "statecode={0};order_no={..};notify={..};".
 */
public interface PayCallBack {

    void onPayResult(int stateCode, String payDesc);
}
