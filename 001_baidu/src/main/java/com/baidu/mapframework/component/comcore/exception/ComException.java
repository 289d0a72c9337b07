package com.baidu.mapframework.component.comcore.exception;

/**
 * 组件框架的异常基类
 */
public class ComException extends Exception {

    public ComException(String detailMessage) {
        super(detailMessage);
    }

    public ComException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ComException(Throwable throwable) {
        super(throwable);
    }
}
