package com.baidu.android.pay.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A confirm dialog with a title and a help line under the message, for the card field tips.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    private final TextView helpView;

    public ConfirmDialog2(Context context) {
        super(context);
        helpView = new TextView(context);
        addContentView(helpView);
        hideNegativeButton();
    }

    public void setHelpText(String text) {
        helpView.setText(text);
    }
}
