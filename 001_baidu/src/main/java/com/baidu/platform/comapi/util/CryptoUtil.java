package com.baidu.platform.comapi.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class CryptoUtil {

    /** AES（ECB，PKCS5 填充）加密，密钥取 key 的字节 */
    public static byte[] aesEncrypt(String key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return cipher.doFinal(data);
    }
}
