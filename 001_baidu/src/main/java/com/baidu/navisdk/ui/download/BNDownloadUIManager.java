package com.baidu.navisdk.ui.download;

public class BNDownloadUIManager {
    private static BNDownloadUIManager sInstance;

    public static BNDownloadUIManager getInstance(android.content.Context context) {
        if (sInstance == null) {
            sInstance = new BNDownloadUIManager();
        }
        return sInstance;
    }
}
