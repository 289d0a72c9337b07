package com.baidu.android.pay.model;

import com.baidu.android.pay.PayType;

import java.io.Serializable;

/**
 * The order being paid, as the pay screens show and send it. Prices are in fen.
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mPrice;
    public String mParams;
    public String mOrderNo;
    public PayType mPayType;
    public String mGoodName;
    public String mSpNO;
    public String mPhone;
    /** "pay_from_huafei", "pay_from_zhuanzhang" or empty for an order. */
    public String payFrom = "";

    public String getPayFrom() {
        return payFrom;
    }
}
