package com.baidu.android.pay;

/**
 * How the client asked to pay: a plain order, a phone recharge or a transfer.
 */
public enum PayType {
    PAY, CHARGE, TRANSFER
}
