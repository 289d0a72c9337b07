/*
 * Contract the host app implements and registers with BaiduWallet.initWallet, which forwards login
 * checks, login requests, page jumps and error codes to it.
 */
package com.baidu.wallet.api;

public interface IWalletListener {
    /**
     * Error code passed to ILoginBackListener.onFail when BaiduWallet.login runs with no listener
     * set.
     */
    public static final int LOGIN_FAILED = -1;
    public static final int LOGIN_TYPE_ACCESS_TOKEN = 1;
    public static final int LOGIN_TYPE_BDUSS = 0;
    /**
     * 未登录。
     */
    public static final int WALLET_ERROR_UNLOGIN = 5003;

    void handlerWalletError(int code);

    /**
     * 是否登录
     */
    boolean isLogin();

    /**
     * 获取登录所返回的凭证的类型
     * 0-bduss 1-accesstoken
     */
    int getLoginType();

    /**
     * 获取是否是第三方登录
     */
    boolean isThirdParty();

    void login(ILoginBackListener loginListener);

    /**
     * 获得登录返回的凭证
     */
    String getLoginToken();

    void startPage(String jumpUrl);
}
