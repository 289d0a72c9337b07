package com.baidu.android.pay.model;

/**
 * Answer to a pay request: the payment was taken on; its state is asked for by order number.
 */
public class FastPayResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public FastPayResult content;
}
