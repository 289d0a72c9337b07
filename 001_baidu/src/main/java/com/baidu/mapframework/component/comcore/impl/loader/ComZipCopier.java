/*
 * Moves every entry in the install directory whose name contains ".zip" into the running
 * directory. For each one it copies the file, records its bare name in copiedFiles, and deletes
 * the source. copyZips is the public entry point. copiedFiles accumulates across calls on the same
 * instance.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import android.content.Context;

import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComZipCopier {
    private static final String ZIP_SUFFIX = ".zip";
    private List<String> copiedFiles;

    public ComZipCopier() {
        copiedFiles = new ArrayList<String>();
    }

    public List<String> getCopiedFiles() {
        return copiedFiles;
    }

    private boolean copyZipsToRunning(Context context) {
        File fileSrcPreinArray = new File(ComPathUtils.getInstallDir(context));
        String[] inputSubFileArray = fileSrcPreinArray.list();
        System.out.println(inputSubFileArray);
        // File.list returns null when the install directory is missing or unreadable, and nothing
        // is copied then.
        if (inputSubFileArray == null) {
            return false;
        }

        for (String file : inputSubFileArray) {
            if (file.contains(ZIP_SUFFIX)) {
                String comRunningFileName = ComPathUtils.getRunningDir(context);
                ComFileUtils.copyFile(ComPathUtils.getInstallDir(context)
                                + File.separator + file,
                        comRunningFileName + File.separator + file);
                // Stores the file name only, not its full path, e.g. "map.zip".
                copiedFiles.add(file);
                ComLog.logDebug("Copy " + ComPathUtils.getInstallDir(context)
                        + File.separator + file + " to" + comRunningFileName
                        + File.separator + file);

                ComFileUtils.deleteFile(ComPathUtils.getInstallDir(context)
                        + File.separator + file);
            }
        }
        return true;
    }

    /**
     * The boolean from copyZipsToRunning is dropped, so callers learn what moved only from
     * getCopiedFiles.
     */
    public void copyZips(Context context) {
        copyZipsToRunning(context);
    }
}
