/*
 * Carries one integer error code as a SearchResponse; the code is fixed at construction and read
 * through getErrorCode.
 */
package com.baidu.platform.comapi.newsearch.response;

/**
 * 错误码结果实体
 */
public class ErrorResult extends SearchResponse {

    private int errorCode;

    public ErrorResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

}
