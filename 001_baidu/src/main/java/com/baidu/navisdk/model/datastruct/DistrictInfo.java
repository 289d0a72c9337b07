package com.baidu.navisdk.model.datastruct;

/**
 * An administrative district; mType 1 is the country, 2 a province, larger values lower levels.
 */
public class DistrictInfo {
    public int mId;
    public int mType;
}
