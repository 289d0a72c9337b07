package com.baidu.components.monitor.model;

import java.io.Serializable;

/**
 * 监护人
 */
public class Monitor implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nick;
    private String headurl;     //头像地址

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getHeadurl() {
        return headurl;
    }
}
