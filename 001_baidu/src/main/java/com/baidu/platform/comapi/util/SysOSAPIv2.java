package com.baidu.platform.comapi.util;

public class SysOSAPIv2 {
    private static final SysOSAPIv2 INSTANCE = new SysOSAPIv2();

    public static SysOSAPIv2 getInstance() {
        return INSTANCE;
    }

}
