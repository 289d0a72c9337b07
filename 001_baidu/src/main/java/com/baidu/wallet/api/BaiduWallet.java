/*
 * Acts as the process-wide link between the host app and the payment code. The host registers an
 * IWalletListener through initWallet, and the login queries, login requests, page jumps and error
 * reports are forwarded to it, with a fixed default or no action when none is set. doPay uses the
 * listener's login state to choose one of three paths: pay at once through BaiduPay, log in first
 * through PayAfterLoginListener, or first ask the user through a PromptDialog wired to
 * PayLoginClickListener. startWallet, init and doPay can each register the statistics channel,
 * which a static flag limits to once per process.
 */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.view.PromptDialog;
import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.wallet.BaiduWalletMainEntry;

import java.util.Map;

/**
 * 百度钱包入口。
 */
public class BaiduWallet {
    /**
     * Lazily created by getInstance; the private constructor leaves that method as the only way to
     * obtain an instance.
     */
    private static BaiduWallet instance;
    /**
     * Static, so the statistics channel is set at most once per process however often
     * initStatChannel runs; it is flipped before the call, so it stays set even if that call
     * throws.
     */
    private static boolean statChannelSet;

    private BaiduWallet() {
    }

    public static BaiduWallet getInstance() {
        if (instance == null) {
            instance = new BaiduWallet();
        }
        return instance;
    }

    /**
     * Host callback, package-private. While it is null, every delegating method below falls back
     * to a default. initWallet stores its argument unchecked, so passing null restores those
     * defaults.
     */
    IWalletListener walletListener;

    public void initWallet(IWalletListener listener) {
        this.walletListener = listener;
    }

    /**
     * 启动百度钱包
     */
    public void startWallet(Context context) {
        // Does nothing without a listener and a context, so initWallet must run first. The account
        // store is synced before the entry activity starts.
        if (walletListener != null && context != null) {
            syncLoginAccount(context);
            initStatChannel(context);
            context.startActivity(new Intent(context,
                    BaiduWalletMainEntry.class));
        }
    }

    public void init(Context context, Map<String, Object> extra,
                     InitCallBack initCallBack) {
        // Unlike startWallet, this path needs no listener.
        BaiduPay.getInstance().init(context, extra, initCallBack);
        initStatChannel(context);
    }

    private void initStatChannel(Context context) {
        if (!statChannelSet) {
            statChannelSet = true;
            StatSDKService.setAppChannel(context, "lbs", true, "YOUR_APP_KEY");
        }
    }

    /**
     * 执行收银台操作
     *
     * @param context       上下文
     * @param token         收银台服务端编号
     * @param payCallBack   支付结果回调
     * @param extra         扩展参数，userType为登录类型，tokenValue为登录成功后的token值
     */
    public void doPay(Context context, String token,
                      final PayCallBack payCallBack, final Map<String, Object> extra) {
        // A null context or an empty token returns silently, and payCallBack is never called.
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        /*
         * 未登录时先登录再继续支付；已登录但为第三方登录时，提示使用百度账号登录后再继续支付。
         */
        final BaiduWallet wallet = BaiduWallet.getInstance();
        if (wallet.isLogin()) {
            if (!wallet.isThirdParty()) {
                // 已登录且非第三方登录，直接调用百度支付
                // 先判断extra中是否有相关key
                String loginType = (String) extra.get("userType");
                String loginToken = (String) extra.get("tokenValue");
                // Both keys are replaced if either one is missing or empty, and the caller's map
                // is changed in place. Example: userType "1" with tokenValue "" becomes
                // String.valueOf(getLoginType()) and getLoginToken().
                if (TextUtils.isEmpty(loginType)
                        || TextUtils.isEmpty(loginToken)) {
                    loginType = String.valueOf(wallet.getLoginType());
                    loginToken = wallet.getLoginToken();
                    extra.put("userType", loginType);
                    extra.put("tokenValue", loginToken);
                }
                BaiduPay.getInstance().doPay(context, token, payCallBack, extra);
            } else if (context instanceof Activity) {
                final PromptDialog confirmDialog = PromptDialog.create(context, "bd_wallet_bd_login_tip");
                confirmDialog.setConfirmButton(ResourceUtil.getString(context, "bd_wallet_login_now"),
                        new PayLoginClickListener(this, context, token, payCallBack, confirmDialog));
                confirmDialog.show();
            } else {
                // Other contexts get a toast and go straight to login.
                GlobalUtil.toast(context, ResourceUtil.getString(context, "bd_wallet_bd_login_tip"));
                loginThenPay(context, token, payCallBack);
            }
        } else {
            loginThenPay(context, token, payCallBack);
        }
        // Runs on every path past the early return, including those where payment still waits on a
        // login.
        initStatChannel(context);
    }

    /**
     * Package-private so PayLoginClickListener can reuse it. The extra map given to doPay is not
     * carried over, because PayAfterLoginListener builds its own map.
     */
    final void loginThenPay(Context context, String token, PayCallBack payCallBack) {
        getInstance().login(new PayAfterLoginListener(this, context, token, payCallBack));
    }

    public void startPage(Context context, String page) {
        if (walletListener != null) {
            walletListener.startPage(page);
        } else {
            GlobalUtil.toast(context,
                    ResourceUtil.getString(context, "bd_wallet_load_fail"));
        }
    }

    public void handlerWalletError(int code) {
        if (walletListener != null) {
            walletListener.handlerWalletError(code);
        }
    }

    public boolean isLogin() {
        boolean result;
        if (walletListener != null) {
            LogUtil.d("BaiduWallet. isLogin. = " + walletListener.isLogin());
            result = walletListener.isLogin();
        } else {
            result = false;
        }
        return result;
    }

    public boolean isThirdParty() {
        return walletListener != null ? walletListener.isThirdParty()
                : false;
    }

    /**
     * With no listener set, onFail(LOGIN_FAILED, ...) is called at once.
     */
    public void login(ILoginBackListener listener) {
        if (walletListener != null) {
            walletListener.login(listener);
        } else {
            if (listener != null) {
                listener.onFail(IWalletListener.LOGIN_FAILED, "login failed");
            }
        }
    }

    /**
     * Without a listener this reports LOGIN_TYPE_BDUSS, and getLoginToken reports an empty string.
     */
    public int getLoginType() {
        return walletListener != null ? walletListener.getLoginType() : IWalletListener.LOGIN_TYPE_BDUSS;
    }

    public String getLoginToken() {
        return walletListener != null ? walletListener.getLoginToken() : "";
    }

    /**
     * Mirrors the host's login state into Account: it saves the listener's type and token when
     * logged in, otherwise it logs Account out. It is only reached from startWallet after that
     * method's null check, so walletListener is set here.
     */
    private void syncLoginAccount(Context context) {
        if (isLogin()) {
            Account.getInstance(context).saveBdussOrToken(
                    walletListener.getLoginType(),
                    walletListener.getLoginToken());
        } else {
            Account.getInstance(context).logout();
        }
    }
}
