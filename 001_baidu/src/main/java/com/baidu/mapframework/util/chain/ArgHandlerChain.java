package com.baidu.mapframework.util.chain;

import java.util.ArrayList;
import java.util.List;

/**
 * 把同一份参数依次交给每个 ArgHandler，每个取用自己的那一部分
 */
public class ArgHandlerChain<T> {

    private final List<ArgHandler<T>> mHandlers = new ArrayList<ArgHandler<T>>();

    public ArgHandlerChain<T> add(ArgHandler<T> handler) {
        mHandlers.add(handler);
        return this;
    }

    /**
     * @return 至少有一个 handler 用到了参数时为 true
     */
    public boolean handle(T inParam) {
        boolean handled = false;
        for (ArgHandler<T> handler : mHandlers) {
            handled |= handler.handle(inParam);
        }
        return handled;
    }
}
