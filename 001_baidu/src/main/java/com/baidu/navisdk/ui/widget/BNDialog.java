package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The navigation SDK's message dialog: a title, a message and up to two buttons. A button closes
 * the dialog after telling its listener.
 */
public class BNDialog extends Dialog {

    public interface OnNaviClickListener {
        void onClick();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mFirstBtn;
    private final Button mSecondBtn;
    private OnNaviClickListener mFirstListener;
    private OnNaviClickListener mSecondListener;

    public BNDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(activity);
        mMessage = new TextView(activity);
        LinearLayout buttons = new LinearLayout(activity);
        mFirstBtn = new Button(activity);
        mSecondBtn = new Button(activity);
        mFirstBtn.setVisibility(View.GONE);
        mSecondBtn.setVisibility(View.GONE);
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirstListener != null) {
                    mFirstListener.onClick();
                }
                dismiss();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSecondListener != null) {
                    mSecondListener.onClick();
                }
                dismiss();
            }
        });
        buttons.addView(mFirstBtn);
        buttons.addView(mSecondBtn);
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(buttons);
        setContentView(root);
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

    public BNDialog setFirstBtnTextColorHighLight() {
        mFirstBtn.setTextColor(0xff3385ff);
        return this;
    }

    public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
        mFirstListener = listener;
        return this;
    }

    public BNDialog setSecondBtnText(String text) {
        mSecondBtn.setText(text);
        mSecondBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
        mSecondListener = listener;
        return this;
    }
}
