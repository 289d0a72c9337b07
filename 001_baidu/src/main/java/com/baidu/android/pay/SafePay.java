package com.baidu.android.pay;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects card data: encrypt() for what goes to the payment server, with getpw() naming the
 * session key sent beside it, and localEncrypt()/localDecrypt() for what the app keeps. Both keys
 * are made at random when the process starts.
 */
public class SafePay {

    private static SafePay instance;

    private final SecureRandom random = new SecureRandom();

    private final byte[] sessionKey = new byte[16];

    private final byte[] localKey = new byte[16];

    private SafePay() {
        random.nextBytes(sessionKey);
        random.nextBytes(localKey);
    }

    public static synchronized SafePay getInstance() {
        if (instance == null) {
            instance = new SafePay();
        }
        return instance;
    }

    public String encrypt(String plain) {
        return seal(sessionKey, plain);
    }

    public String getpw() {
        return Base64.encodeToString(sessionKey, Base64.NO_WRAP);
    }

    public String localEncrypt(String plain) {
        return seal(localKey, plain);
    }

    /**
     * Gives "" for text that this process did not seal.
     */
    public String localDecrypt(String sealed) {
        try {
            byte[] data = Base64.decode(sealed, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(localKey, "AES"),
                    new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private String seal(byte[] key, String plain) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
