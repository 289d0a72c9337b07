package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the sign-in SDK's entry point. There is no sign-in server: the account the user
 * gives on a sign-in page is signed in as a local session, kept in the app's shared preferences
 * (so it outlasts a restart) until sign-out or the account's removal. Its uid follows from the
 * account's name; bduss, ptoken and stoken are new random tokens at each sign-in. Every account
 * that signed in stays in the login accounts until it is removed.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static final String PREFS = "sapi_stand_in";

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
        return getSession() != null;
    }

    /**
     * The signed-in account, or null.
     */
    public SapiAccount getSession() {
        String uid = prefs().getString("session", null);
        for (SapiAccount account : getLoginAccounts()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    public String getSession(String key) {
        return getSession(key, null);
    }

    /**
     * A value of the session (uid, bduss, ptoken, stoken, displayname, username, phone), or the
     * default when nobody is signed in or the value is not set.
     */
    public String getSession(String key, String defaultValue) {
        SapiAccount session = getSession();
        String value = session == null ? null : toJson(session).optString(key, null);
        return value == null ? defaultValue : value;
    }

    public List<SapiAccount> getLoginAccounts() {
        List<SapiAccount> accounts = new ArrayList<SapiAccount>();
        try {
            JSONArray array = new JSONArray(prefs().getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                SapiAccount account = new SapiAccount();
                account.uid = json.getString("uid");
                account.bduss = json.optString("bduss", null);
                account.ptoken = json.optString("ptoken", null);
                account.stoken = json.optString("stoken", null);
                account.displayname = json.optString("displayname", null);
                account.username = json.optString("username", null);
                account.phone = json.optString("phone", null);
                accounts.add(account);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return accounts;
    }

    /**
     * Whether the account is one that signed in here, with its current bduss.
     */
    public boolean validate(SapiAccount account) {
        for (SapiAccount known : getLoginAccounts()) {
            if (known.uid.equals(account.uid) && known.bduss.equals(account.bduss)) {
                return true;
            }
        }
        return false;
    }

    public void logout() {
        prefs().edit().remove("session").apply();
    }

    /**
     * Drops the account from the login accounts; its session, if it is signed in, ends.
     */
    public void removeLoginAccount(SapiAccount account) {
        List<SapiAccount> accounts = getLoginAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).uid.equals(account.uid)) {
                accounts.remove(i);
            }
        }
        if (account.uid.equals(prefs().getString("session", null))) {
            logout();
        }
        save(accounts);
    }

    /**
     * Makes a login account the session.
     */
    public void switchAccount(SapiAccount account, SapiCallBack<SapiAccountResponse> callback) {
        for (SapiAccount known : getLoginAccounts()) {
            if (known.uid.equals(account.uid)) {
                prefs().edit().putString("session", known.uid).apply();
                if (callback != null) {
                    callback.onSuccess(response(known));
                }
                return;
            }
        }
        if (callback != null) {
            callback.onSystemError(SapiAccountService.ERROR_REFUSED);
        }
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

    /**
     * Signs the account in: a session with a uid that follows from its name and new tokens. A
     * user name is set for an account signed in by name, not for a phone number.
     */
    SapiAccount signIn(String name, boolean byPhone) {
        SapiAccount account = new SapiAccount();
        account.uid = Long.toString(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        account.bduss = token();
        account.ptoken = token();
        account.stoken = token();
        account.displayname = name;
        account.username = byPhone ? "" : name;
        account.phone = byPhone ? name : null;
        List<SapiAccount> accounts = getLoginAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).uid.equals(account.uid)) {
                SapiAccount known = accounts.remove(i);
                account.displayname = known.displayname;
                account.username = known.username;
            }
        }
        accounts.add(account);
        save(accounts);
        prefs().edit().putString("session", account.uid).apply();
        return account;
    }

    /**
     * Keeps a changed account (a user name filled in).
     */
    void update(SapiAccount account) {
        List<SapiAccount> accounts = getLoginAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).uid.equals(account.uid)) {
                accounts.set(i, account);
            }
        }
        save(accounts);
    }

    static SapiAccountResponse response(SapiAccount account) {
        SapiAccountResponse response = new SapiAccountResponse();
        response.bduss = account.bduss;
        return response;
    }

    private void save(List<SapiAccount> accounts) {
        JSONArray array = new JSONArray();
        for (SapiAccount account : accounts) {
            array.put(toJson(account));
        }
        prefs().edit().putString("accounts", array.toString()).apply();
    }

    private static JSONObject toJson(SapiAccount account) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", account.uid).put("bduss", account.bduss).put("ptoken", account.ptoken)
                    .put("stoken", account.stoken).put("displayname", account.displayname)
                    .put("username", account.username).put("phone", account.phone);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }

    private SharedPreferences prefs() {
        if (configuration == null) {
            throw new IllegalStateException("sign-in not initialised");
        }
        return configuration.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
