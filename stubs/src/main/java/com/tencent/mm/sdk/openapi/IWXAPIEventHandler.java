package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's handler of what WeChat sends back.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
