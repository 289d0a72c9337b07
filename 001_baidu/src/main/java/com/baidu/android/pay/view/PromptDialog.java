package com.baidu.android.pay.view;

import android.content.Context;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;

/**
 * The wallet screens' message dialog.
 */
public class PromptDialog extends ConfirmDialog {

    public PromptDialog(Context context) {
        super(context);
    }

    /**
     * A dialog showing the string named messageName.
     */
    public static PromptDialog create(Context context, String messageName) {
        PromptDialog dialog = new PromptDialog(context);
        dialog.setMessageText(ResourceUtil.getString(context, messageName));
        return dialog;
    }

    public void setMessageText(String text) {
        setMessage(text);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }
}
