package com.baidu.platform.comapi.engine;

import com.baidu.platform.comapi.exception.EngineException;

/**
 * 检索引擎异常
 */
public class SearchEngineException extends EngineException {

    public SearchEngineException() {
    }
}
