package com.baidu.http.async;

/**
 * 应答内容按字节处理的ResponseHandler，失败时内容为byte[]
 */
public interface BinaryResponseHandler extends ResponseHandler {
}
