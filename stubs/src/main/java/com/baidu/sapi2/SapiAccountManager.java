package com.baidu.sapi2;

import android.app.Activity;
import android.content.Intent;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in SDK's entry point. Nobody is signed in and no account can sign in:
 * there is no session, the account list is empty and every sign-in request is refused.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiAccountService accountService = new SapiAccountService();
    private SapiConfiguration configuration;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Null until init.
     */
    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public boolean isLogin() {
        return false;
    }

    /**
     * The signed-in account: none.
     */
    public SapiAccount getSession() {
        return null;
    }

    public String getSession(String key) {
        return getSession(key, null);
    }

    public String getSession(String key, String defaultValue) {
        return defaultValue;
    }

    public List<SapiAccount> getLoginAccounts() {
        return new ArrayList<SapiAccount>();
    }

    /**
     * Refused: the account is not known here.
     */
    public boolean validate(SapiAccount account) {
        return false;
    }

    public void logout() {
    }

    public void removeLoginAccount(SapiAccount account) {
    }

    public void switchAccount(SapiAccount account, SapiCallBack<SapiAccountResponse> callback) {
    }

    /**
     * Opens the sign-in screen that the intent names.
     */
    public void login(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configuration.context.startActivity(intent);
    }

    /**
     * Opens the screen that fills in the user name, for a result.
     */
    public void fillUsername(Activity activity, Class<? extends Activity> fillActivity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, fillActivity), requestCode);
    }
}
