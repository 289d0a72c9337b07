/*
 * Keeps a process-wide instance that owns a cached thread pool and a map of DownloadTask objects,
 * keyed by the URL followed by the destination path. deleteDownload cancels and forgets the
 * matching task, then deletes both the finished file and its ".downloading" companion.
 */
package com.baidu.platform.comapi.util.download;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private HashMap<String, DownloadTask> tasks;
    private ExecutorService executor;
    private static DownloadManager instance;

    /**
     * The first call creates the instance and runs init, so tasks and executor exist before any
     * other method uses them.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            instance.init();
        }
        return instance;
    }
    
    private void init() {
        executor = Executors.newCachedThreadPool();
        tasks = new HashMap<String, DownloadTask>();
    }

    public void deleteDownload(final String url, final String destFile) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(destFile)) {
            return;
        }

        String taskKey = buildTaskKey(url, destFile);
        removeTask(taskKey);

        File file = new File(destFile);
        if (file.exists()) {
            file.delete();
        }

        File tempFile = new File(destFile + ".downloading");
        if (tempFile.exists()) {
            tempFile.delete();
        }

    }

    protected void removeTask(String taskKey) {
        if (TextUtils.isEmpty(taskKey)) {
            return;
        }

        // Because remove returns null for an unknown key, removing a missing task does nothing.
        DownloadTask task = tasks.remove(taskKey);
        if (task != null) {
            task.cancel();
        }
    }

    protected String buildTaskKey(String url, String destFile) {
        return url + destFile;
    }

}
