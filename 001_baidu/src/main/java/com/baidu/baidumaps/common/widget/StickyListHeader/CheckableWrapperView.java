package com.baidu.baidumaps.common.widget.StickyListHeader;

import android.content.Context;
import android.widget.Checkable;

/**
 * The row wrapper for Checkable items: checking the row checks its item.
 */
class CheckableWrapperView extends WrapperView implements Checkable {

    CheckableWrapperView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return ((Checkable) item).isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        ((Checkable) item).setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
