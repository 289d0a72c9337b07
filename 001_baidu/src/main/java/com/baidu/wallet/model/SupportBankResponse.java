/*
 * Supported-bank reply: a token string plus the bank lists, over the BaseResponse fields.
 */
package com.baidu.wallet.model;

import com.baidu.android.pay.model.BaseResponse;

import java.io.Serializable;

public class SupportBankResponse extends BaseResponse  implements Serializable{
    private static final long serialVersionUID = -2468664036635359682L;
    public String token;
    public BankListContent content;

}
