package com.baidu.mapframework.util.chain;

/**
 * 处理参数中属于自己的那一部分，用到了就返回 true
 */
public interface ArgHandler<T> {
    boolean handle(T inParam);
}
