/*
 * Helpers for component packages. They compare dotted version strings, split zip names of the form
 * comId_version.zip (the form getInstallZipPath builds), and delete a model's zip and execute
 * directory. Each delete is retried once, and a second failure is reported through ComLog.
 */
package com.baidu.mapframework.component.comcore.util;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;

public class ComModelFileUtils {

    /**
     * 判断remote是否比local新
     *
     * @param remoteVer
     * @param localVer
     * @return
     */
    public static boolean isRemoteNewer(String remoteVer, String localVer) {
        // Compares dot-separated parts as integers from left to right. For remote "1.10" and local
        // "1.9", the first parts are equal, then 9 - 10 < 0, so the result is true. Any
        // non-numeric part in the compared range returns false.
        int localNum = 0;
        int remoteNum = 0;
        String[] locals = localVer.split("\\.");
        String[] remotes = remoteVer.split("\\.");

        boolean result = false;
        if (null == locals || null == remotes) {
            return result;
        }

        int len = Math.min(locals.length, remotes.length);
        for (int i = 0; i < len; i++) {
            try {
                localNum = Integer.parseInt(locals[i]);
                remoteNum = Integer.parseInt(remotes[i]);
                int diff = (localNum - remoteNum);
                if (diff < 0) {
                    result = true;
                    return result;
                } else if (diff > 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return result;
            }
        }
        // All shared parts are equal, so remote counts as newer only when it has more parts.
        // Remote "1.2.0" is newer than local "1.2", while equal lengths give false.
        if (locals.length >= remotes.length) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static String getVersionFromZipName(String zipFile) {
        String result = null;
        if (TextUtils.isEmpty(zipFile)) {
            return result;
        }
        // Uses the first underscore and the first ".zip". So "map_1.2.zip" gives "1.2", and
        // "a_b_1.zip" gives "b_1".
        int idxStart = zipFile.indexOf("_");
        int idxEnd = zipFile.indexOf(".zip");
        if (idxStart != -1 && idxEnd != -1 && idxStart + 1 < zipFile.length()) {
            result = zipFile.substring(idxStart + 1, idxEnd);
        }
        return result;
    }

    public static String getComIdFromZipName(String zipFile) {
        String result = null;
        if (TextUtils.isEmpty(zipFile)) {
            return result;
        }
        // Takes everything before the first underscore, for example "map" from "map_1.2.zip". It
        // returns null when there is no underscore.
        int index = zipFile.indexOf("_");
        if (index != -1) {
            result = zipFile.substring(0, index);
        }
        return result;
    }

    /**
     * 删除现有的组件zip包
     */
    public static boolean deleteZipFile(String zipFile) {
        // deleteFile also returns false when the file does not exist, so a missing zip fails both
        // tries and is reported as an error.
        if (!ComFileUtils.deleteFile(zipFile)) {
            ComLog.logDebug("del comModel zip failed, try again: " + zipFile);
            if (!ComFileUtils.deleteFile(zipFile)) {
                ComLog.logError("del comModel zip try again failed, is file exists ?  " + zipFile);
                return false;
            }
        }
        ComLog.logDebug("del old comModel zip success : " + zipFile);
        return true;
    }

    public static boolean deleteExecuteDir(String executeDir) {
        // deleteDirectory returns true for a path that does not exist, so a missing directory
        // counts as deleted.
        if (!ComFileUtils.deleteDirectory(executeDir)) {
            ComLog.logDebug("del comModel zip failed, try again: " + executeDir);
            if (!ComFileUtils.deleteDirectory(executeDir)) {
                ComLog.logError("del comModel execute files try again failed, is file exists ?  " + executeDir);
                return false;
            }
        }
        ComLog.logDebug("del old comModel zip success : " + executeDir);
        return true;
    }

    /**
     * 删除组件文件
     * @param model
     */
    public static boolean deleteModelFiles(final ComModel model) {
        // Both deletions are attempted even if the zip deletion fails. The result is true only if
        // both succeed.
        boolean result = true;
        if (null == model) {
            result = false;
        } else {
            String zipFile = model.zippedFilePath;
            if (!deleteZipFile(zipFile)) {
                result = false;
            }
            String executeFile = model.executeFilePath;
            if (!deleteExecuteDir(executeFile)) {
                result = false;
            }
        }
        return result;
    }

}
