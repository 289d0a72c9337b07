package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * Stand-in for the sign-in SDK's request callback.
 */
public interface SapiCallBack<R extends SapiResponse> {
    void onSuccess(R response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}
