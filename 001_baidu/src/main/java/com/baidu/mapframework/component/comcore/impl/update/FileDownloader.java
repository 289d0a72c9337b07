/*
 * Downloads a URL to a local path with a blocking HTTP GET on the calling thread, reporting to an
 * optional listener as it goes. After the listener helpers run, a call reports progress 0 and
 * DOWNLOADING first. It then ends with either progress 100 and DOWNLOAD_SUCCESS, or
 * DOWNLOAD_FAILED, and the boolean it returns matches that final status. getInstance hands out one
 * shared instance, which has no fields of its own.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import com.baidu.mapframework.component.comcore.util.ComFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * FileDownloader wraps the sync downloading operator, without any retry.
 *
 */
public class FileDownloader {
    private static FileDownloader instance = new FileDownloader();

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    public boolean download(String path, String url, UpdateListener listener) {
        return doDownload(path, url, listener);
    }

    private boolean doDownload(String path, String url, UpdateListener listener) {
        Md5Utils.notifyProgress(listener, 0);
        Md5Utils.notifyStatus(listener, UpdateListener.UpdateStatus.DOWNLOADING);

        // A null from ensureFileExists ends the download before any connection is opened.
        File file = ComFileUtils.ensureFileExists(path);
        if (file == null) {
            Md5Utils.notifyStatus(listener, UpdateListener.UpdateStatus.DOWNLOAD_FAILED);
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);

            URL uri = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            in = connection.getInputStream();

            int size;
            // getContentLength gives -1 when the server sends no length, and then only the 0 and
            // 100 progress calls are made.
            int len = connection.getContentLength();
            int current = 0;
            byte[] buffer = new byte[4096];
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
                current += size;
                if (len > 0) {
                    // Multiplying as long keeps current*100 from overflowing int for files over
                    // about 21 MB; for example, 2048 of 4096 bytes gives 50.
                    Md5Utils.notifyProgress(listener, (int) (current * 100L / len));
                }
            }
            out.flush();
            Md5Utils.notifyProgress(listener, 100);
            Md5Utils.notifyStatus(listener, UpdateListener.UpdateStatus.DOWNLOAD_SUCCESS);
            return true;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an HTTP error status thrown by
            // getInputStream, reports DOWNLOAD_FAILED, and any partly written file is left on disk
            // for the caller to remove.
            Md5Utils.notifyStatus(listener, UpdateListener.UpdateStatus.DOWNLOAD_FAILED);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

}
