package com.baidu.mapframework.util.async;

/**
 * AsyncCommand 的状态，按先后顺序声明；AFTER 之前的状态还可以取消。
 */
public enum AsyncState {
    INIT, BEFORE, RUN, AFTER, INTERRUPT, END
}
