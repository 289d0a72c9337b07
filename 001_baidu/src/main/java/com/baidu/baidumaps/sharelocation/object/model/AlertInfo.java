/*
 * Record of an alert's id, text, url, type and optional SessionInfo, with only alertType
 * reassignable; any field may be null, since AlertParser passes null for absent keys.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class AlertInfo implements BaseObject {

    public final String aid;
    public final String alert;
    public final String url;
    public String alertType;
    public final SessionInfo session;

    public AlertInfo(String aid, String alert, String url, String alertType, SessionInfo session) {
        this.aid = aid;
        this.alert = alert;
        this.url = url;
        this.session = session;
        this.alertType = alertType;
    }
}
