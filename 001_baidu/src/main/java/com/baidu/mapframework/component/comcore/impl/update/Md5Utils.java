/*
 * Computes MD5 digests of byte arrays and files, and turns strings and files into base-36 text. It
 * also holds null-safe helpers that the download code uses to report progress and status. The text
 * forms read the 16 digest bytes as a signed BigInteger and take its absolute value, so the output
 * is base 36, not hexadecimal.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Hex(String value) {
        return new BigInteger(md5(value.getBytes())).abs().toString(36);
    }

    /**
     * Returns null for a null or empty path, and a path to a missing file also gives null through
     * md5OfFile.
     */
    public static String md5HexOfPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return md5HexOfFile(new File(path));
    }

    public static String md5HexOfFile(File file) {
        byte[] md5Value = md5OfFile(file);
        return md5Value == null ? null : new BigInteger(md5Value).abs().toString(36);
    }

    /**
     * Returns null when the platform offers no MD5 provider.
     */
    public static byte[] md5(byte[] data) {
        byte[] md5Value = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            md5Value = md5.digest();
        } catch (NoSuchAlgorithmException ignore) {
        }
        return md5Value;
    }

    /**
     * Reads the file in 1 KB chunks so it is never held whole in memory. Returns null when the
     * file is null or missing, or when any exception occurs while reading.
     */
    public static byte[] md5OfFile(File file) {
        byte[] md5Value = null;
        if (file == null || !file.exists()) {
            return null;
        }

        InputStream is = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5"); //create an instance of MD5
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead;
            while ((numRead = is.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            md5Value = md5.digest();
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
        return md5Value;
    }

    /**
     * A null listener is skipped, so callers can pass one or not without their own checks.
     */
    public static void notifyStatus(UpdateListener listener, UpdateListener.UpdateStatus status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    public static void notifyProgress(UpdateListener listener, int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
