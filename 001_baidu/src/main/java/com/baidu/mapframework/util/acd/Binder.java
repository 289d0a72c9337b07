package com.baidu.mapframework.util.acd;

/**
 * ActionBinding 绑定完所有点击方法后回调
 */
public interface Binder {
    void onBinded();
}
