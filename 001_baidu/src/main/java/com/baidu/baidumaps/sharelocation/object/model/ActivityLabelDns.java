package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Mutable holder; unset ints read 0 and host reads null.
 */
public class ActivityLabelDns implements BaseObject {

    public int dnsType;
    public int port;
    public String host;
}
