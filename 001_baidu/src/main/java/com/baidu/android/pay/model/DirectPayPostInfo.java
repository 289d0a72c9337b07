package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * The order of a payment, sent back unchanged with the pay request.
 */
public class DirectPayPostInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String order_no;
    public String sp_no;
    public String total_amount;
    public String goods_name;
}
