package com.baidu.mapframework.component.comcore.manager;

/**
 * 一次异步请求的会话，按id区分
 */
public class Session {

    private final String id;

    public Session(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Session && id.equals(((Session) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
