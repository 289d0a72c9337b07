/*
 * Reads and writes the comment industry configuration text, which is either bundled as an asset or
 * cached in the SDK output directory as CommentIndustryConfig.dat. Saving writes a temporary file
 * first and then replaces the cached file by rename. The local load and save methods are
 * synchronized on the class, so a local read cannot run while a save is replacing the file. Read
 * failures produce null or partial text, not exceptions.
 */
package com.baidu.baidumaps.poi.model;

import android.content.Context;

import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地存储
 */
public class CommentIndustryStorage {
    /**
     * Copies the asset in 1024-byte chunks and decodes the bytes with the platform default
     * charset; any failure, including a missing asset, returns null.
     */
    public static String loadFromAssets(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("CommentIndustryConfig.dat");

            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int got = in.read(buf);
                while (got > 0) {
                    out.write(buf, 0, got);
                    got = in.read(buf);
                }
                // Closing here and setting in to null keeps the finally block from closing the
                // stream a second time.
                in.close();
                in = null;
                return new String(out.toByteArray());
            }
        } catch (Exception e) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 从本地文件读取评论行业配置
     *
     * @return 文件内容，文件不存在时为null
     */
    public static synchronized String loadLocal() {
        String strFilePath = SysOSAPIv2.getInstance().getOutputDirPath() + "/"
                + "CommentIndustryConfig.dat";
        File f = new File(strFilePath);
        // A missing file gives null, while an existing file that fails to read gives the text read
        // so far, which may be empty.
        if (!f.exists()) {
            return null;
        } else {
            return readFile(f);
        }
    }

    /**
     * Returns true only when both the temporary write and the rename succeed. The delete result is
     * ignored, and a rename that fails after the delete leaves only the temporary file.
     */
    public static synchronized boolean saveContent(String info) {
        String strFilePath = SysOSAPIv2.getInstance().getOutputDirPath() + "/"
                + "CommentIndustryConfig.dat";
        String strFileTmpPath = SysOSAPIv2.getInstance().getOutputDirPath()
                + "/" + "CommentIndustryConfigTmp.dat";
        if (!writeFile(strFileTmpPath, info)) {
            return false;
        } else {
            // 删除正式文件
            deleteFile(strFilePath);
            // 重命名
            if (!renameFile(strFileTmpPath, strFilePath)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File oleFile = new File(oldPath);
        File newFile = new File(newPath);
        return oleFile.renameTo(newFile);
    }

    public static boolean deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            return f.delete();
        } else {
            return false;
        }
    }

    /**
     * Writes the string with the platform default charset, overwriting any existing file; any
     * exception closes the stream and returns false.
     */
    private static boolean writeFile(String strFilePath, String info) {
        FileOutputStream fileOutStr = null;
        try {
            fileOutStr = new FileOutputStream(strFilePath);
            fileOutStr.write(info.getBytes());
            fileOutStr.close();
        } catch (Exception e) {
            try {
                if (fileOutStr != null) {
                    fileOutStr.close();
                }
            } catch (IOException e1) {
            }
            return false;
        }

        return true;
    }

    /**
     * 读取指定文件的全部内容（按行拼接）
     *
     * @param file
     *            文件
     */
    private static String readFile(File file) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // readLine drops line terminators, so a file holding "a" and "b" on two lines comes
            // back as "ab".
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
            reader.close();
        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return sb.toString();
    }

}
