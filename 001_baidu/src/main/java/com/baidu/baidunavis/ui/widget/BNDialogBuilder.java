package com.baidu.baidunavis.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the navigation pages' dialogs.
 */
public class BNDialogBuilder extends AlertDialog.Builder {

    public BNDialogBuilder(Context context) {
        super(context);
    }
}
