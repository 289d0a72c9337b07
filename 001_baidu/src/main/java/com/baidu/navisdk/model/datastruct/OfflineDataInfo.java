package com.baidu.navisdk.model.datastruct;

/**
 * One province package of offline navigation data. mStatus is the data state (2 downloaded);
 * mTaskStatus the state shown in the download list (2 downloading, 3 waiting, 4 paused, 10 new
 * version, ...). Sizes are bytes, progress is percent.
 */
public class OfflineDataInfo {
    public int mProvinceId;
    public String mName;
    public int mStatus;
    public int mTaskStatus;
    public int mSize;
    public int mProgress;
    public int mUpSize;
    public int mUpProgress;
    public boolean mIsNewVer;
}
