/*
 * Static file helpers for text reads, asset and file copies, creating files with their parent
 * directories, and deletion. Both copy methods stream through writeToFile, which creates the
 * target with ensureFileWithParents before writing. Most methods report failure by returning false
 * or an empty result rather than throwing.
 */
package com.baidu.mapframework.component.comcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件操作
 *
 */
public class ComFileUtils {

    public static String readTextFile(String path) {
        // Returns "" if the path is not a regular file. If a read fails partway, it returns the
        // lines gathered so far.
        String res = "";
        File file = new File(path);
        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isFile()) {
            try {

                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    try {
                        InputStreamReader inputreader = new InputStreamReader(
                                instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        // 分行读取
                        while ((line = buffreader.readLine()) != null) {
                            // Every line gets "\n" appended. So a file containing "a\nb" with no
                            // final newline comes back as "a\nb\n".
                            res += line + "\n";
                        }
                    } finally {
                        instream.close();
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return res;
    }

    public static boolean copyAssetToFile(final Context ctx, final String assetsPath, final String targetPath) {
        boolean result = false;
        try {
            // A missing asset makes open throw IOException, so the method returns false without
            // creating the target.
            writeToFile(ctx.getResources().getAssets().open(assetsPath), targetPath);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the whole stream to the target and closes both, also when a read or write fails.
     */
    private static void writeToFile(final InputStream is, final String targetPath) throws IOException {
        try {
            File targetFile = ensureFileWithParents(targetPath);
            // FileOutputStream truncates the target, so any earlier content is replaced rather
            // than appended to.
            FileOutputStream output = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }

                output.flush();
            } finally {
                output.close();
            }
        } finally {
            // The outer finally closes the input even when creating the target or opening the
            // output fails.
            is.close();
        }
    }

    public static boolean copyFile(final String filePath, final String targetFilePath) {
        boolean result = false;
        try {
            // The source stream is opened before writeToFile runs. A missing source throws
            // FileNotFoundException, an IOException, so the method returns false and no target
            // file is created.
            writeToFile(new FileInputStream(new File(filePath)), targetFilePath);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static File ensureFileWithParents(final String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try {
            // createNewFile does nothing if the file already exists. Its failures are ignored, so
            // the returned File may not exist on disk.
            file.createNewFile();
        } catch (IOException e) {
        }

        return file;
    }

    /**
     * 删除文件
     *
     */
    public static boolean deleteFile(final String path) {
        // Returns false for an empty path, a missing path, a directory, or a failed delete.
        boolean deleted = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // 路径存在且不是目录则进行删除
            if (file.exists() && !file.isDirectory()) {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * 删除文件夹
     *
     */
    public static boolean deleteDirectory(final String path) {
        // Starts at true. A path that does not exist or is not a directory therefore deletes
        // nothing and still returns true. Only an empty path returns false up front.
        boolean deleted = true;
        if (TextUtils.isEmpty(path)) {
            deleted = false;
        } else {
            File file = new File(path);
            // 如果dir对应的文件不存在，或者不是一个目录，则退出
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (null != files) {
                    int len = files.length;
                    // 删除子文件
                    for (int i = 0; i < len; i++) {
                        // 如果要删除的是子目录，就递归删除
                        if (files[i].isDirectory()) {
                            // Subdirectories are deleted by recursion. A failed child marks the
                            // result false, but the loop goes on with the remaining entries.
                            if (!deleteDirectory(files[i].getAbsolutePath())) {
                                deleted = false;
                            }
                        } else if (!files[i].delete()) {
                            deleted = false;
                        }
                    }
                }

                // 删除当前文件夹目录
                if (file.listFiles() == null || file.listFiles().length == 0) {
                    if (!file.delete()) {
                        deleted = false;
                    }
                }

            }
        }
        return deleted;

    }

    public static boolean fileExists(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Also returns true for an existing directory, not only for files.
        return new File(path).exists();
    }

    /**
     * 保证父目录存在
     *
     * @param updatePath
     */
    public static void ensureParentDir(final String updatePath) {
        if (TextUtils.isEmpty(updatePath))
            return;
        File out = new File(updatePath);
        File dir = out.getParentFile();
        // Checks for a null parent, so a bare file name with no directory part is a no-op.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 保证文件以及父目录存在。
     *
     * @param path
     */
    public static File ensureFileExists(final String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path returns null. An existing file is left untouched, and a createNewFile
            // failure is ignored.
            return null;
        }
        File file = new File(path);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
        }

        return file;
    }
}
