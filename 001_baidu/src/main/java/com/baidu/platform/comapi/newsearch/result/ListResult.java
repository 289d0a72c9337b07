/*
 * Holds a list of protobuf micro messages for one request id and result type.
 */
package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

public class ListResult implements ResultPayload<List<MessageMicro>> {

    /**
     * 请求id
     */
    private int requestId;

    private List<MessageMicro> results = new ArrayList<>();

    /**
     * 结果类型
     */
    private int resultType;

    public ListResult(int requestId, int resultType, List<MessageMicro> messageLites) {
        this.requestId = requestId;
        this.resultType = resultType;
        // The given list replaces the default empty list, so a null argument leaves results null,
        // and getResults would then throw NullPointerException.
        this.results = messageLites;
    }

    @Override
    public int getResultType() {
        return resultType;
    }

    public List<MessageMicro> getResults() {
        // Returns a new list on every call, so callers can change it without affecting this
        // result, although the message objects inside are shared.
        return new ArrayList<>(results);
    }

    @Override
    public int getRequestId() {
        return requestId;
    }
}
