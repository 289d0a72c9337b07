package com.baidu.components.monitor.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求进行中显示的等待框
 */
public class WatingDialog extends ProgressDialog {

    public WatingDialog(Context context) {
        super(context);
        setMessage("请稍候...");
        setCancelable(false);
    }
}
