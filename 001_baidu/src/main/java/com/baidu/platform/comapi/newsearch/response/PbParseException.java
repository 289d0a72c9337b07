package com.baidu.platform.comapi.newsearch.response;

/**
 * protobuf 结果解析失败
 */
public class PbParseException extends SearchResponse {

    public PbParseException(String message) {
        super(message);
    }

    public PbParseException(Throwable cause) {
        super(cause);
    }
}
