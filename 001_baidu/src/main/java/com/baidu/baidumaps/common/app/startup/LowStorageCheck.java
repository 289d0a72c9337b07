/*
 * A startup tip that warns when the current storage has less than 15 MB free. needsDisplay asks
 * StorageSettings for the available bytes on each call, and buildDialog must run before show. OK
 * calls signalQueueContinue, while the cancel button and cancelling the dialog call
 * signalQueueCancel.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;

public class LowStorageCheck extends BaseTip {

    public LowStorageCheck(Context ctx) {
        super(ctx);
    }

    BMAlertDialog dialog;
    BMAlertDialog.Builder dialogBuilder;

    @Override
    protected void show() {
        super.show();
        dialog.show();
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    boolean needsDisplay() {
        // 获得到系统sdcard或通道卡空间不足15M时，
        long availableBytes = StorageSettings.getInstance().getCurrentStorage().getAvailableBytes();
        // A value of -1 never shows the tip. The limit is 15 * 1024 * 1024 = 15,728,640 bytes, so
        // 15,000,000 free bytes returns enabled and 16,000,000 returns false.
        if (availableBytes != -1 && availableBytes < 15 * 1024 * 1024) {
            return enabled;
        }
        return false;
    }

    @Override
    void buildDialog() {
        dialogBuilder = new BMAlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.normal_tip_title);
        dialogBuilder.setMessage(R.string.sdcard_full_tip);
        dialogBuilder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                signalQueueContinue();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                signalQueueCancel();
            }
        });
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                signalQueueCancel();
            }
        });
        dialog = dialogBuilder.create();
    }
}
