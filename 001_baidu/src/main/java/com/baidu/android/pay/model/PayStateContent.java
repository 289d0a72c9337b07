package com.baidu.android.pay.model;

import java.io.Serializable;

public class PayStateContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public String order_no;
    /** The server's notice for the client; empty until the payment is done. */
    public String notify;
}
