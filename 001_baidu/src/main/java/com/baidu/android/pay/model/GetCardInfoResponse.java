package com.baidu.android.pay.model;

public class GetCardInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public GetCardInfo content;
}
