package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's request: a = transaction.
 */
public class BaseReq {
    public String a;
}
