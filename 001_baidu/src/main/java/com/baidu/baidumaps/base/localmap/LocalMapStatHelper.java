package com.baidu.baidumaps.base.localmap;

import android.content.Context;

import com.baidu.platform.comapi.statistics.StatisticsManager;

/**
 * Statistics of the offline map imports: how an import went and whether the user looked at it.
 */
public class LocalMapStatHelper {

    private static LocalMapStatHelper instance;

    private int importCount;

    private LocalMapStatHelper() {
    }

    public static synchronized LocalMapStatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMapStatHelper();
        }
        return instance;
    }

    public void onImportResult(int importSum, int fileSum, int failSum) {
        importCount += importSum;
        StatisticsManager.getInstance().addArg("import", importSum);
        StatisticsManager.getInstance().addArg("files", fileSum);
        StatisticsManager.getInstance().addArg("fail", failSum);
        StatisticsManager.getInstance().addLog("offlinemap_import_result");
    }

    public void onViewImportResult() {
        StatisticsManager.getInstance().addArg("import", importCount);
        StatisticsManager.getInstance().addLog("offlinemap_import_view");
    }

    /**
     * After all offline maps were deleted: no imports are counted any more.
     */
    public void reset() {
        importCount = 0;
    }
}
