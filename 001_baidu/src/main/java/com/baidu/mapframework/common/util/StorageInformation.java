package com.baidu.mapframework.common.util;

import android.os.StatFs;

/**
 * 一块存储：程序的数据放在它根目录下的 BaiduMapcustomGear 中，缓存放在其下的 cache 中
 */
public class StorageInformation {

    static final String APP_FOLDER = "BaiduMapcustomGear";

    private final String mRootPath;
    private final String mLabel;
    private final boolean mExternal;

    StorageInformation(String rootPath, String label, boolean external) {
        mRootPath = rootPath;
        mLabel = label;
        mExternal = external;
    }

    public String getRootPath() {
        return mRootPath;
    }

    /** 给用户看的名字 */
    public String getLabel() {
        return mLabel;
    }

    boolean isExternal() {
        return mExternal;
    }

    public String getDataPath() {
        return mRootPath + "/" + APP_FOLDER;
    }

    public String getPrimaryCachePath() {
        return getDataPath() + "/cache";
    }

    public long getAvailableBytes() {
        try {
            StatFs stat = new StatFs(mRootPath);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageInformation && mRootPath.equals(((StorageInformation) o).mRootPath);
    }

    @Override
    public int hashCode() {
        return mRootPath.hashCode();
    }
}
