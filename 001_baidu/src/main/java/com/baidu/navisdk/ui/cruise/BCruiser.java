package com.baidu.navisdk.ui.cruise;

public class BCruiser {
    private static BCruiser sInstance;

    public static BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }
}
