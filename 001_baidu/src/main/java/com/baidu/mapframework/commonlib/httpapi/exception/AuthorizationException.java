package com.baidu.mapframework.commonlib.httpapi.exception;

/**
 * 服务端拒绝了请求的身份（HTTP 401）
 */
public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
