package com.baidu.baiduwalknavi.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.walknavi.R;

/**
 * The safety note shown before the first walk navigation; navigation starts only once it is
 * confirmed.
 */
public class BWNDeclareDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener mListener;

    public BWNDeclareDialog(Context context) {
        super(context);
        setTitle(R.string.nsdk_string_rg_nav_title_tip);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.nsdk_string_rg_tip_voice_safe);
        Button confirm = new Button(context);
        confirm.setText(R.string.nsdk_string_rp_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
        root.addView(message);
        root.addView(confirm);
        setContentView(root);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }
}
