package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * Every answer of the payment server carries ret (0 for success) and msg.
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int ret;

    public String msg;
}
