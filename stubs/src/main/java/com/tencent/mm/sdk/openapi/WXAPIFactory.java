package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's factory. There is no WeChat app here: the API it makes reports
 * WeChat missing, sends nothing and gets nothing back.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            public boolean a() {
                return false;
            }

            public boolean b() {
                return false;
            }
        };
    }
}
