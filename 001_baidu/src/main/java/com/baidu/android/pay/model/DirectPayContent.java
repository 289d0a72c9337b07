package com.baidu.android.pay.model;

import java.io.Serializable;

public class DirectPayContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public UserModel user;
    public DirectPayPay pay;
    public CashdeskResponse.SP sp;
}
