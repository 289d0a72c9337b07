package com.baidu.components.monitor.data.result;

/**
 * 被监护人注册的返回对象，sid 为本机在监护平台的会话id
 */
public class PupilRegisterResult {

    private String sid;

    public String getSid() {
        return sid;
    }
}
