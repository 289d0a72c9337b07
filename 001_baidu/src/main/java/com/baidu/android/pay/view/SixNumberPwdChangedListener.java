package com.baidu.android.pay.view;

/**
 * Told how many digits the password box holds after each change.
 */
public interface SixNumberPwdChangedListener {

    void changed(int length);
}
