package com.baidu.mapframework.common.util;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;

/**
 * 旧存储位置上还没有导入的离线地图数据
 */
public class MapDataUtil {

    private final Context mContext;

    public MapDataUtil(Context context) {
        mContext = context;
    }

    public boolean existsNotImportedData() {
        String path = StorageSettings.getInstance().getDeprecatedDataPath();
        if (path == null) {
            return false;
        }
        String[] files = new File(path).list();
        return files != null && files.length > 0;
    }

    public void showNotImportedDataTip() {
        new AlertDialog.Builder(mContext)
                .setTitle("离线地图包导入提醒")
                .setMessage("在" + StorageSettings.getInstance().getDeprecatedDataPath()
                        + "中还有未导入的离线地图数据，请选择存储位置后重新导入。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
