package com.baidu.android.pay.net;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;

import java.io.Serializable;

/**
 * The pay password requests. Passwords go hashed with a seed (PasswordUtil), the seed encrypted
 * and key naming the session key (SafePay).
 */
public class PasswordNetLayer {

    /**
     * Answer to a password check; changing the password needs its session key.
     */
    public static class PwdCheckResponse extends BaseResponse {

        private static final long serialVersionUID = 1L;

        public Content content;

        public static class Content implements Serializable {

            private static final long serialVersionUID = 1L;

            public String sess_key;
        }
    }

    private final Context context;

    public PasswordNetLayer(Context context) {
        this.context = context;
    }

    public void checkPwd(String pwd, String key, String seed, Handler handler) {
        new PayRequestTask(context, WalletRequests.createMobilePasswordVerifyRequest(pwd, key, seed),
                PwdCheckResponse.class, handler).start();
    }

    /**
     * Checks the old password before it is changed.
     */
    public void checkOldPwd(String pwd, String key, String seed, Handler handler) {
        new PayRequestTask(context, WalletRequests.createMobilePasswordCheckRequest(pwd, key, seed),
                PwdCheckResponse.class, handler).start();
    }

    public void editPwd(String newPwd, String confirmPwd, String key, String seed, String sessKey,
            Handler handler) {
        new PayRequestTask(context,
                WalletRequests.createMobilePasswordModifyRequest(newPwd, confirmPwd, key, seed, sessKey),
                BaseResponse.class, handler).start();
    }
}
