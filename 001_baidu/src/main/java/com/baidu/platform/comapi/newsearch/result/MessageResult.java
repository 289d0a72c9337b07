/*
 * Holds one protobuf micro message together with the request id and result type it answers; all
 * three are set in the constructor and only read afterwards.
 */
package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

public class MessageResult implements ResultPayload<MessageMicro> {

    /**
     * 请求id
     */
    private int requestId;

    /**
     * 消息对象
     */
    private MessageMicro message;

    /**
     * 结果类型
     */
    private int resultType;

    public MessageResult(int requestId, int resultType, MessageMicro messageLite) {
        this.requestId = requestId;
        this.resultType = resultType;
        this.message = messageLite;
    }

    @Override
    public int getResultType() {
        return this.resultType;
    }

    /**
     * Returns the stored message object itself rather than a copy, unlike ListResult.getResults.
     */
    public MessageMicro getMessage() {
        return this.message;
    }

    /**
     * 获取请求的id
     *
     * @return 请求的id
     */
    @Override
    public int getRequestId() {
        return requestId;
    }
}
