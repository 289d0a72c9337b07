package com.baidu.navisdk.model.datastruct;

/**
 * How many places and road items an update of a province changes.
 */
public class OfflineUpdateInfo {
    public int mPOIUpCount;
    public int mRouteUpCount;
}
