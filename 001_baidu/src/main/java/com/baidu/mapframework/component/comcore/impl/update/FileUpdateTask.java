package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.util.ComMd5Util;

/**
 * A Runnable, downloads the file and checks md5.
 *
 */
public class FileUpdateTask implements Runnable {
    private String updatePath;
    private String md5Hex;
    private String downloadUrl;
    private UpdateListener listener;

    public FileUpdateTask(String updatePath, String downloadUrl, String updateMD5Hex, UpdateListener listener) {
        this.updatePath = updatePath;
        this.downloadUrl = downloadUrl;
        this.md5Hex = updateMD5Hex;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Check whether params are valid.
        if (!isValid()) {
            notifyStatus(UpdateListener.UpdateStatus.DOWNLOAD_FAILED);
            return;
        }

        boolean updateSuccess = false;
        // Perform the actual downloading process and check if it succeeds.
        if (!FileDownloader.getInstance().download(updatePath, downloadUrl, listener)) {
            // The downloader has already reported the failure to the listener.
            return;
        }
        if (md5Hex != null && !ComMd5Util.verifyMd5(updatePath, md5Hex)) {
            notifyStatus(UpdateListener.UpdateStatus.MD5_NOT_MATCH);
        } else {
            updateSuccess = true;
        }

        // Notify with status and callback
        if (updateSuccess) {
            notifyStatus(UpdateListener.UpdateStatus.UPDATE_SUCCESS);
        }
    }

    private boolean isValid() {
        return !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(updatePath);
    }

    private void notifyStatus(UpdateListener.UpdateStatus status) {
        if (this.listener != null) {
            listener.onStatus(status);
        }
    }

}
