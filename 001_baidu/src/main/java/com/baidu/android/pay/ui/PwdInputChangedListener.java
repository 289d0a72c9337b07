package com.baidu.android.pay.ui;

import com.baidu.android.pay.view.SixNumberPwdChangedListener;

/**
 * The pay button of the password pay screen is usable once all six digits are typed.
 */
class PwdInputChangedListener implements SixNumberPwdChangedListener {
    final PwdPayActivity activity;

    PwdInputChangedListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void changed(int length) {
        activity.payButton.setEnabled(length == 6);
    }
}
