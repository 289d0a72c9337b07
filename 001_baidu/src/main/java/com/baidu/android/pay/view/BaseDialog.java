package com.baidu.android.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;

/**
 * The wallet's dialog frame: a title, a content area and a negative and a positive button. The
 * views exist from construction, so a dialog can be set up before it is first shown.
 */
public class BaseDialog extends Dialog {

    protected LayoutInflater inflater;

    protected final TextView titleView;

    protected final LinearLayout contentLayout;

    protected final Button negativeButton;

    protected final Button positiveButton;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        init();
    }

    /**
     * Back to both buttons shown, labelled cancel and confirm, each only closing the dialog.
     */
    public void init() {
        negativeButton.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setText(ResourceUtil.getString(getContext(), "ebpay_cancel"));
        positiveButton.setText(ResourceUtil.getString(getContext(), "ebpay_confirm"));
        negativeButton.setOnClickListener(new DismissClickListener(this));
        positiveButton.setOnClickListener(new DismissClickListener(this));
    }

    public void setTitleMessage(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void addContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * Closes the dialog it is given.
     */
    static class DismissClickListener implements View.OnClickListener {

        private final Dialog dialog;

        DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
