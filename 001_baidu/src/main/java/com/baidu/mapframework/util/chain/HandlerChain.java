package com.baidu.mapframework.util.chain;

import java.util.ArrayList;
import java.util.List;

/**
 * 按加入顺序把对象交给各个 ChainHandler，直到有一个处理了它
 */
public class HandlerChain<T> {

    private final List<ChainHandler<T>> mHandlers = new ArrayList<ChainHandler<T>>();

    public void addHandler(ChainHandler<T> handler) {
        mHandlers.add(handler);
    }

    /**
     * @return 有 handler 处理了 t 时为 true
     */
    public boolean handle(T t) {
        for (ChainHandler<T> handler : mHandlers) {
            if (handler.handle(t)) {
                return true;
            }
        }
        return false;
    }
}
