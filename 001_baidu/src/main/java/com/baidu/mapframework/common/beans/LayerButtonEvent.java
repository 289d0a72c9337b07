package com.baidu.mapframework.common.beans;

/**
 * 图层列表中按钮的选中状态
 */
public class LayerButtonEvent {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
