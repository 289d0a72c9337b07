/*
 * Fetches the remote component list, matches it against the installed components, and downloads
 * each qualifying component in turn on the thread that calls run. Each component whose file
 * arrives and passes the MD5 check is saved into ComLocalStore. The optional listener then gets
 * one final status. NoNeedToUpdate is sent when the fetch returns null or nothing qualifies.
 * DOWNLOAD_FAILED is sent when something qualified but nothing was downloaded, and
 * DOWNLOAD_SUCCESS when at least one download succeeded.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentListFetcher;
import com.baidu.mapframework.component.comcore.impl.manager.ComLocalStore;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.platform.comapi.MapSdk;

import java.io.File;
import java.util.List;

/**
 * 远程组件更新器
 *
 */
public class RemoteComponentUpdater implements Runnable {
    private UpdateListener listener;
    /**
     * Created per updater, and receives each component that downloaded and verified.
     */
    private ComLocalStore componentStore;

    public RemoteComponentUpdater(UpdateListener listener) {
        this.listener = listener;
        this.componentStore = new ComLocalStore();
    }

    @Override
    public void run() {
        // 获取远程的组件列表
        List<ThemeMapPackageInfo> remoteComponents = ComponentListFetcher.getInstance().fetchRemoteComponents();
        // A null list ends the run with NoNeedToUpdate before any local lookup.
        if (remoteComponents == null) {
            if (listener != null) {
                listener.onStatus(UpdateStatus.NoNeedToUpdate);
            }
            return;
        }

        // 获取本地的组件列表
        List<ComModel> localComponents = ComponentManager.getComponentManager().getAllLocalComponents();

        // 为每一个远端组件设置标志
        if (remoteComponents != null && localComponents != null) {
            for (ThemeMapPackageInfo remoteComponent : remoteComponents) {
                for (ComModel localComponent : localComponents) {
                    // If an id occurs more than once among the local components, the last match
                    // decides localVersion.
                    if (remoteComponent.id.equals(localComponent.id)) {
                        remoteComponent.state = 0;
                        remoteComponent.localVersion = localComponent.version;
                    }
                }
            }
        }

        // 遍历每个远程组件，以决定是否需要下载
        boolean isNeedUpdate = false;
        boolean isDownloaded = false;
        for (ThemeMapPackageInfo remoteComponent : remoteComponents) {
            // Only components with force == 1 are considered, and a matched component has state 0,
            // so it qualifies only when isUpdateNeeded returns true.
            if (remoteComponent.force == 1 && (remoteComponent.state == 2 || remoteComponent.isUpdateNeeded())) {
                boolean downSuccess = downloadComponent(remoteComponent);
                if (downSuccess) {
                    componentStore.saveRemoteComponent(remoteComponent);
                    isDownloaded = true;
                }
                // Set even when the download fails, which lets the end report DOWNLOAD_FAILED
                // rather than NoNeedToUpdate.
                isNeedUpdate = true;
            }
        }

        // 结束
        if (listener != null) {
            if (!isNeedUpdate) {
                listener.onStatus(UpdateStatus.NoNeedToUpdate);
                return;
            }
            // For example, two qualifying components where one fails and one succeeds still end in
            // DOWNLOAD_SUCCESS.
            if (!isDownloaded) {
                listener.onStatus(UpdateStatus.DOWNLOAD_FAILED);
                return;
            }
            listener.onStatus(UpdateStatus.DOWNLOAD_SUCCESS);
        }
    }

    /**
     * 下载一个组件
     *
     * @param remoteComponent 远程组件对象
     */
    private boolean downloadComponent(ThemeMapPackageInfo remoteComponent) {
        // 设置是否下载成功的标志
        boolean success = false;

        // 设置路径
        final String updatePath = ComPathUtils.getInstallZipPath(MapSdk.getContext(),
                remoteComponent.id, remoteComponent.remoteVersion);

        // 检查参数
        if (TextUtils.isEmpty(remoteComponent.downloadUrl) || TextUtils.isEmpty(updatePath)) {
            // An empty URL or install path fails the component without touching the network.
            return success;
        }

        // 下载
        UpdateListener listener = new UpdateListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStatus(UpdateStatus status) {
                // Removes a partly written file as soon as the downloader reports failure.
                if (status == UpdateStatus.DOWNLOAD_FAILED) {
                    deleteFile(updatePath);
                }
            }
        };
        // The returned boolean is ignored, because success is judged below from whether the file
        // exists and matches the MD5.
        FileDownloader.getInstance().download(updatePath, remoteComponent.downloadUrl, listener);

        // 检查MD5
        if (new File(updatePath).exists()
                && (remoteComponent.md5 == null || ComMd5Util.verifyMd5(updatePath, remoteComponent.md5))) {
            // A null md5 skips verification, so any file present at updatePath counts as success.
            success = true;
        } else {
            // This also removes a file whose MD5 did not match, so a failed component leaves
            // nothing at updatePath.
            deleteFile(updatePath);
        }

        return success;
    }

    /**
     * Returns false for an empty path, a missing file or a failed delete. Being protected, it can
     * be overridden, and the download listener's cleanup goes through it too.
     */
    protected boolean deleteFile(String updatePath) {
        boolean deleteSuccess = false;
        if (!TextUtils.isEmpty(updatePath)) {
            File file = new File(updatePath);
            if (file.exists()) {
                deleteSuccess = file.delete();
            }
        }
        return deleteSuccess;
    }
}
