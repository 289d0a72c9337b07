package com.baidu.mapframework.component.comcore.exception;

/**
 * 组件未启动时的同步调用
 */
public class ComLaunchException extends ComException {

    public ComLaunchException(String detailMessage) {
        super(detailMessage);
    }
}
