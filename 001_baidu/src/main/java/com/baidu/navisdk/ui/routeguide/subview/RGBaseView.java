package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

/**
 * A view of the guidance page that is shown, hidden and fed guidance data.
 */
public abstract class RGBaseView {

    protected ISubViewListener mSubViewListener;

    private boolean mVisibility;

    public abstract void updateData(Bundle data);

    public abstract void destory();

    /**
     * The flag changes before the hook runs, so isVisibility() already tells the new state there.
     */
    public void show() {
        mVisibility = true;
        onShow();
    }

    public void hide() {
        mVisibility = false;
        onHide();
    }

    public boolean isVisibility() {
        return mVisibility;
    }

    protected void onShow() {
    }

    protected void onHide() {
    }
}
