/*
 * Extends ComMessage with a target category and a ComRequestMethod. The three strings name the
 * request methods.
 */
package com.baidu.mapframework.component.comcore.message;

/**
 * 请求。
 *
 */
public interface ComRequest extends ComMessage {
    /**
     * Interface fields are implicitly public static final, so these are constants even without the
     * final keyword.
     */
    public static String METHOD_QUERY = "QUERY";
    public static String METHOD_DISPATCH = "DISPATCH";
    public static String METHOD_INVOKE = "INVOKE";

    /**
     * 请求的组件名。
     *
     * <p/> 一般消息名=组件名
     */
    public String getRequestCategory();

    public ComRequestMethod getComRequestMethod();
}
