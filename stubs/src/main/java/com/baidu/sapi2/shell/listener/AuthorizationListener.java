package com.baidu.sapi2.shell.listener;

/**
 * Stand-in for the sign-in SDK's listener of a sign-in page.
 */
public interface AuthorizationListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
