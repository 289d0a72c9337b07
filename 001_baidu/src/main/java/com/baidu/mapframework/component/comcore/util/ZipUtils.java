/*
 * Extracts zip files into a directory on the calling thread, optionally only the entries whose
 * resolved path contains a given text. Each public entry point builds an Unzipper and calls run
 * directly. The Unzipper writes every allowed file entry, then calls onSuccess, or onFailure on an
 * IOException. Entries whose resolved path falls outside the output directory are skipped.
 */
package com.baidu.mapframework.component.comcore.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 行者化解压缩工具类
 *
 */
public class ZipUtils {

    /**
     * 解压zip到指定的路径，单线程
     *
     * @param zipFile
     *            ZIP的名称
     * @param folderPath
     * @param unzipCallBack
     *            解压结束的回调，用于执行解压后的操作
     */
    public static void unzip(String zipFile, String folderPath, Unzipper.UnzipCallback unzipCallBack) {
        // run is called directly, so extraction finishes before this method returns.
        Unzipper unzipper = new Unzipper(zipFile, folderPath, unzipCallBack);
        unzipper.run();
    }

    /**
     * 解压zip到指定的路径，单线程 仅解出指定文件
     *
     * @param zipFile
     *            ZIP的名称
     * @param folderPath
     * @param onlyUnzipFile
     *            仅解出指定文件
     * @param unzipCallBack
     *            解压结束的回调，用于执行解压后的操作
     */
    public static void unzip(String zipFile, String folderPath, String onlyUnzipFile, Unzipper.UnzipCallback unzipCallBack) {

        Unzipper unzipper = new Unzipper(zipFile, folderPath, onlyUnzipFile, unzipCallBack);
        unzipper.run();

    }

    /**
     * 解压zip到指定的路径，单线程 仅解出指定文件，无回调
     *
     * @param zipFile
     *            ZIP的名称
     * @param folderPath
     * @param onlyUnzipFile
     *            仅解出指定文件
     */
    public static void unzipOnly(String zipFile, String folderPath, String onlyUnzipFile) {
        // Passes no callback, so the caller cannot tell whether extraction succeeded or failed.
        Unzipper unzipper = new Unzipper(zipFile, folderPath, onlyUnzipFile, null);
        unzipper.run();
    }

    /**
     * 解压zip的任务类，方便用在线程中
     */
    public static class Unzipper implements Runnable {
        /**
         * Size of the copy buffer. One buffer is reused for every entry in a run.
         */
        private static final int BUFFER_SIZE = 1024;
        /**
         * 后面添加的onlyUnzipFile参数，是用来在解压zip包的时候只解压出来指定一个文件
         */
        private String onlyUnzipFile;
        private String zipPath;
        private String outputDirectory;
        private UnzipCallback unzipCallBack;

        public Unzipper(String zipPath, String outputDirectory, String onlyUnzipFile,
                        UnzipCallback unzipCallBack) {
            this.zipPath = zipPath;
            this.outputDirectory = outputDirectory;
            this.onlyUnzipFile = onlyUnzipFile;
            this.unzipCallBack = unzipCallBack;
        }

        public Unzipper(String zipPath, String outputDirectory,
                        UnzipCallback unzipCallBack) {
            this(zipPath, outputDirectory, null, unzipCallBack);
        }

        /**
         * Creates parent directories through ensureFile for each file entry, so directory entries
         * themselves need no handling. Success is signalled only after every entry has been
         * written and the archive closed.
         */
        @Override
        public void run() {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(zipPath);
                Enumeration<? extends ZipEntry> zipList = zipFile.entries();
                byte[] buffer = new byte[BUFFER_SIZE];
                // 解压目标目录的规范路径，用于拒绝指向目录之外的条目
                String outputRoot = new File(this.outputDirectory + File.separator).getCanonicalPath();
                // The trailing separator stops a sibling such as "/out2" from passing the prefix
                // check against "/out".
                if (!outputRoot.endsWith(File.separator)) {
                    outputRoot += File.separator;
                }

                while (zipList.hasMoreElements()) {
                    ZipEntry ze = zipList.nextElement();
                    if (ze.isDirectory()) {
                    } else {
                        String filePath = resolveEntryPath(ze.getName());
                        if (!TextUtils.isEmpty(onlyUnzipFile)) {
                            // Matches on a substring of the whole output path, not on an exact
                            // name. A filter of "config.json" also matches "a/config.json.bak".
                            if (filePath.indexOf(onlyUnzipFile) == -1) {
                                continue;
                            }
                        }
                        // Canonicalizing resolves ".." parts. An entry such as "../x" lands
                        // outside outputRoot and is skipped without any callback.
                        if (!new File(filePath).getCanonicalPath().startsWith(outputRoot)) {
                            continue;
                        }
                        File file = ensureFile(filePath);
                        OutputStream os = new BufferedOutputStream(
                                new FileOutputStream(file));
                        try {
                            InputStream is = new BufferedInputStream(
                                    zipFile.getInputStream(ze));
                            try {
                                int count;
                                while ((count = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                    os.write(buffer, 0, count);
                                }

                                os.flush();
                            } finally {
                                // The entry stream is closed first, then the output file in the
                                // outer finally, even when a read or write throws.
                                is.close();
                            }
                        } finally {
                            os.close();
                        }
                    }
                }
                // The archive is closed here so that onSuccess runs after it is released. The
                // finally block may close it again and ignores any error.
                zipFile.close();
                if (unzipCallBack != null) {
                    unzipCallBack.onSuccess();
                }
            } catch (FileNotFoundException e) {
                // Files already written before the failure stay in the output directory.
                if (unzipCallBack != null) {
                    unzipCallBack.onFailure();
                }
            } catch (IOException e) {
                if (unzipCallBack != null) {
                    unzipCallBack.onFailure();
                }
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        private String resolveEntryPath(String fileName) {
            // Turns backslashes into the platform separator. On Android, "a\\b.txt" becomes
            // "a/b.txt" under the output directory.
            if (fileName != null && fileName.indexOf("\\") != -1) {
                fileName = fileName.replaceAll("\\\\", File.separator);
            }
            return this.outputDirectory + File.separator + fileName;
        }

        /**
         * 解压zip后的回调
         */
        public interface UnzipCallback {
            public void onSuccess();

            public void onFailure();
        }
    }

    /**
     * Creates missing parent directories, then an empty file if none exists. createNewFile errors
     * are ignored, so the returned File may not exist.
     */
    public static File ensureFile(final String path) {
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
