package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * The ways the user can pay: the quick-pay (bound card) part.
 */
public class DirectPayPay implements Serializable {

    private static final long serialVersionUID = 1L;

    public EasyPay easypay;

    public static class EasyPay implements Serializable {

        private static final long serialVersionUID = 1L;

        public BondCard[] bind_card_arr;
        /** The order as the server wants it sent back with the payment. */
        public DirectPayPostInfo post_info;
    }
}
