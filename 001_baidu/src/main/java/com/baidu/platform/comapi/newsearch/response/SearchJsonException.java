package com.baidu.platform.comapi.newsearch.response;

/**
 * JSON 结果解析失败
 */
public class SearchJsonException extends SearchResponse {

    public SearchJsonException(String message) {
        super(message);
    }

    public SearchJsonException(Throwable cause) {
        super(cause);
    }
}
