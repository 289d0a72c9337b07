package com.baidu.wallet.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The wallet's config files: the copies saved in the app's files and the ones shipped as assets.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * The saved copy of name, or null when there is none.
     */
    public static String getLocalConfig(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        try {
            return file.exists() ? read(new FileInputStream(file)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The asset name, or null when the app has none.
     */
    public static String getFromAsset(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveConfig(Context context, String name, String content) {
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            android.util.Log.e("IOUtils", "save " + name, e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
