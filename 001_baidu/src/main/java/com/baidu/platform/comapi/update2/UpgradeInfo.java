package com.baidu.platform.comapi.update2;

import android.os.Bundle;

/**
 * 升级信息：由版本更新引擎的应答 Bundle 读出
 */
public class UpgradeInfo {

    /** 升级说明（HTML） */
    public String description;
    /** 完整安装包大小（字节） */
    public int apkSize;
    /** 增量包大小（字节） */
    public int patchSize;

    public void readBundle(Bundle bundle) {
        description = bundle.getString("description");
        apkSize = bundle.getInt("apk_size");
        patchSize = bundle.getInt("patch_size");
    }
}
