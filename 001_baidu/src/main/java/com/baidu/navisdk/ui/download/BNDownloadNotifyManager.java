package com.baidu.navisdk.ui.download;

public class BNDownloadNotifyManager {
    private static BNDownloadNotifyManager sInstance;

    public static BNDownloadNotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNDownloadNotifyManager();
        }
        return sInstance;
    }
}
