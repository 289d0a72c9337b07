package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.shell.callback.FillUsernameCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * Stand-in for the sign-in SDK's account requests. There is no sign-in server: every request is
 * taken and then refused on the main thread, as for a session that is not valid.
 */
public class SapiAccountService {
    /**
     * The code a refused request reports: the session is not valid.
     */
    public static final int ERROR_REFUSED = 160103;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean getDynamicPwd(SapiCallBack<SapiResponse> callback, String phoneNum) {
        return refuse(callback);
    }

    public boolean dynamicPwdLogin(SapiCallBack<SapiAccountResponse> callback, String phoneNum, String dynamicPwd) {
        return refuse(callback);
    }

    public boolean setPortrait(SapiCallBack<SapiResponse> callback, String bduss, String ptoken, String stoken,
                               byte[] image, String imageType) {
        return refuse(callback);
    }

    public boolean fillUsername(final FillUsernameCallBack callback, String bduss, String ptoken, String username) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInvalidBduss();
            }
        });
        return true;
    }

    public void cancelRequest() {
        handler.removeCallbacksAndMessages(null);
    }

    private boolean refuse(final SapiCallBack<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSystemError(ERROR_REFUSED);
            }
        });
        return true;
    }
}
