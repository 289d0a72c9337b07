package com.baidu.mapframework.component.comcore.exception;

/**
 * 组件entity创建失败
 */
public class ComEntityInstantiationException extends ComException {

    public ComEntityInstantiationException(String detailMessage) {
        super(detailMessage);
    }

    public ComEntityInstantiationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
