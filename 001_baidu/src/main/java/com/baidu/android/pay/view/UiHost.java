package com.baidu.android.pay.view;

import android.app.Activity;
import android.os.Handler;

/**
 * A screen that hosts the wallet's views: its activity and its main-thread handler.
 */
public interface UiHost {

    Activity getUiActivity();

    Handler getUiHandler();
}
