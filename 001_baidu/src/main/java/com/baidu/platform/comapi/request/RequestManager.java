package com.baidu.platform.comapi.request;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

}
