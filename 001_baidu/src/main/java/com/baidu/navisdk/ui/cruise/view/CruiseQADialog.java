package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Answers to the common questions about cruising.
 */
public class CruiseQADialog extends Dialog {

    public CruiseQADialog(Activity activity, int theme) {
        super(activity, theme);
        setCanceledOnTouchOutside(true);
        TextView text = new TextView(activity);
        text.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_newer_qa_desc));
        setContentView(text);
    }
}
