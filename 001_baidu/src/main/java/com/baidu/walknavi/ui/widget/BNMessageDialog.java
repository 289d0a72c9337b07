package com.baidu.walknavi.ui.widget;

import android.app.Activity;

/**
 * A message with a title and one button that closes it.
 */
public class BNMessageDialog extends BNDialog {

    public BNMessageDialog(Activity activity) {
        super(activity);
        setOnFirstBtnClickListener(null);
    }

    public BNMessageDialog setMessage(String message) {
        setContentMessage(message);
        return this;
    }

    @Override
    public BNMessageDialog setTitleText(String title) {
        super.setTitleText(title);
        return this;
    }

    @Override
    public BNMessageDialog setFirstBtnEnabled(boolean enabled) {
        super.setFirstBtnEnabled(enabled);
        return this;
    }

    @Override
    public BNMessageDialog setFirstBtnText(String text) {
        super.setFirstBtnText(text);
        return this;
    }
}
