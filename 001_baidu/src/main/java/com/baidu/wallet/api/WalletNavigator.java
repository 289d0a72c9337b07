/*
 * Opens the wallet's own screens from any context. Each open method builds its intent with
 * intentFor and starts it. All of them except openTransRecords first check the network and show a
 * toast instead when it is down. Only openTransfer depends on login: for a non-third-party login
 * it starts at once, and otherwise it logs in through BaiduWallet, possibly after a confirm
 * dialog, with TransferLoginListener finishing the launch.
 */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.NetworkUtil;
import com.baidu.android.pay.view.PromptDialog;
import com.baidu.wallet.bankcard.MyBankCardActivity;
import com.baidu.wallet.ui.ChargeActivity;
import com.baidu.wallet.ui.SecurityCenterActivity;
import com.baidu.wallet.ui.TransRecordsActivity;
import com.baidu.wallet.ui.TransferAccountsActivity;

/**
 * 百度钱包服务站点。
 */
public class WalletNavigator {
    private static WalletNavigator instance = null;
    /**
     * Monitor for getInstance, so that concurrent first calls create a single instance.
     */
    private static Object lock = new Object();

    /**
     * 返回钱包站点单例。
     */
    public static WalletNavigator getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new WalletNavigator();
            }
        }
        return instance;
    }

    /**
     * 打开转账界面。
     */
    public void openTransfer(final Context context) {
        // The network check runs before any login or dialog, so an offline user is never asked to
        // log in.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            GlobalUtil.toast(context,
                    ResourceUtil.getString(context,
                            "ebpay_no_network"));
            return;
        }
        // Built before branching, so the same intent can be passed to the dialog or the login
        // listener and started later.
        final Intent intent = intentFor(context, TransferAccountsActivity.class);

        // Not logged in leads straight to login with no prompt; a third-party login gets a prompt;
        // any other login starts the screen at once.
        if (!BaiduWallet.getInstance().isLogin()) {
            loginThenStart(context, intent);
        } else if (BaiduWallet.getInstance().isThirdParty()) {
            // Only an Activity context gets the dialog; other contexts get a toast and log in
            // straight away.
            if (context instanceof Activity) {
                final PromptDialog confirmDialog = PromptDialog.create(context, "bd_wallet_bd_login_tip");
                confirmDialog.setConfirmButton(ResourceUtil.getString(context, "bd_wallet_login_now"), new TransferLoginClickListener(this, context, intent, confirmDialog));
                confirmDialog.show();
            } else {
                GlobalUtil.toast(context,
                        ResourceUtil.getString(context,
                                "bd_wallet_bd_login_tip"));

                loginThenStart(context, intent);
            }

        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Package-private so TransferLoginClickListener can call it. With no wallet listener,
     * BaiduWallet.login fails at once, so TransferLoginListener shows its failure toast.
     */
    final void loginThenStart(Context context, Intent intent) {
        BaiduWallet.getInstance().login(new TransferLoginListener(this, context, intent));
    }

    /**
     * 打开钱包充值界面。
     */
    public void openCharge(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            GlobalUtil.toast(context,
                    ResourceUtil.getString(context, "ebpay_no_network"));
            return;
        }
        final Intent intent = intentFor(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开我的银行卡界面。
     */
    public void openBankCards(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            GlobalUtil.toast(context,
                    ResourceUtil.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = intentFor(context, MyBankCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开安全中心界面。
     */
    public void openSecurityCenter(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            GlobalUtil.toast(context,
                    ResourceUtil.getString(context, "ebpay_no_network"));
            return;
        }
        final Intent intent = intentFor(context, SecurityCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开交易记录界面。
     */
    public void openTransRecords(Context context) {
        // Unlike the other screens, this one is opened without a network check.
        final Intent intent = intentFor(context, TransRecordsActivity.class);
        context.startActivity(intent);
    }

    /**
     * A context that is not an Activity has no task of its own, so the intent asks for a new one.
     */
    private static Intent intentFor(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Package-private hook for TransferLoginListener; it writes to the same Account store that
     * BaiduWallet.syncLoginAccount uses.
     */
    final void saveAccount(Context context, int loginType, String loginToken) {
        Account.getInstance(context).saveBdussOrToken(loginType, loginToken);
    }
}
