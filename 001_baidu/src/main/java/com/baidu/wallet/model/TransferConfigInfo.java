/*
 * Transfer setup reply: a token string plus a TransferInfoContent body, over the BaseResponse
 * fields.
 */
package com.baidu.wallet.model;

import com.baidu.android.pay.model.BaseResponse;

import java.io.Serializable;

public class TransferConfigInfo  extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public String token;
    public TransferInfoContent content;
}
