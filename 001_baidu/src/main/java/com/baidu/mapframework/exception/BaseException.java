package com.baidu.mapframework.exception;

/**
 * The app's own checked exceptions.
 */
public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }
}
