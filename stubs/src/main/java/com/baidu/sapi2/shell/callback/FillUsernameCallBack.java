package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiAccountResponse;

/**
 * Stand-in for the sign-in SDK's callback of filling in a user name.
 */
public interface FillUsernameCallBack extends SapiCallBack<SapiAccountResponse> {
    void onUsernameFormatError();

    void onUsernameAlreadyExist();

    void onUserHaveUsername();

    void onInvalidBduss();
}
