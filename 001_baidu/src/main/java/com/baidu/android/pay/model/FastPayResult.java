package com.baidu.android.pay.model;

import java.io.Serializable;

public class FastPayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String order_no;
    public String bank_no;
}
