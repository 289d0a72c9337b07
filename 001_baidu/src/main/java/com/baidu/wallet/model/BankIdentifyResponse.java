/*
 * Adds a BankContent to the base ret and msg fields. toString nests the content's own toString, or
 * "NULL" when content is absent.
 */
package com.baidu.wallet.model;

import com.baidu.android.pay.model.BaseResponse;

import java.io.Serializable;

public class BankIdentifyResponse extends BaseResponse implements Serializable{

    private static final long serialVersionUID = -6940076344288693489L;
    public BankContent content;
    @Override
    public String toString() {
        return "BankIdentifyResponse[ret:" + ret + "#msg:" + msg + "#content:" + (content == null? "NULL" :content.toString()) +"]";
    }
}
