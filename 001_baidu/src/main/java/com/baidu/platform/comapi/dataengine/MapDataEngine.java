package com.baidu.platform.comapi.dataengine;

public class MapDataEngine {
    private static final MapDataEngine INSTANCE = new MapDataEngine();

    public static MapDataEngine getInstance() {
        return INSTANCE;
    }

}
