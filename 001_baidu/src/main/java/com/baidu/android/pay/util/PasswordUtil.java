package com.baidu.android.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.ui.BindFirstActivity;
import com.baidu.android.pay.ui.PwdCheckActivity;
import com.baidu.android.pay.ui.PwdSetActivity;
import com.baidu.android.pay.util.codec.MD5;

import java.security.SecureRandom;

/**
 * The six-digit pay password: how it is hashed before it is sent, and the screens that check, set
 * or find it. One flow runs at a time; its listener hears how it ended.
 */
public final class PasswordUtil {

    /**
     * Told whether the password flow ended well.
     */
    public interface PwdListener {

        void onSucceed();

        void onFail();
    }

    private static PasswordUtil instance;

    private static final SecureRandom random = new SecureRandom();

    private PwdListener listener;

    private PasswordUtil() {
    }

    public static synchronized PasswordUtil getPassWordInstance() {
        if (instance == null) {
            instance = new PasswordUtil();
        }
        return instance;
    }

    /**
     * A fresh seed of 16 hex digits, used once.
     */
    public static String getSeed() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    /**
     * The form a new password is stored in: the MD5 of the password.
     */
    public static String handlePwdSimple(String pwd) {
        return MD5.toMD5(pwd);
    }

    /**
     * The form a password is checked in: the MD5 of the stored form followed by the seed, so each
     * check sends a different value.
     */
    public static String handlePwd(String pwd, String seed) {
        return MD5.toMD5(handlePwdSimple(pwd) + seed);
    }

    /**
     * Opens the password check. Outside a payment the check runs as part of binding (bind-from 1).
     */
    public void checkPwd(Activity activity, PwdListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, PwdCheckActivity.class);
        intent.putExtra("pwd_from", 1);
        if (PayDataManager.getInstance().getPayInfo() == null) {
            BindFastInfo info = new BindFastInfo();
            info.setmBindFrom(1);
            intent.putExtra("deliver_bind_info", info);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens setting a new password for the card in extras' bind info.
     */
    public void setPwd(Activity activity, Bundle extras, PwdListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, PwdSetActivity.class);
        intent.putExtras(extras);
        intent.putExtra("pwd_from", 2);
        activity.startActivity(intent);
    }

    /**
     * Opens finding the password: the user proves the card (card, if known, is the one to use),
     * then sets a new password.
     */
    public void fogetPasswd(Activity activity, BondCard card, Bundle extras, PwdListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, BindFirstActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("bind_base_from", 3);
        intent.putExtra("has_binded_card", card);
        activity.startActivity(intent);
    }

    public void checkPwdSucceed() {
        end(true);
    }

    public void checkPwdFail(String reason) {
        LogUtil.d("checkPwdFail " + reason);
        end(false);
    }

    public void setPwdSucceed() {
        end(true);
    }

    public void setPwdFail() {
        end(false);
    }

    public void editPwdSucceed() {
        end(true);
    }

    public void editPwdFail() {
        end(false);
    }

    public void forgetPasswdSucceed() {
        end(true);
    }

    private void end(boolean succeed) {
        PwdListener current = listener;
        listener = null;
        if (current != null) {
            if (succeed) {
                current.onSucceed();
            } else {
                current.onFail();
            }
        }
    }
}
