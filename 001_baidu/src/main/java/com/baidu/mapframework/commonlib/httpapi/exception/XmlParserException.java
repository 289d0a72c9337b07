package com.baidu.mapframework.commonlib.httpapi.exception;

/**
 * 服务端没有返回可解析的结果，例如状态码不是 200
 */
public class XmlParserException extends Exception {
    public XmlParserException(String message) {
        super(message);
    }
}
