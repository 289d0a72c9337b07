package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * The voice recognition's log, tagged with the class that writes it.
 */
public class CommonLog {

    private final String mTag;

    private CommonLog(String tag) {
        mTag = tag;
    }

    public static CommonLog getLog(Class<?> c) {
        return new CommonLog("ASR-" + c.getSimpleName());
    }

    public void debug(String msg) {
        LogUtil.e(mTag, msg);
    }
}
