/*
 * Reply to a transfer order, adding a body that holds jump_url and err_field.
 */
package com.baidu.wallet.model;

import com.baidu.android.pay.model.BaseResponse;

public class TransferOrderResponse extends BaseResponse{
    private static final long serialVersionUID = 6486723153771874130L;
    public TransferOrderResponseContent content;
}
