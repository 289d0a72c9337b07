package com.baidu.walknavi.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog of walk guidance: a title, a message and up to two buttons, set up by chained calls.
 * A button shows once it has a text; clicking it closes the dialog and runs its listener.
 */
public class BNDialog extends Dialog {

    public interface OnNaviClickListener {
        void onClick();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mFirstBtn;
    private final Button mSecondBtn;

    public BNDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(activity);
        mMessage = new TextView(activity);
        LinearLayout buttons = new LinearLayout(activity);
        mFirstBtn = new Button(activity);
        mSecondBtn = new Button(activity);
        mFirstBtn.setVisibility(View.GONE);
        mSecondBtn.setVisibility(View.GONE);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(mFirstBtn);
        buttons.addView(mSecondBtn);
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(buttons);
        setContentView(root);
        setCancelable(false);
    }

    public BNDialog enableBackKey(boolean enable) {
        setCancelable(enable);
        return this;
    }

    public BNDialog setTitleText(String title) {
        mTitle.setText(title);
        return this;
    }

    public BNDialog setContentMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public BNDialog setFirstBtnText(String text) {
        mFirstBtn.setText(text);
        mFirstBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public BNDialog setSecondBtnText(String text) {
        mSecondBtn.setText(text);
        mSecondBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public BNDialog setFirstBtnTextColorHighLight() {
        mFirstBtn.setTextColor(Color.rgb(0x33, 0x85, 0xff));
        return this;
    }

    public BNDialog setSecondBtnTextColorHighLight() {
        mSecondBtn.setTextColor(Color.rgb(0x33, 0x85, 0xff));
        return this;
    }

    public BNDialog setFirstBtnEnabled(boolean enabled) {
        mFirstBtn.setEnabled(enabled);
        return this;
    }

    public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
        mFirstBtn.setOnClickListener(click(listener));
        return this;
    }

    public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
        mSecondBtn.setOnClickListener(click(listener));
        return this;
    }

    private View.OnClickListener click(final OnNaviClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        };
    }
}
