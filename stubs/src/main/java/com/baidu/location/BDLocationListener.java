package com.baidu.location;

/**
 * Stand-in for the location SDK's listener: told of each fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
