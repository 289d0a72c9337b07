package com.baidu.navisdk.model.datastruct;

/**
 * Result of a version check: a new app, new data, and how many packages have new data.
 */
public class CheckNewInfo {
    public boolean mNewApp;
    public boolean mNewData;
    public int mCount;
}
