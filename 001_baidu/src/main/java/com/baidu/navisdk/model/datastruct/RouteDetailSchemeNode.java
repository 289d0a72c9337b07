package com.baidu.navisdk.model.datastruct;

/**
 * One route scheme in the route details: its name, whether it has tolls, whether it is chosen.
 */
public class RouteDetailSchemeNode {
    public String mSchemeName;
    public boolean mIsContainsToll;
    public boolean mIsChecked;
}
