/*
 * Runnable that, when run, asks the InputMethodManager to show the soft keyboard for the view
 * fixed at construction, with flags 0, using the activity to get the system service.
 */
package com.baidu.android.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowInputRunnable implements Runnable {
    final BaseActivity activity;
    private final View view;

    ShowInputRunnable(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager m = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(view, 0);
    }
}
