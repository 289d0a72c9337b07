package com.baidu.wallet.widget;

/**
 * Told which of the focus images is shown.
 */
public interface OnFocusPosChangeListener {

    void setCurrPos(int pos, int size);
}
