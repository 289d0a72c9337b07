package com.baidu.mapframework.commonlib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 整个文件的读写。读不到文件时 readFile 返回 null。
 */
public class IOUitls {

    public static byte[] readFile(String path) {
        return readFile(new File(path));
    }

    public static byte[] readFile(File file) {
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读出流的全部内容，读完后关闭流
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String readFile(String path, String charset) {
        return readFile(new File(path), charset);
    }

    public static String readFile(File file, String charset) {
        byte[] data = readFile(file);
        return data == null ? null : new String(data, Charset.forName(charset));
    }

    /**
     * 覆盖写入，目录不存在时先建好
     */
    public static void writeToFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
