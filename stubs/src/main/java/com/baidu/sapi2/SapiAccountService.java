package com.baidu.sapi2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.sapi2.shell.callback.FillUsernameCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the sign-in SDK's account requests, answered here on the main thread as a server
 * would answer them. An SMS code is a random code that the device shows as the message it
 * received; signing in with it signs the phone number in. A request for another session than the
 * one signed in is refused as a session that is not valid.
 */
public class SapiAccountService {
    /**
     * The code a refused request reports: the session is not valid.
     */
    public static final int ERROR_REFUSED = 160103;
    /**
     * A field of the request is empty.
     */
    public static final int ERROR_EMPTY_FIELD = -2;
    /**
     * The SMS code is not the one sent to the phone.
     */
    public static final int ERROR_WRONG_CODE = -3;
    /**
     * The portrait is not an image.
     */
    public static final int ERROR_IMAGE_FORMAT = 1605001;
    /**
     * The portrait could not be kept.
     */
    public static final int ERROR_SYSTEM = 1605002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    private final Random random = new Random();

    public boolean getDynamicPwd(final SapiCallBack<SapiResponse> callback, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return fail(callback, ERROR_EMPTY_FIELD);
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sentCodes.put(phoneNum, code);
        Context context = SapiAccountManager.getInstance().getSapiConfiguration().context;
        Toast.makeText(context, codeSentText(phoneNum, code), Toast.LENGTH_LONG).show();
        return answer(callback, new SapiResponse());
    }

    public boolean dynamicPwdLogin(SapiCallBack<SapiAccountResponse> callback, String phoneNum, String dynamicPwd) {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(dynamicPwd)) {
            return fail(callback, ERROR_EMPTY_FIELD);
        }
        if (!dynamicPwd.equals(sentCodes.get(phoneNum))) {
            return fail(callback, ERROR_WRONG_CODE);
        }
        sentCodes.remove(phoneNum);
        SapiAccount account = SapiAccountManager.getInstance().signIn(phoneNum, true);
        return answer(callback, SapiAccountManager.response(account));
    }

    /**
     * Keeps the image as the session's portrait, in the app's files.
     */
    public boolean setPortrait(SapiCallBack<SapiResponse> callback, String bduss, String ptoken, String stoken,
                               byte[] image, String imageType) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null || !session.bduss.equals(bduss)) {
            return fail(callback, ERROR_REFUSED);
        }
        if (image == null || BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
            return fail(callback, ERROR_IMAGE_FORMAT);
        }
        try (FileOutputStream out = new FileOutputStream(portrait(session.uid))) {
            out.write(image);
        } catch (IOException e) {
            return fail(callback, ERROR_SYSTEM);
        }
        return answer(callback, new SapiResponse());
    }

    /**
     * Where the account's portrait is kept, in the app's files.
     */
    public static File portrait(String uid) {
        return new File(SapiAccountManager.getInstance().getSapiConfiguration().context.getFilesDir(), "portrait_" + uid);
    }

    /**
     * Gives the session's account a user name, once; the name also becomes its display name.
     */
    public boolean fillUsername(final FillUsernameCallBack callback, String bduss, String ptoken, final String username) {
        final SapiAccount session = SapiAccountManager.getInstance().getSession();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null || !session.bduss.equals(bduss)) {
                    callback.onInvalidBduss();
                } else if (!SapiUtils.isValidUsername(username)) {
                    callback.onUsernameFormatError();
                } else if (!TextUtils.isEmpty(session.username)) {
                    callback.onUserHaveUsername();
                } else if (taken(username)) {
                    callback.onUsernameAlreadyExist();
                } else {
                    session.username = username;
                    session.displayname = username;
                    SapiAccountManager.getInstance().update(session);
                    callback.onSuccess(SapiAccountManager.response(session));
                }
            }
        });
        return true;
    }

    public void cancelRequest() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * What the device shows of the SMS that carries a code.
     */
    static String codeSentText(String phoneNum, String code) {
        return "Code sent to " + phoneNum + ": " + code;
    }

    /**
     * The code last sent to the phone, until it signs in.
     */
    String sentCode(String phoneNum) {
        return sentCodes.get(phoneNum);
    }

    private static boolean taken(String username) {
        for (SapiAccount account : SapiAccountManager.getInstance().getLoginAccounts()) {
            if (username.equals(account.username)) {
                return true;
            }
        }
        return false;
    }

    private <R extends SapiResponse> boolean answer(final SapiCallBack<R> callback, final R response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
        return true;
    }

    private boolean fail(final SapiCallBack<?> callback, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSystemError(errorCode);
            }
        });
        return true;
    }
}
