/*
 * A startup tip that suggests turning on Wi-Fi when the GPS signal is not good and Wi-Fi is off.
 * needsDisplay refreshes the GPS state, satellite count and wifi_on setting, then reads
 * isSetNoTip. buildDialog inflates the shared GPS/Wi-Fi hint layout with only its Wi-Fi parts
 * visible, and it must run before show. Each dialog exit stores don't-remind if the checkbox is
 * ticked. The settings button opens Wi-Fi settings and calls signalQueueContinue, while cancel and
 * back call signalQueueCancel.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.commonlib.utils.CheckSystemFunc;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.vi.VIContext;

public class WifiAccuracyCheck extends BaseTip {

    /**
     * The fewest satellites for a good GPS signal. With 2 satellites, Wi-Fi off and isSetNoTip
     * unset, needsDisplay returns enabled.
     */
    private static int minSatellites = 3;
    private boolean gpsSatelliteOk = false;
    private boolean gpsEnabled = false;
    private boolean wifiEnabled = false;
    private boolean noTipSet = false;
    private Preferences prefs;

    public WifiAccuracyCheck(Context ctx) {
        super(ctx);
        prefs = Preferences.build(ctx);
    }


    BMAlertDialog dialog;
    BMAlertDialog.Builder dialogBuilder;

    private void buildWifiDialog() {
        dialogBuilder = new BMAlertDialog.Builder(context);
        ScrollView dialogView = (ScrollView) View.inflate(context,
                R.layout.gps_wifi_hint, null);
        final CheckBox checkBox = (CheckBox) dialogView
                .findViewById(R.id.checkBox1);

        // The visibility calls select the Wi-Fi variant of the shared hint layout.
        dialogView.findViewById(R.id.wifiText).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.wifiTip).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.gpsText).setVisibility(View.GONE);
        dialogView.findViewById(R.id.gpsTip).setVisibility(View.GONE);
        /**
         * 确认按钮事件处理
         */
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A ticked box only ever turns don't-remind on, never off.
                if (checkBox.isChecked()) {
                    setNoTip(true);
                }

                // 跳转到WIFI设置界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // This start is not inside a try. If it throws, the signalQueueContinue call below
                // is not reached.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VIContext.getContext().startActivity(intent);
                signalQueueContinue();
            }
        };
        /**
         * 取消按钮事件处理
         */
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (checkBox.isChecked()) {
                    setNoTip(true);
                }
                signalQueueCancel();
            }
        };

        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("提高“我的位置”精确度");
        dialogBuilder.setPositiveButton("设置", okButtonListener);
        dialogBuilder.setNegativeButton("取消", cancelButtonListener);
        // Cancelling the dialog matches the cancel button: store the checkbox choice, then call
        // signalQueueCancel.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (checkBox.isChecked()) {
                    setNoTip(true);
                }
                signalQueueCancel();
            }
        });
        dialog = dialogBuilder.create();
    }


    @Override
    protected void show() {
        super.show();
        // A null or finishing activity gets no dialog, though super.show still runs. The cast
        // expects an Activity context.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    boolean needsDisplay() {
        checkGpsState();
        checkWifiState();
        noTipSet = prefs.getBoolean("isSetNoTip", false);
        // gpsSatelliteOk is false with no GPS hardware, after an exception, or below
        // minSatellites. When the provider is only off, it keeps its last value, which is false
        // before any satellite check. gpsEnabled is not consulted.
        if (!noTipSet && !gpsSatelliteOk && !wifiEnabled) {
            return enabled;
        }
        return false;
    }


    @Override
    void buildDialog() {
        buildWifiDialog();
    }

    /**
     * 检查GPS开关的状态.
     */
    private void checkGpsState() {
        // Without GPS hardware both flags are cleared and no service is queried.
        if (!CheckSystemFunc.hasGps()) {
            gpsEnabled = false;
            gpsSatelliteOk = false;
        } else {
            try {
                LocationManager locationManager = (LocationManager) BaiduMapApplication
                        .getInstance().getApplicationContext()
                        .getSystemService(Context.LOCATION_SERVICE);
                // A missing LocationManager is handled like a disabled provider. In that branch
                // gpsSatelliteOk is left unchanged.
                if (locationManager != null
                        && locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsEnabled = true;
                    // The count comes from the app's own location manager. Any exception here is
                    // caught below and clears both flags.
                    int gpsSatellitesNum = com.baidu.mapframework.location.LocationManager.getInstance()
                            .getCurLocation(null).satellitesNum;
                    if (gpsSatellitesNum >= minSatellites) {
                        gpsSatelliteOk = true;
                    } else {
                        gpsSatelliteOk = false;
                    }
                } else {
                    gpsEnabled = false;
                }
            } catch (Exception e) {
                gpsEnabled = false;
                gpsSatelliteOk = false;
                // GPS设备出错需要进行的容错处理
            }
        }
    }

    /**
     * 检查WIFI定位的状态
     */
    private void checkWifiState() {
        String wifi_on = "wifi_on";
        // Reads wifi_on with a default of 0 when absent. Any nonzero value counts as enabled.
        int getWiFi = Settings.Secure.getInt(BaiduMapApplication.getInstance().getContentResolver(), wifi_on, 0);
        if (getWiFi==0) {
            wifiEnabled = false;
        } else {
            wifiEnabled = true;
        }
    }


    /**
     * 记录不再提醒信息
     */
    public void setNoTip(boolean isNoTip) {
        // The isNoTip argument is not read: each call leads to true being stored, and the write is
        // skipped when the key is already true.
        boolean isSetNoTip = prefs.getBoolean("isSetNoTip", false);
        if (!isSetNoTip) {
            prefs.putBoolean("isSetNoTip", true);
        }
    }
}
