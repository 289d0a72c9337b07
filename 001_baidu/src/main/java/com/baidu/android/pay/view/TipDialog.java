package com.baidu.android.pay.view;

import com.baidu.android.pay.ui.BaseActivity;

/**
 * A one-button tip that shows the screen's current dialog message each time it opens.
 */
public class TipDialog extends ConfirmDialog {

    private final BaseActivity activity;

    public TipDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        hideNegativeButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setMessage(activity.mDialogMsg);
    }
}
