/*
 * Copies component zip packages bundled under the assets folder coms into the running directory
 * when the app's version code changes. copyAssets compares the current package versionCode with
 * the one stored in preferences. If they are equal, nothing is done unless debug mode is on. If
 * the current code is lower, the installed app is older, so the running directory and all local
 * model records are wiped. Then it stores the new code, lists the asset zips that are missing or
 * newer than the locally recorded version, copies each with one retry, and deletes the files of
 * the model previously recorded for that id.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.component.comcore.impl.manager.ComLocalStore;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.DebugManager;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComModelFileUtils;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 将assets内置的com压缩包复制到运行目录下，版本逻辑：
 * <ol>
 * <li>如果正在debug状态，则打开复制</li>
 * <li>版本号没有变化，不复制</li>
 * <li>版本号变小，删除运行目录下所有文件并清空本地记录</li>
 * </ol>
 */
public class AssetCopier {

    private static final String ASSETS_DIR = "coms";
    /**
     * Serves both as the preferences file name and as the key under which the version code is
     * stored.
     */
    private static final String VERSION_PREF_KEY = "map_version_config_for_complatform";
    private static final String ZIP_SUFFIX = ".zip";
    /**
     * Prefix for asset paths, so a zip name is read from coms plus the separator plus that name.
     */
    private static final String ASSET_PATH = ASSETS_DIR + File.separator;
    /**
     * Removed from the target path, so an asset named x.zip.png is written to disk as x.zip.
     */
    private static final CharSequence PNG_SUFFIX = ".png";

    private Preferences preferences;
    private ComLocalStore modelStore;

    public AssetCopier(Context ctx, ComLocalStore localComModelStore) {
        this.modelStore = localComModelStore;
        preferences = Preferences.build(ctx, VERSION_PREF_KEY);
    }

    /**
     * 复制assets中需要更新的com压缩包到运行目录
     * 
     * @return 成功复制的个数
     */
    public int copyAssets(Context ctx) {
        int result = 0;
        int updateCount = 0;
        // 版本号没有变化，不进行安装
        if (isVersionUnchanged()) {
            ComLog.logDebug("map version not changed, do not execute autocopy.");
            return result;
        }
        // 版本号变小，是旧的安装包，删除运行目录下所有文件
        if (isVersionOlder()) {
            ComFileUtils.deleteDirectory(ComPathUtils.getRunningDir(ctx));
            modelStore.clearAll();
        }
        // The code is saved before any copying. If some copies then fail, the next call with the
        // same version returns early outside debug and does not retry them.
        saveVersionCode(getCurrentVersionCode());
        List<String> updateZipFiles = listUpdateZips(ctx);
        if (updateZipFiles == null || updateZipFiles.isEmpty()) {
            return result;
        }
        for (String updateZipFile : updateZipFiles) {
            String targetDir = ComPathUtils.getRunningDir(ctx);
            String targetAssetFile = (targetDir + updateZipFile).replace(
                    PNG_SUFFIX, "");
            boolean copyResult = ComFileUtils.copyAssetToFile(ctx, ASSET_PATH
                    + updateZipFile, targetAssetFile);
            if (copyResult) {
                updateCount++;
                // Old files are removed only after a successful copy; after two failures they stay
                // and the zip is not counted.
                deleteOldComFiles(updateZipFile);
            } else {// copy file failed, try again
                ComLog.logDebug("copy com from assets failed, try again "
                        + updateZipFile);
                copyResult = ComFileUtils.copyAssetToFile(ctx, ASSET_PATH
                        + updateZipFile, targetAssetFile);
                if (copyResult) {
                    deleteOldComFiles(updateZipFile);
                    updateCount++;
                    ComLog.logDebug("copy com from assets try again success "
                            + updateZipFile);
                } else {
                    ComLog.logError("try twice copy com from assets failed "
                            + updateZipFile);
                }
            }
        }
        // Counts the zips copied on either attempt; the early returns above give 0.
        return updateCount;
    }

    /**
     * Looks up the locally stored model for the component id parsed from the zip name and passes
     * whatever loadLocalInfo returns to deleteModelFiles.
     */
    private void deleteOldComFiles(String zipName) {
        String id = ComModelFileUtils.getComIdFromZipName(zipName);
        ComModel oldComModel = modelStore.loadLocalInfo(id);
        ComModelFileUtils.deleteModelFiles(oldComModel);
    }

