package com.baidu.mapframework.util.acd;

/**
 * 有创建和销毁两个状态的对象，两者成对调用
 */
public interface Stateful {
    void onStateCreate();

    void onStateDestroy();
}
