/*
 * Loads a component zip from a fixed debug directory on external storage and registers it with the
 * component core under a fixed debug category and id, so requests can be dispatched to it and it
 * can later replace the entry component. The flow starts at loadLatestDebugZip, which clears the
 * unzip directory once per process, picks the newest zip and unzips it. The unzip success callback
 * copies the extracted apk to a timestamped name and builds a ComModel from the extracted config.
 * That model is launched through SandboxManager, and once it is launched a second model with the
 * debug category and id is added to ComCore and given a fresh entity. All state is static:
 * lastZipName links the zip search to the later path building, and currentModel and originalId are
 * set while building and read by swapEntryComponent.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.mapframework.component.comcore.exception.ComEntityInstantiationException;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;

import java.io.File;
import java.io.FilenameFilter;

public class DebugManager {

  /**
   * Set together by setDebugComponent, with no checks, and kept apart from the models this class
   * builds.
   */
  private static String debugCategory;

  private static String debugComId;

  private static ComEntity debugEntity;

  public static final String DEBUG_DIR = "/sdcard/BaiduMapcustomGear/debug";

  private static final String ZIP_SUFFIX = ".zip";

  private static final String DEBUG_SUFFIX = ".debug";

  public static final String DEBUG_CATEGORY = "debug_category";

  public static final String DEBUG_ID = "debug_id";

  private static boolean debugFlag = false;

  /**
   * Evaluated once at class initialization; with debugFlag false the condition selects debugFlag
   * itself, so this is false.
   */
  public static boolean enabled = !debugFlag ? debugFlag : false;

  /**
   * Lets ensureUnzipDir wipe the unzip directory only on the first load in the process, so later
   * reloads unzip over what is already there.
   */
  private static boolean unzipDirCreated = false;

  /**
   * The running directory is joined to debug/unzip with no separator added, as UpdateTask also
   * does with runningPath.
   */
  public static final String unzipDir =
      new StringBuilder(String.valueOf(ComPathUtils.getRunningDir(MapSdk.getContext()))).append("debug/unzip")
          .toString();

  /**
   * Empty until findLatestZip finds a file; while it is empty both apk path helpers return null.
   */
  private static String lastZipName = "";

  /**
   * The model registered under DEBUG_ID; createDebugEntity builds entities from it.
   */
  private static ComModel debugModel = null;

  private static ComEntity entity = null;

  /**
   * The sandbox-launched model, whose id carries the .debug suffix; swapEntryComponent registers
   * it as the entry for its category.
   */
  private static ComModel currentModel = null;

  /**
   * The config id before the suffix was added, so swapEntryComponent can release that id's entity.
   */
  private static String originalId = null;

  private static ViewGroup rootView = null;

  private static void applyParams(ComParams comParams) {
  }

  public static void setDebugEnabled(boolean flag) {
  }

  public static boolean isDebugEnabled() {
    return debugFlag;
  }

  public static void setDebugComponent(String comCategory, String comId, ComEntity comEntity) {
    debugCategory = comCategory;
    debugComId = comId;
    debugEntity = comEntity;
  }

  /**
   * TextUtils.isEmpty treats null and "" alike, so any missing part gives false.
   */
  public static boolean hasDebugComponent() {
    return !TextUtils.isEmpty(debugCategory) && !TextUtils.isEmpty(debugComId) && debugEntity != null;
  }

  public static String getDebugComId() {
    return debugComId;
  }

  public static String getDebugCategory() {
    return debugCategory;
  }

  public static ComEntity getDebugEntity() {
    return debugEntity;
  }

  /**
   * 从固定目录找到包含zip的文件中, 修改时间最新的那个
   */
  private static File findLatestZip() {
    // Stays null when the directory is missing or not a directory, or no name matches.
    File lastetModifyZipFile = null;
    File debugDir = new File(DEBUG_DIR);
    if (!debugDir.exists() || !debugDir.isDirectory()) {
      return lastetModifyZipFile;
    }
    FilenameFilter filter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        // A match anywhere in the name counts, so a name such as a.zip.bak passes too.
        return filename.contains(ZIP_SUFFIX);
      }
    };
    // listFiles returns null on an I/O error, handled the same way as an empty list.
    File[] zipfiles = debugDir.listFiles(filter);

    if (zipfiles == null || zipfiles.length == 0) {
      return lastetModifyZipFile;
    }
    // lastModified is never below 0, so starting at -1 picks a file even when its time is 0; with
    // equal times the first listed wins, because the test is strict.
    long lastestModifyTime = -1;
    for (File zipFile : zipfiles) {
      long modifyTime = zipFile.lastModified();
      if (modifyTime > lastestModifyTime) {
        lastestModifyTime = modifyTime;
        lastetModifyZipFile = zipFile;
      }
    }

    // Reached only with a non-null file, since the array is non-empty and every time beats -1.
    recordLastZipName(lastetModifyZipFile);
    return lastetModifyZipFile;
  }

  private static void recordLastZipName(File lastetModifyZipFile) {
    lastZipName = lastetModifyZipFile.getName();
  }

  /**
   * 确保解压目录是clean的
   */
  private static void ensureUnzipDir() {
    if (!unzipDirCreated) {
      unzipDirCreated = true;
      ComFileUtils.deleteDirectory(unzipDir);
    }
  }

  public static void loadLatestDebugZip() {
    // Must run before unzipping, or the first load would wipe what it just extracted.
    ensureUnzipDir();
    // 找到需要debug的组件zip包
    File debugComZip = findLatestZip();
    if (debugComZip != null && debugComZip.exists()) {
      unzipDebugComponent(debugComZip);
    } else {
      MToast.show(MapSdk.getContext(), "没有找到需要debug的组件zip包, 请检查/sdcard/BaiduMapcustomGear/debug目录");
    }
  }

  /**
   * 拷贝解压出的apk, 再用它创建调试组件
   */
  private static void runDebugInstall() {
    // Runs from the unzip success callback, so com.apk and config.txt are already in unzipDir.
    String targetApkPath = copyApkToCache();
    createDebugModel(DEBUG_DIR, lastZipName, targetApkPath);
  }

  private static String copyApkToCache() {
    String apkPath = getCachedApkPath();
    // Each load gets a distinct apk file name, built from the current millis followed by -com.apk.
    String targetApkPath = createTimestampedApkPath();
    ComFileUtils.copyFile(apkPath, targetApkPath);
    return targetApkPath;
  }

  private static String getCachedApkPath() {
    return TextUtils.isEmpty(lastZipName) ? null : new StringBuilder(unzipDir).append(File.separator).append("com.apk")
        .toString();
  }

  private static String createTimestampedApkPath() {
    return TextUtils.isEmpty(lastZipName) ? null : new StringBuilder(unzipDir).append(File.separator)
        .append(System.currentTimeMillis()).append("-").append("com.apk").toString();
  }

  /**
   * 解压之后, 开始后面的流程
   */
  private static void unzipDebugComponent(File debugComZip) {
    if (debugComZip != null && debugComZip.exists()) {
      // Nothing happens on failure, so no model is built and no toast is shown.
      ZipUtils.unzip(debugComZip.getAbsolutePath(), unzipDir, new ZipUtils.Unzipper.UnzipCallback() {

        @Override
        public void onSuccess() {
          runDebugInstall();
        }

        @Override
        public void onFailure() {
        }

      });
    }
  }

  private static ComModel createDebugModel(String localDir, String zipFileName, final String apkPath) {
    // The MD5 is taken from the original zip in the debug directory, not from the extracted files.
    final String zippedPath = new StringBuilder(localDir).append(File.separator).append(zipFileName).toString();
    final String md5 = ComMd5Util.getFileMd5(zippedPath);
    final ComModel comModel = new ComModel();
    currentModel = comModel;
    // The zip name comes through the .zip name filter, so it contains '.' and lastIndexOf is never
    // -1; foo.zip gives DEBUG_DIR/foo.
    String executeFilePath =
        new StringBuilder(localDir).append(File.separator)
            .append(zipFileName.substring(0, zipFileName.lastIndexOf('.'))).toString();
    final String configFile = new StringBuilder(unzipDir).append(File.separator).append("config.txt").toString();
    // Values read from the extracted config form the base that the following lines override.
    comModel.createFromJsonConfigPath(configFile);
    comModel.setMd5(md5);
    comModel.zippedFilePath = zippedPath;
    comModel.executeFilePath = executeFilePath;
    comModel.apkFilePath = apkPath;
    if (!TextUtils.isEmpty(comModel.webTemplatePath)) {
      comModel.webTemplatePath =
          new StringBuilder(comModel.executeFilePath).append(File.separator).append(comModel.webTemplatePath)
              .toString();
    }
    comModel.setComStatus(ComStatus.LOADED);
    comModel.setOnUse(true);

    comModel.apkFilePath = apkPath;

    // Replaces the config-relative template path joined above, so the launched model reads
    // templates and native libraries from the extracted files.
    comModel.webTemplatePath = new StringBuilder(unzipDir).append(File.separator).append("web").toString();
    comModel.nativeLibPath = new StringBuilder(unzipDir).append(File.separator).append("lib").toString();
    // Other CPU families keep the bare lib directory.
    if (CPUFeatures.getCpuFamily().equals("ARM")) {
      String nativeLibPath = comModel.nativeLibPath;
      comModel.nativeLibPath = new StringBuilder(nativeLibPath).append(File.separator).append("armeabi").toString();
    }

    originalId = comModel.id;
    // An id of route gives originalId route and model id route.debug; String.valueOf turns a null
    // id into null.debug.
    comModel.id = new StringBuilder(String.valueOf(comModel.id)).append(DEBUG_SUFFIX).toString();

    // The cast assumes the registered manager is a ComManagerImpl; any other type throws
    // ClassCastException.
    final ComManagerImpl imp = (ComManagerImpl) ComponentManager.getComponentManager();
    final ComCore comCore = imp.getComCore();
    SandboxManager.getInstance().launch(comModel, new SandboxCallback() {
      @Override
      public void onLaunched(ComModel comInfo) {
        comInfo.setComStatus(ComStatus.RUNNING);
        registerDebugModel(comModel, configFile, comCore);
        MToast.show(MapSdk.getContext(), "调试组件准备完成");
      }
    });

    return comModel;
  }

  /**
   * 把debug model从config中注册进去, 替换老的model(ComModel, ComEntity)
   */
  private static void registerDebugModel(ComModel comModel, String configFile, ComCore comCore) {
    // Built fresh from the same config, which must happen before the file is deleted below; after
    // that, a new model needs a new unzip.
    debugModel = new ComModel();
    debugModel.createFromJsonConfigPath(configFile);
    debugModel.setMd5(comModel.md5);
    debugModel.zippedFilePath = comModel.zippedFilePath;
    debugModel.executeFilePath = comModel.executeFilePath;
    debugModel.apkFilePath = comModel.apkFilePath;
    if (!TextUtils.isEmpty(comModel.webTemplatePath)) {
      debugModel.webTemplatePath =
          new StringBuilder(debugModel.executeFilePath).append(File.separator).append(debugModel.webTemplatePath)
              .toString();
    }

    System.out.println(debugModel.apkFilePath);

    ComFileUtils.deleteFile(configFile);

    debugModel.setComStatus(ComStatus.LOADED);
    debugModel.setOnUse(true);

    // The fixed category and id let dispatchDebugRequest and createDebugEntity reach this model
    // whatever id the config holds.
    debugModel.comCategory = DEBUG_CATEGORY;
    debugModel.setId(DEBUG_ID);

    debugModel.webTemplatePath = comModel.webTemplatePath;
    // Shares the class loader of the sandbox-launched model, so both models use the same loaded
    // apk classes.
    debugModel.setClassLoader(comModel.getClassLoader());

    comCore.addModel(debugModel);
    comCore.categoryMap.register(debugModel.getComCategory(), debugModel.getId());

    // Looked up by the .debug-suffixed id of the launched model and released once the debug model
    // is registered.
    SandboxActivity activity = SandboxManager.getInstance().getSandboxActivity(comModel.id);
    SandboxManager.getInstance().releaseActivity(activity);

    try {
      // Releasing first makes a reload replace the entity of the previous debug model; if creation
      // throws, the trace is printed and the status is still set to RUNNING.
      ComEntityManager.releaseEntity(DEBUG_ID);
      ComEntityManager.createEntity(debugModel);
    } catch (ComEntityInstantiationException e1) {
      e1.printStackTrace();
    }

    debugModel.setComStatus(ComStatus.RUNNING);
  }

  protected static void resetDebugModel(ComModel comModel) {
    // 把debugModel重置为新的ComModel
    debugModel = new ComModel();
  }

  public static void dispatchDebugRequest() {
    // Goes to the model that registerDebugModel registered under DEBUG_CATEGORY; a ComException
    // only prints its trace.
    ComRequest comRequest = new DefaultComRequestFactory().newComRequest(DEBUG_CATEGORY, "DISPATCH");
    ComParams comParams = new ComBaseParams();
    applyParams(comParams);
    comRequest.setParams(comParams);
    try {
      ComponentManager.getComponentManager().dispatch(comRequest);
    } catch (ComException e) {
      e.printStackTrace();
    }
  }

  public static void reloadDebugComponent() {
    // Repeats the whole load; the unzip directory is not wiped again because of unzipDirCreated.
    loadLatestDebugZip();
  }

  public static void swapEntryComponent() {
    try {
      // Needs an earlier createDebugModel: with currentModel null, getComCategory throws, and only
      // entity creation errors are caught.
      ComManagerImpl imp = (ComManagerImpl) ComponentManager.getComponentManager();
      ComCore comCore = imp.getComCore();
      if (comCore != null) {
        comCore.addModel(currentModel);
        // Removing the category before registering leaves it mapped only to the .debug id.
        comCore.categoryMap.removeCategory(currentModel.getComCategory());
        comCore.categoryMap.register(currentModel.getComCategory(), currentModel.getId());
      }

      ComEntityManager.releaseEntity(originalId);
      ComEntityManager.createEntity(currentModel);
      MToast.show(MapSdk.getContext(), "组件入口替换完成");
    } catch (ComEntityInstantiationException e1) {
      e1.printStackTrace();
    }
  }

  public static ComEntity createDebugEntity() {
    ComEntity entity = null;
    try {
      // Returns null when creation throws.
      entity = ComEntityManager.createEntity(debugModel);
    } catch (ComEntityInstantiationException e) {
      e.printStackTrace();
    }
    return entity;
  }

}
