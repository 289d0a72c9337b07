/*
 * Mutable holder of three strings, value, label and key, each initially null.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ShareInfo implements BaseObject {

    public String value;
    public String label;
    public String key;
}
