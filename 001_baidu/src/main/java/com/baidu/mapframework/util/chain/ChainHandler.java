package com.baidu.mapframework.util.chain;

/**
 * HandlerChain 中的一环：处理了就返回 true，链到此为止
 */
public interface ChainHandler<T> {
    boolean handle(T t);
}
