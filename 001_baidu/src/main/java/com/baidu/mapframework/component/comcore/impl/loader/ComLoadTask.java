/*
 * Builds the in-memory list of component models at startup, then applies pending updates and
 * reports LOADED through the install callback. doInstall copies bundled assets first. If none were
 * copied and the local store already knows component ids, models come from the store; otherwise
 * they come from scanning the running directory. applyUpdates then installs pending zips through
 * ComInitManager and swaps each newer model into the list and the store. Finally it clears the
 * install directory and the stored update and remote info.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import android.text.TextUtils;

import com.baidu.mapframework.common.util.ComVersionUtils;
import com.baidu.mapframework.component.comcore.impl.manager.ComLocalStore;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComUsageReporter;
import com.baidu.mapframework.component.comcore.b.InstallCallback;
import com.baidu.mapframework.component.comcore.b.Installer;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.List;

public final class ComLoadTask extends Installer {
    private AssetCopier assetCopier;
    private ComLocalStore localStore;

    /**
     * Replaced, not filled, when models are scanned from the running directory, so callers should
     * read it through getModels after doInstall.
     */
    List<ComModel> models = new ArrayList<>();

    @Override
    public List<ComModel> getModels() {
        return models;
    }

    @Override
    protected void doInstall(InstallCallback callback) {
        ComInitManager comsInitManager = new ComInitManager();
        ComPerformanceMonitor.getInstance().addStartTime("ComPlatform", "ComLoad", System.currentTimeMillis());

        if (localStore == null)
            localStore = new ComLocalStore();
        if (assetCopier == null)
            assetCopier = new AssetCopier(MapSdk.getContext(), localStore);

        int copyCount = assetCopier.copyAssets(MapSdk.getContext());
        ComLog.logDebug("auto copy " + copyCount);

        // Reusing stored info is only possible when no new assets arrived; any copied asset forces
        // a rescan of the running directory.
        if (copyCount <= 0 && !localStore.getComponentIds().isEmpty()) {
            List<String> componentIds = localStore.getComponentIds();
            for (String componentId : componentIds) {
                ComModel model = localStore.loadLocalInfo(componentId);
                if (isValidModel(model))
                    models.add(model);
            }

        } else {
            String comRunningFileName = ComPathUtils.getRunningDir(MapSdk.getContext());
            models = comsInitManager.loadComModels(comRunningFileName);
        }
        // Runs after the initial list is built because it edits that list in place.
        applyUpdates(comsInitManager);
        ComPerformanceMonitor.getInstance().addEndTime("ComPlatform", "ComLoad", System.currentTimeMillis());

        ComUsageReporter.getInstance().saveComUserData(models);

        callback.onStatus(ComStatus.LOADED);
    }

    /**
     * For each stored updatable model that needsUpdate accepts, deletes the old package and
     * extraction directory, replaces the old entry in the list, and moves the model from update
     * info to local info.
     */
    private void applyUpdates(ComInitManager comsInitManager) {
        comsInitManager.installPendingZips(MapSdk.getContext(), localStore);
        List<ComModel> updateComModels = localStore.getUpdatableModels();
        if (updateComModels != null) {
            for (ComModel updateModel : updateComModels) {
                ComModel oldModel = localStore.loadLocalInfo(updateModel.id);
                if (!needsUpdate(oldModel, updateModel)) {
                    continue;
                }
                // 删除老版本打包文件
                if (oldModel != null) {
                    String oldZipPkgPath = oldModel.getZippedFilePath();
                    String oldExecuteDir = oldModel.getExecuteDirectory();

                    ComLog.logDebug("update Version:" + updateModel.version);
                    ComLog.logDebug(oldModel.version);
                    ComLog.logDebug(oldZipPkgPath);
                    ComLog.logDebug(oldExecuteDir);

                    // Old files are deleted only when both paths are known, so a half-recorded old
                    // model leaves its files on disk.
                    if (!TextUtils.isEmpty(oldZipPkgPath) && !TextUtils.isEmpty(oldExecuteDir)) {
                        ComLog.logDebug("delete old version");
                        ComFileUtils.deleteFile(oldZipPkgPath);
                        ComFileUtils.deleteDirectory(oldExecuteDir);
                    }
                    for (ComModel model : models) {
                        if (model.id.equals(oldModel.id)) {
                            // Breaking right after remove ends the loop before its iterator is
                            // used again, which would throw ConcurrentModificationException.
                            models.remove(model);
                            break;
                        }
                    }
                }
                updateModel.setOnUse(true);
                models.add(updateModel);

                localStore.removeUpdateInfo(updateModel);
                localStore.saveLocalInfo(updateModel);
            }
        }
        // Runs even when no updates were applied, so remote and update info never outlive one
        // load.
        cleanupInstallDir();
    }

    /**
     * A missing or invalid old model means the update is always taken; an invalid new model is
     * never taken.
     */
    private boolean needsUpdate(ComModel oldModel, ComModel newModel) {
        if (!isValidModel(newModel)) {
            return false;
        }
        if (!isValidModel(oldModel)) {
            return true;
        }
        return ComVersionUtils.needUpdate(oldModel.version, newModel.version);
    }

    private void cleanupInstallDir() {
        final String pendingPath = ComPathUtils.getInstallDir(MapSdk.getContext());
        ComFileUtils.deleteDirectory(pendingPath);
        // Guards use from a path where doInstall has not yet created the store.
        if (localStore == null) {
            localStore = new ComLocalStore();
        }
        localStore.clearUpdateInfo();
        localStore.clearRemoteInfo();
    }

    private boolean isValidModel(ComModel model) {
        return model != null && model.isValid();
    }

}
