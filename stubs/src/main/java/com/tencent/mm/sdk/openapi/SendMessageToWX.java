package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's share request.
 */
public class SendMessageToWX {

    /**
     * b = the message, c = the scene (0 chat, 1 moments).
     */
    public static class Req extends BaseReq {
        public WXMediaMessage b;
        public int c;
    }
}
