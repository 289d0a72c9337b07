/*
 * Installs one component package on the calling thread. It checks the package file and copies it
 * into the running directory unless it is already there. It then builds a ComModel from that copy,
 * unzips it into the model's execute directory, marks the model INSTALLED and saves it through the
 * manager. Results go to the optional InstallListener: CHECK_ERROR when the file is missing, is a
 * directory or yields no valid model, UNZIP_ERROR when unzipping fails, and onPath followed by
 * onStatus(INSTALLED) on success.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.b.InstallError;
import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.impl.loader.ComInitManager;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.platform.comapi.MapSdk;

import java.io.File;

final class PkgInstallRunnable implements Runnable {

    ComManager manager;

    String pkgFilePath;

    InstallListener callback;

    /**
     * Kept on the instance rather than as a local so that the anonymous unzip callback can assign
     * it and run can read it afterwards.
     */
    boolean unzipped = false;

    public PkgInstallRunnable(ComManager manager, String pkgFileName,
            InstallListener callback) {
        this.manager = manager;
        this.pkgFilePath = pkgFileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        ComLog.logDebug("PkgInstallRunnable run...");
        ComLog.logDebug("pkgFileName:" + pkgFilePath);
        File zipFile = new File(pkgFilePath);
        // A directory at the path fails the same way as a missing file, with CHECK_ERROR and no
        // copy.
        if (!zipFile.exists() || zipFile.isDirectory()) {
            if (callback != null) {
                callback.onError(InstallError.CHECK_ERROR);
            }
            return;
        }
        String zipName = zipFile.getName();
        ComLog.logDebug("zipName:" + zipName);
        String runningFilePath = ComPathUtils.getRunningDir(MapSdk
                .getContext());
        boolean needCopy = true;
        // The copy is skipped only when the package file already sits directly in the running
        // directory.
        if (new File(runningFilePath, zipName).getAbsolutePath().equals(zipFile.getAbsolutePath())) {
            needCopy = false;
        }
        if (needCopy) {
            ComLog.logDebug("copy zipfile to runningpath");
            // For example, a running directory of /r and a package at /sd/a.zip give /r/a.zip, so
            // the package keeps its file name.
            String desPath = runningFilePath + File.separator + zipName;
            ComFileUtils.copyFile(pkgFilePath, desPath);
        }
        ComLog.logDebug("makeComModelFromLocalFile");
        // The model is built from the copy in the running directory, not from pkgFilePath, so the
        // copy has to be in place before this call.
        ComModel model = ComInitManager.buildModelFromZip(runningFilePath, zipName);
        if (!isModelValid(model)) {
            if (callback != null) {
                callback.onError(InstallError.CHECK_ERROR);
            }
            return;
        }
        // Runs before the unzip, so if the unzip then fails, run returns without saving the model
        // again.
        manager.deleteModel(model);

        ComLog.logDebug("unzip pkg...");
        // Final because the anonymous callback reads it in onSuccess.
        final String desPath = model.getExecuteDirectory();
        String sourcePath = model.getZippedFilePath();
        ComLog.logDebug("unzip pkg source:"+sourcePath);
        ComLog.logDebug("unzip pkg des:"+desPath);
        ZipUtils.unzip(sourcePath, desPath,
                new ZipUtils.Unzipper.UnzipCallback() {
                    @Override
                    public void onSuccess() {
                        unzipped = true;
                        if (callback != null) {
                            callback.onPath(desPath);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onError(InstallError.UNZIP_ERROR);
                        }
                    }
                });
        // Only onSuccess sets unzipped. If it is still false when unzip returns, nothing is
        // saved and INSTALLED is never reported.
        if (!unzipped) {
            return;
        }
        model.setComStatus(ComStatus.INSTALLED);
        manager.saveModel(model);
        if (callback != null) {
            callback.onStatus(ComStatus.INSTALLED);
        }
        ComLog.logDebug("pkg install ok");
    }

    /**
     * A null from buildModelFromZip counts as invalid, so the null check must stay ahead of
     * isValid.
     */
    private boolean isModelValid(ComModel model) {
        return model != null && model.isValid();
    }

}
