/*
 * A startup tip shown when the device has GPS hardware, the GPS provider is off, and no isSetNoTip
 * preference is stored. Each needsDisplay call refreshes the cached GPS and Wi-Fi fields and
 * rereads that preference. buildDialog inflates the shared GPS/Wi-Fi hint layout with only its GPS
 * parts visible, and it must run before show. Every dialog exit first stores don't-remind if the
 * checkbox is ticked. The settings button then opens location settings and calls
 * signalQueueContinue, while cancel and back call signalQueueCancel.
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
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.customize.defaults.ListStyleDefaults;
import com.baidu.mapframework.commonlib.utils.CheckSystemFunc;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.vi.VIContext;

public class GpsAccuracyCheck extends BaseTip {

    /**
     * The fewest satellites in the current fix for checkGpsState to set gpsSatelliteOk. With 3, a
     * fix with 2 satellites sets it false.
     */
    private static int minSatellites = 3;
    /**
     * These fields cache the results of checkGpsState and checkWifiState. needsDisplay reads only
     * gpsEnabled from them to decide whether this tip appears.
     */
    private boolean gpsSatelliteOk = false;
    private boolean gpsEnabled = false;
    private boolean wifiEnabled = false;
    private boolean noTipSet = false;
    /**
     * The store holding the isSetNoTip key. WifiAccuracyCheck and NavDataUpdateCheck also use a
     * key of that name.
     */
    private Preferences prefs;

    public GpsAccuracyCheck(Context ctx) {
        super(ctx);
        prefs = Preferences.build(ctx);
    }

    BMAlertDialog dialog;
    BMAlertDialog.Builder dialogBuilder;

    private void buildGpsDialog() {
        // The gps_wifi_hint layout also serves the Wi-Fi tip. The visibility calls below select
        // its GPS variant.
        ScrollView dialogView = (ScrollView) View.inflate(context,
                R.layout.gps_wifi_hint, null);

        TextView wifiHintText = (TextView) dialogView.findViewById(R.id.textview_wifihint);
        // The null check tolerates a layout without this view. The label from ListStyleDefaults is
        // substituted into the open_wifi format string.
        if (wifiHintText != null) {
            String label = ListStyleDefaults.getWifiLabel(context);
            String string_open_wifi = String.format(context.getString(R.string.open_wifi), label);
            wifiHintText.setText(string_open_wifi);
        }

        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkBox1);

        dialogView.findViewById(R.id.gpsText).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.gpsTip).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.wifiText).setVisibility(View.GONE);
        dialogView.findViewById(R.id.wifiTip).setVisibility(View.GONE);

        /**
         * 确认按钮事件处理
         */
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A ticked box only ever turns don't-remind on. Leaving it unticked never clears
                // an earlier setting.
                if (checkBox.isChecked()) {
                    setNoTip(true);
                }
                // 跳转到GPS设置界面
                try {
                    // A failure to open location settings is swallowed, so signalQueueContinue
                    // below still runs.
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    VIContext.getContext().startActivity(intent);
                } catch (Exception e) {

                }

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
        /**
         * 返回对话框事件处理
         */
        DialogInterface.OnCancelListener cancelBackListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                if (checkBox.isChecked()) {
                    setNoTip(true);
                }
                signalQueueCancel();
            }
        };
        dialogBuilder = new BMAlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("提高“我的位置”精确度");
        dialogBuilder.setPositiveButton("设置", okButtonListener);
        dialogBuilder.setNegativeButton("取消", cancelButtonListener);
        // Cancelling the dialog takes the same path as the cancel button: store the checkbox
        // choice, then call signalQueueCancel.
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
        // The dialog is skipped when the context is null or a finishing activity, though
        // super.show still runs. The cast means this tip expects an Activity context.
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
        // Both checks refresh the cached fields on every call, so the result reflects device state
        // at the moment it is asked.
        checkGpsState();
        checkWifiState();
        noTipSet = prefs.getBoolean("isSetNoTip", false);
        // Example: GPS hardware present, provider off and isSetNoTip unset returns enabled.
        // Turning the provider on, or a device without GPS, returns false.
        if (!noTipSet && !gpsEnabled && CheckSystemFunc.hasGps()) {
            return enabled;
        }
        return false;
    }

    @Override
    void buildDialog() {
        buildGpsDialog();
    }

    /**
     * 检查GPS开关的状态.
     */
    void checkGpsState() {
        // Without GPS hardware both flags are cleared and no system service is queried.
        if (!CheckSystemFunc.hasGps()) {
            gpsEnabled = false;
            gpsSatelliteOk = false;
        } else {
            try {
                LocationManager locationManager = (LocationManager) BaiduMapApplication
                        .getInstance().getApplicationContext()
                        .getSystemService(Context.LOCATION_SERVICE);
                // A missing LocationManager is handled like a disabled provider. In that branch
                // gpsSatelliteOk keeps its previous value.
                if (locationManager != null
                        && locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsEnabled = true;
                    // The satellite count comes from the app's own location manager, not the
                    // Android one above. Any exception from this lookup is caught below and clears
                    // both flags.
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
    public void checkWifiState() {
        String wifi_on = "wifi_on";
        // Reads the wifi_on secure setting with a default of 0 when absent. Any nonzero value
        // counts as enabled.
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
        // The isNoTip argument is not read: every call leads to true being stored, and the write
        // is skipped when the key is already true.
        boolean isSetNoTip = prefs.getBoolean("isSetNoTip", false);
        if (!isSetNoTip) {
            prefs.putBoolean("isSetNoTip", true);
        }
    }

}
