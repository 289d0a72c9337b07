/*
 * Performs one component update: it checks the remote version against the installed model,
 * downloads the package and checks its MD5, then copies it into the running directory, builds and
 * unzips a new model, saves it and deletes the old files. The class is both the Runnable doing the
 * work and the UpdateListener given to FileDownloader, so download events pass through onStatus
 * and onProgress, go on to the caller's listener, and set downloadSucceeded. run reads
 * downloadSucceeded and syncSucceeded right after the download and unzip calls return, so those
 * calls must report through their callbacks before returning. Failures after the download end the
 * run with MD5_NOT_MATCH, Error or APPLY_FAILED.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.loader.ComInitManager;
import com.baidu.mapframework.component.comcore.impl.update.FileDownloader;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComModelFileUtils;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.platform.comapi.MapSdk;

final class UpdateTask implements UpdateListener, Runnable {

  String comId;

  String url;

  String md5;

  String version;

  UpdateListener listener;

  ComManager manager = null;

  boolean downloadSucceeded = false;

  boolean syncSucceeded = false;

  boolean hasOldVersion = true;

  public UpdateTask(ComManager manager, String comId, String url, String md5, String version,
      UpdateListener listener) {
    this.manager = manager;
    this.comId = comId;
    this.url = url;
    this.md5 = md5;
    this.version = version;
    this.listener = listener;
  }

  @Override
  public void onStatus(UpdateStatus status) {
    // Only DOWNLOAD_SUCCESS sets the flag, but every status is still forwarded.
    if (status == UpdateStatus.DOWNLOAD_SUCCESS) {
      ComLog.logDebug("download update file OK");
      downloadSucceeded = true;
    }
    if (listener != null) {
      listener.onStatus(status);
    }
  }

  @Override
  public void onProgress(int progress) {
    ComLog.logDebug("download update file onDownloadProgressChanged:" + progress);
    if (listener != null) {
      listener.onProgress(progress);
    }
  }

  @Override
  public void run() {

    // 查询本地包及版本
    ComModel oldModel = manager.getModel(comId);
    // A null model means a first install, so the version check is skipped.
    if (oldModel == null) {
      hasOldVersion = false;
    } else {
      hasOldVersion = true;
    }
    String oldZip = null;
    String oldDir = null;
    if (hasOldVersion) {
      oldZip = oldModel.getZippedFilePath();
      oldDir = oldModel.getExecuteDirectory();
      ComLog.logDebug(oldZip);
      ComLog.logDebug(oldDir);
      String localVersion = oldModel.version;
      String newVersion = version;
      // When the remote version is not newer, the run stops with NoNeedToUpdate and nothing is
      // downloaded.
      if (!ComModelFileUtils.isRemoteNewer(newVersion, localVersion)) {
        if (listener != null) {
          listener.onStatus(UpdateStatus.NoNeedToUpdate);
        }
        return;
      }
    }

    // 下载
    String updatePathName = ComPathUtils.getInstallZipPath(MapSdk.getContext(), comId, version);
    ComLog.logDebug("download update file..");
    FileDownloader.getInstance().download(updatePathName, url, this);
    // Without a reported success, run ends here and adds no status of its own.
    if (downloadSucceeded) {
      String zipMd5 = ComMd5Util.getFileMd5(updatePathName);
      ComLog.logDebug("MD5:" + md5);
      ComLog.logDebug("download update file MD5:" + zipMd5);
      // A missing expected MD5 also fails; the compare ignores case, so upper and lower case hex
      // match.
      if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(zipMd5) || !zipMd5.equalsIgnoreCase(md5)) {
        if (listener != null) {
          listener.onStatus(UpdateStatus.MD5_NOT_MATCH);
        }
        return;
      }

      // 包校验通过后, 配置升级
      String runningPath = ComPathUtils.getRunningDir(MapSdk.getContext());
      // comId poi and version 2.1 give poi_2.1.zip, joined to runningPath without a separator.
      String zipName = new StringBuilder(String.valueOf(comId)).append("_").append(version).append(".zip").toString();
      // 拷贝新包到运行目录
      ComFileUtils.copyFile(updatePathName, new StringBuilder(String.valueOf(runningPath)).append(zipName).toString());
      // 删除下载的新包
      ComFileUtils.deleteFile(updatePathName);
      // 创建新的ComModel
      ComModel model = ComInitManager.buildModelFromZip(runningPath, zipName);
      if (!isValidModel(model)) {
        if (listener != null) {
          listener.onStatus(UpdateStatus.Error);
        }
        return;
      }

      manager.deleteModel(model);
      // A running old model is marked STOPPED before the new package is unzipped.
      if (hasOldVersion && oldModel.getComStatus().equals(ComStatus.RUNNING)) {
        oldModel.setComStatus(ComStatus.STOPPED);
      }

      ComLog.logDebug("install new version");
      String sourcePath = model.getZippedFilePath();
      String desPath = model.getExecuteDirectory();
      ZipUtils.unzip(sourcePath, desPath, new ZipUtils.Unzipper.UnzipCallback() {

        @Override
        public void onSuccess() {
          ComLog.logDebug("syncUnzip ok");
          syncSucceeded = true;
        }

        @Override
        public void onFailure() {
          syncSucceeded = false;
        }

      });

      // syncSucceeded starts false, so an unzip that never calls back counts as a failure.
      if (!syncSucceeded) {
        if (listener != null) {
          listener.onStatus(UpdateStatus.APPLY_FAILED);
        }
        return;
      } else {
        // 安装成功, 更新状态为INSTALLED
        model.setComStatus(ComStatus.INSTALLED);
        manager.saveModel(model);

        // 成功后, 删除老版本
        if (hasOldVersion) {
          // Old files are removed only after the new model is saved, and only when both old paths
          // are set.
          if (!TextUtils.isEmpty(oldZip) && !TextUtils.isEmpty(oldDir)) {
            ComLog.logDebug("delete old version");
            ComFileUtils.deleteFile(oldZip);
            ComFileUtils.deleteDirectory(oldDir);
          }
        }

        if (listener != null) {
          listener.onStatus(UpdateStatus.UPDATE_SUCCESS);
        }
      }
    }
  }

  private boolean isValidModel(ComModel model) {
    if (model == null || !model.isValid()) {
      return false;
    }
    return true;
  }

}
