/*
 * A startup tip offering to open the offline navigation data download page. It is wanted whenever
 * wifi_on is nonzero and isSetNoTip is not stored, without consulting enabled. The positive button
 * logs a statistics event, asks the task manager to navigate the held activity to BNDownloadPage,
 * then calls signalQueueContinue. The negative button logs its own event and calls
 * signalQueueCancel, as cancelling does. buildDialog must run before show.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidunavis.ui.BNDownloadPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;

public class NavDataUpdateCheck extends BaseTip {


    private boolean wifiEnabled = false;
    private boolean noTipSet = false;
    private Preferences prefs;
    private BMAlertDialog dialog;
    /**
     * The activity is kept as its own field so the listeners can pass an Activity to statistics
     * and navigation without a cast.
     */
    private Activity activity;

    public NavDataUpdateCheck(Activity ctx) {
        super(ctx);
        activity = ctx;
        prefs = Preferences.build(ctx);
    }

    private void buildUpdateDialog() {
        /**
         * 确认按钮事件处理
         */
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // ------统计，点击立即查看按钮------
                BNStatisticsManager.onEvent(activity, "00124", "00124");
                LogUtil.e("NavNewVerDataTip", "on ok button clicked");

                // Navigation is requested before signalQueueContinue, so the download page is
                // asked for before the queue moves on.
                TaskManagerFactory.getTaskManager().navigateTo(activity,
                        BNDownloadPage.class.getName());
                signalQueueContinue();
            }
        };
        /**
         * 取消按钮事件处理
         */
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LogUtil.e("NavNewVerDataTip", "on cancel button clicked");
                // ------统计，点击以后再说按钮------
                BNStatisticsManager.onEvent(activity, "00125", "00125");

                signalQueueCancel();
            }
        };

        // The dialog has no checkbox, so this tip only reads isSetNoTip and never writes it.
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("检测到有离线导航资源包更新，是否立即查看？");
        builder.setPositiveButton("立即查看", okButtonListener);
        builder.setNegativeButton("以后再说", cancelButtonListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                signalQueueCancel();
            }
        });

        dialog = builder.create();
    }

    @Override
    public void show() {
        super.show();
        // A null or finishing activity gets no dialog, though super.show still runs.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    public boolean needsDisplay() {
        checkWifiState();
        noTipSet = prefs.getBoolean("isSetNoTip", false);
        LogUtil.e("NavNewVerDataTip", "setNoTip=" + noTipSet + ", isWifiOpen=" + wifiEnabled);
        // Example: wifi_on of 1 with no isSetNoTip stored gives true. A missing wifi_on reads as 0
        // and gives false.
        return !noTipSet && wifiEnabled;
    }

    @Override
    void buildDialog() {
        buildUpdateDialog();
    }

    /**
     * 检查wifi的状态
     */
    public void checkWifiState() {
        String wifi_on = "wifi_on";
        // Reads wifi_on with a default of 0 when absent. Any nonzero value sets wifiEnabled.
        int getWiFi = Settings.Secure.getInt(BaiduMapApplication.getInstance().getContentResolver(), wifi_on, 0);
        if (getWiFi == 0) {
            wifiEnabled = false;
        } else {
            wifiEnabled = true;
        }
    }
}
