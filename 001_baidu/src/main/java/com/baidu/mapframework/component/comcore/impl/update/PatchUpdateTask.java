/*
 * Downloads a patch file next to the target path and, once it has arrived, queues a PatchManager
 * task that builds the updated file from the old one. The task acts as the listener for its own
 * download: onStatus and onProgress forward each event to the caller's listener, and
 * DOWNLOAD_SUCCESS flags the patch as ready. The download runs synchronously inside run, so the
 * flag is already settled when run checks it. The apply step then runs on the shared single-thread
 * pool with the caller's listener attached directly.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.patch.PatchManager;

// Download patch, apply patch and check md5...
public class PatchUpdateTask implements UpdateListener, Runnable {
    private static final String PATCH_SUFFIX = ".patch";

    private String updatePath;
    private String oldPath;

    private String patchUrl;
    private String patchMd5;

    private String updateMd5;
    private String oldMd5;

    private boolean patchReady = false;
    private UpdateListener listener;

    public PatchUpdateTask(String oldPath, String updatePath,
                           String patchUrl,
                           String oldMd5Hex, String updateMd5Hex, String patchMd5Hex,
                           UpdateListener listener) {
        this.oldPath = oldPath;
        this.updatePath = updatePath;
        this.patchUrl = patchUrl;
        this.updateMd5 = updateMd5Hex;
        this.oldMd5 = oldMd5Hex;
        this.patchMd5 = patchMd5Hex;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Check whether params are valid.
        if (!isValid()) {
            // Invalid parameters are reported as DOWNLOAD_FAILED through onStatus, so the caller
            // only hears of them if it supplied a listener.
            onStatus(UpdateListener.UpdateStatus.DOWNLOAD_FAILED);
            return;
        }

        // Construct patch file path
        String patchPath = buildPatchPath(updatePath);

        // Trigger download
        FileDownloader.getInstance().download(patchPath, patchUrl, this);

        // Trigger patch apply
        if (isPatchReady()) {
            // Passes the old, target and patch paths together with the three expected MD5 values.
            PatchManager.PatchTask builder = new PatchManager.PatchTask(oldPath, updatePath, patchPath, oldMd5, updateMd5, patchMd5);
            builder.setListener(listener);
            // Queued on singlePool, so apply steps from several tasks run one at a time in
            // submission order.
            ThreadPools.singlePool.execute(builder.getRunnable());
        }
    }

    private boolean isValid() {
        return !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(patchUrl) && !TextUtils.isEmpty(updatePath);
    }


    /**
     * For example, a/b.zip becomes a/b.zip.patch.
     */
    private String buildPatchPath(String updatePath) {
        StringBuilder strBuilder = new StringBuilder(updatePath);
        strBuilder.append(PATCH_SUFFIX);
        return strBuilder.toString();
    }

    private boolean isPatchReady() {
        return patchReady;
    }

    @Override
    public void onStatus(UpdateListener.UpdateStatus status) {
        if (listener != null) {
            // A DOWNLOAD_SUCCESS from the downloader is the only thing that sets patchReady.
            if (status == UpdateListener.UpdateStatus.DOWNLOAD_SUCCESS) {
                patchReady = true;
            }
            listener.onStatus(status);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
