package com.baidu.platform.comapi.commonengine;

/**
 * 公共引擎结果
 */
public class EngineResult {

    /**
     * 任务类型
     */
    public int taskType;
    /**
     * 事件类型
     */
    public int eventType;
    /**
     * 结果
     */
    public String result;

}
