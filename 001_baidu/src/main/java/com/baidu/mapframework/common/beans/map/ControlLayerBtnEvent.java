package com.baidu.mapframework.common.beans.map;

/**
 * 显示或隐藏图层按钮
 */
public class ControlLayerBtnEvent {
    private final boolean ifShow;

    public ControlLayerBtnEvent(boolean ifShow) {
        this.ifShow = ifShow;
    }

    public boolean getIfShow() {
        return ifShow;
    }
}
