/*
 * Decides at startup whether to offer an offline navigation data upgrade and, when it does, shows
 * a two-button alert and deletes the old navigation grid data in the background. needsDisplay
 * reads two preference flags, the system Wi-Fi setting and whether the nav grid directory exists,
 * and keeps that directory in navDataDir. buildDialog creates the alert, and show displays it and,
 * when the storage state is 0, records the tip as shown and starts the deletion. Each dialog
 * outcome ends in signalQueueContinue or signalQueueCancel on the base tip.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.StorageUtils;
import com.baidu.baidunavis.ui.BNDownloadPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;

public class OfflineNavUpgradeTip extends BaseTip {

    private static final String TAG = "OfflineNavUpgradeTip";

    /**
     * Set by checkNavDataDir during needsDisplay and null until then, in which case
     * deleteNavDataAsync does nothing, so needsDisplay must run before show for any deletion to
     * happen.
     */
    private File navDataDir;
    private Preferences preferences;
    private Activity activity;
    private BMAlertDialog alertDialog;
    /**
     * Refreshed by checkWifiState only on needsDisplay calls that pass both preference checks.
     */
    private boolean wifiEnabled = false;
    private boolean noTipSet = false;

    public OfflineNavUpgradeTip(Activity activity) {
        super(activity);
        this.activity = activity;
        preferences = Preferences.build(activity);
    }

    /**
     * Only builds the dialog and stores it in alertDialog; show displays it. OK opens the download
     * page and then continues the queue, while both the negative button and a back-press cancel
     * cancel the queue.
     */
    private void showUpgradeDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.e(TAG, "on ok button clicked");
                TaskManagerFactory.getTaskManager().navigateTo(activity, BNDownloadPage.class.getName());
                signalQueueContinue();
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.e(TAG, "on cancel button clicked");
                signalQueueCancel();
            }
        };

        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("下载全新数据，升级为离线导航！\n系统将自动删除旧数据");
        builder.setPositiveButton("立即更新", okButtonListener);
        builder.setNegativeButton("稍后再说", cancelButtonListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                signalQueueCancel();
            }
        });
        alertDialog = builder.create();
    }

    @Override
    protected void show() {
        super.show();
        // Shows the dialog only while the hosting activity is not finishing. alertDialog must
        // already exist, so buildDialog has to run before this.
        if (context != null && !((Activity) context).isFinishing()) {
            alertDialog.show();
            // The shown flag and the deletion happen as soon as the dialog appears, not on the OK
            // click, and only when the storage state reads 0; in any other state neither happens
            // and the tip can be offered again.
            if (StorageUtils.getStorageState() == 0) {
                markTipShown();
                deleteNavDataAsync();
            }
        }
    }

    /**
     * Deletion runs on its own thread so the UI thread does not wait on file I/O; any exception is
     * only logged, and a partly deleted directory stays as it is.
     */
    private void deleteNavDataAsync() {
        if (navDataDir != null && navDataDir.exists()) {
            new Thread() {

                @Override
                public void run() {
                    try {
                        deleteRecursively(navDataDir);
                        LogUtil.e(TAG, "delete nav data dir succ, " + navDataDir.getAbsolutePath());
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                    }
                }
            }.start();
        }
    }

    /**
     * Depth-first: children go before their directory because File.delete fails on a non-empty
     * directory. Delete results are ignored, and a null listing skips the children but still tries
     * the directory itself.
     */
    private void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    boolean needsDisplay() {
        boolean enabled = false;

        // Either the user's no-tip setting or the already-shown flag suppresses the tip without
        // checking Wi-Fi or storage.
        noTipSet = preferences.getBoolean("isSetNoTip", false);
        boolean isTiped = preferences.getBoolean("offlineNavUpgradeTip", false);
        if (!noTipSet && !isTiped) {
            checkWifiState();
            boolean dirExists = checkNavDataDir();
            // Both must hold; for example, Wi-Fi on but no grid_map directory gives false and logs
            // both values.
            if (wifiEnabled && dirExists) {
                enabled = true;
            } else {
                LogUtil.e(TAG, "isEnabled: isWifiOpen=" + wifiEnabled + ", dirExists=" + dirExists);
            }
        } else {
            LogUtil.e(TAG, "isEnabled: isSetNoTip=" + noTipSet + ", isTiped=" + isTiped);
        }

        return enabled;
    }

    @Override
    void buildDialog() {
        showUpgradeDialog();
    }

    /**
     * Builds the grid_map path under the current storage root and keeps it in navDataDir even when
     * the directory is missing.
     */
    private boolean checkNavDataDir() {
        File sdDir = new File(StorageSettings.getInstance().getCurrentStorage().getRootPath());

        if (sdDir != null) {
            String navDataPath = sdDir.getAbsolutePath() + "/BaiduMapcustomGear/nav/grid_map/";
            navDataDir = new File(navDataPath);
            if(navDataDir.exists()){
                return true;
            }
        }

        return false;
    }

    public void checkWifiState(){
        String wifi_on="wifi_on";
        // Reads the wifi_on secure setting with 0 as the default when it is absent; any nonzero
        // value counts as enabled.
        int getWiFi = Settings.Secure.getInt(BaiduMapApplication.getInstance().getContentResolver(), wifi_on, 0);
        if(getWiFi==0){
            wifiEnabled = false;
        }else{
            wifiEnabled = true;
        }
    }

    /**
     * Writes the flag only once; after that, needsDisplay returns false on every later check.
     */
    private void markTipShown() {
        boolean isTiped = preferences.getBoolean("offlineNavUpgradeTip", false);
        if (!isTiped) {
            preferences.putBoolean("offlineNavUpgradeTip", true);
        }
    }

}
