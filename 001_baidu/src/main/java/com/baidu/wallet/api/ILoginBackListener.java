/*
 * Callback that receives the outcome of a login request made through BaiduWallet.login.
 */
package com.baidu.wallet.api;

public interface ILoginBackListener {
    /**
     * @param loginType  0 bduss  1 token
     */
    void onSuccess(int loginType, String loginToken);

    void onFail(int errorCode, String errorMsg);
}
