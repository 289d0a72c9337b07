package com.baidu.android.pay.view;

import com.baidu.android.pay.ui.BaseActivity;

/**
 * A one-button error that shows the screen's current dialog message each time it opens.
 */
public class ErrorDialog extends TipDialog {

    public ErrorDialog(BaseActivity activity) {
        super(activity);
        setTitleText(android.R.string.dialog_alert_title);
    }
}
