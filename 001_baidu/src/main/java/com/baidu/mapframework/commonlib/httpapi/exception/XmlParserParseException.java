package com.baidu.mapframework.commonlib.httpapi.exception;

/**
 * 返回内容不是解析器能读懂的格式
 */
public class XmlParserParseException extends Exception {
    public XmlParserParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
