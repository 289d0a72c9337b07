package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response: the error code (errCode, also read as a; 0 done, -2
 * cancelled) and c, the transaction of the request.
 */
public class BaseResp {
    public int errCode;
    public int a;
    public String c;
}