    /**
     * 将当前版本号写入配置
     */
    private void saveVersionCode(int versionCode) {
        preferences.putInt(VERSION_PREF_KEY, versionCode);
    }

    /**
     * 获得上一次标记的版本号
     */
    private int getSavedVersionCode() {
        // Defaults to 0 when nothing is stored, so a first run with a versionCode above 0 counts
        // as changed but not older.
        return preferences.getInt(VERSION_PREF_KEY, 0);
    }

    /**
     * 根据当前版本号和上次记录的版本号比较，判断是否应该重新复制assets
     */
    private boolean isVersionUnchanged() {
        if (DebugManager.isDebugEnabled()) {
            return false;
        }
        int curVersionCode = getCurrentVersionCode();
        int lastVersionCode = getSavedVersionCode();
        return curVersionCode == lastVersionCode;
    }

    /**
     * 获得当前安装版本号
     */
    private int getCurrentVersionCode() {
        // Stays 0 if the package lookup throws; that 0 is then compared and saved like a real
        // code.
        int curVersionCode = 0;
        BaiduMapApplication application;
        application = BaiduMapApplication.getInstance();
        PackageManager packageManager = application.getApplicationContext()
                .getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    BaiduMapApplication.getInstance().getApplicationContext()
                            .getPackageName(),
                    0);
            curVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            ComLog.logError("get current map version code failed", e);
        }
        return curVersionCode;
    }

    /**
     * True only when the installed versionCode is below the saved one.
     */
    private boolean isVersionOlder() {
        int curVersionCode = getCurrentVersionCode();
        int lastVersionCode = getSavedVersionCode();
        return curVersionCode < lastVersionCode;
    }

    private ComModel parseComModel(String zipName) {
        if (TextUtils.isEmpty(zipName)) {
            return null;
        }
        zipName = zipName.replace(ZIP_SUFFIX, "");
        ComModel comModel = null;
        if (zipName.contains("_")) {
            comModel = new ComModel();
            String[] stringParts = zipName.split("_");
            String id = stringParts[0];
            String version = stringParts[1];
            comModel.id = id;
            comModel.version = version;
            comModel.setComStatus(ComStatus.LOADED);
        }
        return comModel;
    }

    private boolean targetFolderExists(Context ctx) {
        File targetFolder = new File(ComPathUtils.getRunningDir(ctx));
        return targetFolder.exists();
    }

    /**
     * 从assets的com资源压缩包中找出需要更新的部分
     */
    private List<String> listUpdateZips(Context ctx) {
        List<String> result = new ArrayList<String>();
        // Checked once before the loop; if the running directory is missing, every validly named
        // zip is selected whatever versions are stored.
        boolean targetFolderExists = targetFolderExists(ctx);
        try {
            String[] zipFiles = ctx.getAssets().list(ASSETS_DIR);
            if (zipFiles != null) {
                for (String zipName : zipFiles) {
                    // Matches .zip anywhere in the name, so x.zip.png entries are included.
                    if (zipName.contains(ZIP_SUFFIX)) {
                        String comId = ComModelFileUtils.getComIdFromZipName(zipName);
                        String version = ComModelFileUtils
                                .getVersionFromZipName(zipName);
                        // Names that yield no id or no version are logged and skipped.
                        if (TextUtils.isEmpty(comId)
                                || TextUtils.isEmpty(version)) {
                            ComLog.logError("local com zip name invalid : "
                                    + zipName);
                            continue;
                        }
                        ComModel oldComModel = modelStore.loadLocalInfo(comId);
                        // Selected when the folder is missing, when no model is stored for the id,
                        // or when isRemoteNewer reports the asset version as newer than the stored
                        // one.
                        if (!targetFolderExists || oldComModel == null
                                || ComModelFileUtils.isRemoteNewer(version,
                                        oldComModel.version)) {
                            result.add(zipName);
                        }
                    }
                }
            }
        } catch (IOException e) {
            ComLog.logError("getLocalUpdateZipFiles failed : ", e);
            e.printStackTrace();
        }

        return result;
    }
}
