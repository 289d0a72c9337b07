package com.baidu.platform.comapi.engine;

public class Engine {
    private static final Engine INSTANCE = new Engine();

    public static Engine getInstance() {
        return INSTANCE;
    }

}
