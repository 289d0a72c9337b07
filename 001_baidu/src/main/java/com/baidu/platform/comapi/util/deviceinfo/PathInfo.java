/*
 * Holds file-system paths. The app's internal files directory is resolved from the SDK's context
 * when empty. The sdcard, output-cache and second output-cache paths are only stored and returned
 * as callers set them, and stay null until a setter runs.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;

public class PathInfo {
    private String filesDir;
    private String sdcardPath;
    private String outputCache;
    private String outputSecondCache;

    public PathInfo() {
    }

    /**
     * Only the files directory is filled here; the three caller-set paths are left untouched.
     */
    public void load(Context context) {
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    public String getFilesDir() {
        if (TextUtils.isEmpty(filesDir)) {
            load(MapSdk.getContext());
        }
        return filesDir;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public String getOutputCache() {
        return outputCache;
    }

    public void setOutputCache(String outputCache) {
        this.outputCache = outputCache;
    }

    public String getOutputSecondCache() {
        return outputSecondCache;
    }

    public void setOutputSecondCache(String outputSecondCache) {
        this.outputSecondCache = outputSecondCache;
    }
}
