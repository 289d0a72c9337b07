package com.baidu.android.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A message with up to two buttons. A null label keeps the button's current one.
 */
public class ConfirmDialog extends BaseDialog {

    protected final TextView messageView;

    public ConfirmDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        addContentView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitleText(int resId) {
        setTitleMessage(getContext().getString(resId));
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setNegativeButton(resId == 0 ? null : getContext().getString(resId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(resId == 0 ? null : getContext().getString(resId), listener);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    private static void setButton(TextView button, CharSequence text, View.OnClickListener listener) {
        if (text != null) {
            button.setText(text);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
