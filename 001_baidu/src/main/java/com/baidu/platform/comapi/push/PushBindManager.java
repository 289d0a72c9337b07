package com.baidu.platform.comapi.push;

public class PushBindManager {
    private static final PushBindManager INSTANCE = new PushBindManager();

    public static PushBindManager getInstance() {
        return INSTANCE;
    }

}
