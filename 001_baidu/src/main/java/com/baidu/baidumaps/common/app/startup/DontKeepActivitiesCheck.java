/*
 * A startup tip that asks the user to turn off the system's always-finish-activities developer
 * option. It applies only while that option is on and the tip is not suppressed. buildDialog must
 * run before show, because show calls dialog.show on the field that buildDialog fills. The
 * positive button opens developer settings and then calls signalQueueContinue. The negative button
 * and cancelling the dialog both call signalQueueCancel.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.ShortcutHelper;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.vi.VIContext;

public class DontKeepActivitiesCheck extends BaseTip {


    BMAlertDialog dialog;
    BMAlertDialog.Builder dialogBuilder;

    /**
     * Public flag. While it is true, needsDisplay returns false whatever enabled holds.
     */
    public boolean suppressed = false;

    public DontKeepActivitiesCheck(Context ctx) {
        super(ctx);
    }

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
        // Only when the option is on and the tip is not suppressed does the result depend on
        // enabled. In every other case the tip is not shown.
        if (ShortcutHelper.isAlwaysFinishActivitiesEnabled(BaiduMapApplication
                .getInstance().getApplicationContext()) && !suppressed) {
            return enabled;
        }
        return false;
    }

    @Override
    void buildDialog() {
        dialogBuilder = new BMAlertDialog.Builder(context);
        dialogBuilder.setTitle("“不保留活动”选项设置");
        dialogBuilder.setMessage("检测到系统设置中的“不保留活动”选项被开启，为保证软件的正常运行，请您关闭此选项");
        dialogBuilder.setPositiveButton("现在就去设置", settingsListener);
        dialogBuilder.setNegativeButton("下次再说", laterListener);
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                signalQueueCancel();
            }
        });
        // The built dialog is kept in the field so that show can display it later.
        dialog = dialogBuilder.create();
    }

    DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The standard developer-settings action is tried first. If no activity handles it,
            // the fallback action string is tried, and any failure there is ignored. Other
            // exceptions from the first start skip the fallback.
            try{
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                // The flag lets the start succeed when the VIContext context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VIContext.getContext().startActivity(intent);
            }catch (Exception e){
                if (e instanceof ActivityNotFoundException) {
                    try {
                        Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        VIContext.getContext().startActivity(intent);

                    } catch (Exception e1) {
                        // nothing to do
                    }
                }
            }
            // This is reached whether or not a settings screen opened, so the queue continues even
            // when both starts fail.
            signalQueueContinue();
        }
    };

    DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Choosing later ends the tip through signalQueueCancel, the same call used when the
            // dialog is cancelled.
            signalQueueCancel();
        }
    };


}
