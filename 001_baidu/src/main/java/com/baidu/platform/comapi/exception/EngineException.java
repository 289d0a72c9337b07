package com.baidu.platform.comapi.exception;

/**
 * 引擎异常：引擎组件创建或调用失败
 */
public class EngineException extends Exception {

    public EngineException() {
    }

    public EngineException(String message) {
        super(message);
    }
}
