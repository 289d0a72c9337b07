package com.baidu.platform.comapi.newsearch.response;

/**
 * 检索没有得到结果时的应答：错误码或解析失败，作为异常抛给分发者
 */
public class SearchResponse extends Exception {

    public SearchResponse() {
    }

    public SearchResponse(String message) {
        super(message);
    }

    public SearchResponse(Throwable cause) {
        super(cause);
    }
}
