package com.baidu.platform.comapi.stats;

import android.os.Bundle;

import com.baidu.platform.comapi.logstatistics.LogStatistics;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

/**
 * 统计初始化：在输出目录下的 log 目录打开日志统计，公共参数为设备信息
 */
public enum StatsManager {
    INSTANCE;

    public void init() {
        File dir = new File(SysOSAPIv2.getInstance().getOutputDirPath(), "log");
        dir.mkdirs();
        Bundle ext = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        LogStatistics.getInstance().init(dir.getAbsolutePath(), ext);
    }
}
