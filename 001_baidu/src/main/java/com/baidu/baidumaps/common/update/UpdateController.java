/*
 * Drives the app update: checking for a new version, offering it, downloading with progress, and
 * handing the APK to the installer. checkUpdate shows a spinner, prepares the patch paths and asks
 * UpdateManager for a version. Results arrive as DownloadProgress notifications in update, so
 * registerObserver must have been called first. update dispatches on the message type to a
 * progress refresh, toasts, install, a forced-update dialog or the startup prompt. shouldCount
 * makes a check quiet, skipping most toasts and gating normal results on PreInstallConfig.
 */
package com.baidu.baidumaps.common.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.app.startup.ServiceAgreementDialog;
import com.baidu.mapframework.common.customize.preinstall.PreInstallConfig;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.update2.UpdateManager;
import com.baidu.platform.comapi.update2.UpgradeInfo;

import java.util.Observable;
import java.util.Observer;

public class UpdateController implements Observer {

    /**
     * Byte size of the chosen download; it is set from the upgrade info when the user starts a
     * download, or from DownloadProgress, and is passed to the dialog with each progress event.
     */
    private int totalSize;

    private DownloadDialog downloadDialog;

    /**
     * When true, results are handled quietly; see update.
     */
    private boolean shouldCount = true;

    private ServiceAgreementDialog startupHelper = new ServiceAgreementDialog();

    BMAlertDialog updateDialog;

    /**
     * Cancelling the checking spinner also cancels the UpdateManager work it was waiting on.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            UpdateManager.getInstance().cancel();
            MProgressDialog.dismiss();
        }
    };

    private Handler handler = new Handler() {

        // Only what 100 is handled, opening the update dialog; this handler is passed to
        // showFlowPrompt.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    UpdateController.this.showUpdateDialog();
                    break;
                default:
                    break;
            }
        }

    };

    Context context;

    public UpdateController(Context context) {
        this.context = context;
    }

    public void startDownload() {
        createPatch();
    }

    public void registerObserver() {
        DownloadProgress.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        DownloadProgress.getInstance().deleteObserver(this);
    }

    /**
     * Afterwards handler and context are null, so later calls that check context do nothing; the
     * observer registration is left in place and needs unregisterObserver.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(context != null) {
            context = null;
        }
    }

    public void checkUpdate(final boolean where) {
        if(context == null) {
            return;
        }

        // A dialog that was hidden to the background is rebuilt with its stored progress instead
        // of starting a new check.
        if (downloadDialog != null
                && DownloadDialog.DialogState.DIALOG_HIDE == downloadDialog.getState()) {
            downloadDialog.buildDialog();
            downloadDialog.refreshViews();
            return;
        }

        // where becomes shouldCount, which controls toasts and gating in update.
        setShouldCount(where);
        MProgressDialog.show((FragmentActivity) context, null, "检查更新...",
                cancelListener);
        createPatch();
        UpdateManager.getInstance().hasNewVersion();
    }

    public boolean getShouldCount() {
        return shouldCount;
    }

    public void setShouldCount(boolean mBShouldCount) {
        this.shouldCount = mBShouldCount;
    }

    /**
     * The new APK goes to uptmp.apk in the primary cache path and the patch to the same name plus
     * ".patch", applied against the installed package's APK; installApk later opens the same
     * uptmp.apk.
     */
    private void createPatch() {
        String loadPath = StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath()
                + "/uptmp.apk";
        String patchPath = loadPath + ".patch";
        String oldPath = BaiduMapApplication.getInstance().getPackageResourcePath();
        UpdateManager.getInstance().applyPatch(oldPath, loadPath, patchPath);
    }

    public static void cancelPatch() {
        UpdateManager.getInstance().cancel();
    }

    public static void resumeDownload() {
        UpdateManager.getInstance().downloadUpFile();
    }

    private UpgradeInfo getUpdateInfo() {
        return UpdateManager.getInstance().getUpgradeInfo();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showUpdateDialog() {
        if(context == null) {
            return;
        }

        UpgradeInfo mUpdateInfo = this.getUpdateInfo();
        // The release notes are HTML from the upgrade info, shown in a WebView; on API 11 and up
        // the named JavaScript interface is removed before loading.
        WebView wv = new WebView(context);
        if (Build.VERSION.SDK_INT >= 11) {
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        wv.loadDataWithBaseURL(null, mUpdateInfo.description, "text/html", "utf-8",
                null);

        updateDialog = this.buildUpdateDialog(wv);

        updateDialog.show();
    }

    private BMAlertDialog buildUpdateDialog(WebView wv) {

        // When isUpdating is true the dialog offers a full or an incremental download; otherwise
        // it offers a full download or postponing.
        return UpdateManager.getInstance().isUpdating() ? new BMAlertDialog.Builder(
                context).
                setTitle("版本更新提示").
                setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().recordEvent("update_y");
                        showDownloadDialog(true, false);
                        UpdateManager.getInstance().setStatus(false);
                        // totalSize is set before resuming so progress events are formatted
                        // against the right size; setStatus(false) here and setStatus(true) in the
                        // patch branch select the download kind.
                        totalSize = UpdateManager.getInstance().getUpgradeInfo().apkSize;
                        UpdateController.resumeDownload();
                    }
                }).
                setNegativeButton("增量更新", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().recordEvent("update_y");
                        showDownloadDialog(true, false);
                        // Uses patchSize rather than apkSize, so the progress figures match the
                        // patch being fetched.
                        totalSize = UpdateManager.getInstance().getUpgradeInfo().patchSize;
                        UpdateManager.getInstance().setStatus(true);
                        UpdateController.resumeDownload();
                    }
                }).
                setView(wv).
                create() :
                    new BMAlertDialog.Builder(context).
                    setTitle("版本更新提示").
                    setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().recordEvent("update_y");
                            showDownloadDialog(true, false);
                            totalSize = UpdateManager.getInstance().getUpgradeInfo().apkSize;
                            UpdateController.resumeDownload();
                        }
                    }).
                    setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().recordEvent("update_n");

                        }
                    }).
                    setView(wv).
                    create();

    }

    /**
     * Each call builds a new DownloadDialog and replaces the reference, so later progress goes to
     * the newest dialog.
     */
    private void showDownloadDialog(boolean isUpdateData, boolean isForce) {
        if(context == null) {
            return;
        }

        downloadDialog = new DownloadDialog(context, isForce);
        downloadDialog.show();
        downloadDialog.refreshViews();
    }

    public void update(Observable observable, Object data) {

        // The checking spinner is closed on every notification, whatever its type.
        MProgressDialog.dismiss();
        // The cast assumes notifications come from DownloadProgress, the observable joined in
        // registerObserver.
        DownloadProgress updateModel = (DownloadProgress) observable;
        DownloadProgress.ProgressMessage msgObj = null;
        if (data instanceof DownloadProgress.ProgressMessage) {
            msgObj = (DownloadProgress.ProgressMessage) data;
        }
        if (msgObj != null) {
            int eventType = msgObj.type;
            int errNo = msgObj.value;
            UpgradeInfo mUpdateInfo = null;

            switch (eventType) {
                case 0:
                    // Type 0 carries progress: the ratio from DownloadProgress goes to the dialog
                    // together with totalSize.
                    int ratio = updateModel.getDownloadRation();
                    updateProgress(totalSize, ratio);
                    return;
                case 4:
                    showCreateFailedToast();
                    return;
                case 255:
                    installApk();
                    return;
                case 256:
                    showMd5FailedToast();
                    return;
                // Types 801 and 802 each show a toast and close the download dialog.
                case 801:
                    MToast.show(context, "增量包下载成功 正在合成，请稍后...");
                    downloadDialog.dismiss();
                    return;
                case 802:
                    MToast.show(context, "增量包合成失败，请选择全量更新...");
                    downloadDialog.dismiss();
                    return;
                case 2000:
                    // errNo 405 cancels the patch and closes the dialog; other nonzero codes are
                    // shown only on a non-quiet check, using SearchResolver's error text.
                    if (errNo == 405) {
                        cancelPatch();
                        downloadDialog.dismiss();
                        MToast.show(context, R.string.file_downloading_error);
                    } else if (!getShouldCount() && errNo != 0) {
                        showErrorToast(SearchResolver.getInstance().getSearchErrorInfo(errNo));
                    }
                    return;
                // 2004 is dropped on a quiet check; otherwise it falls through to the shared
                // handling below, like 2006.
                case 2004:
                    if (getShouldCount()) {
                        return;
                    }
                    break;
                case 2005:
                    // With a nonzero size this opens the forced dialog; the totalSize taken here
                    // from DownloadProgress is what the forced download's progress then uses.
                    totalSize = updateModel.getTotalSize();
                    if (totalSize != 0) {
                        mUpdateInfo = this.getUpdateInfo();
                        if (mUpdateInfo != null) {
                            showForceUpdateDialog(mUpdateInfo);
                        }
                    }
                    return;
                case 2006:
                    break;
                default:
                    // Any other type shows the up-to-date toast, on a non-quiet check only.
                    showUpToDateToastOnce();
                    return;
            }

            // 2004 (when not counting) and 2006: a normal update result
            if (getShouldCount()) {
                // On a quiet check, PreInstallConfig is refreshed and may stop the result from
                // being shown.
                PreInstallConfig preinstallConfig = PreInstallConfig.getInstance();
                preinstallConfig.refreshUpdateState(context);
                if (!preinstallConfig.isUpdateNeeded()) {
                    return;
                }
            }

            totalSize = updateModel.getTotalSize();
            // A zero total size is treated as up to date; otherwise the startup prompt is shown.
            if (totalSize == 0) {
                showUpToDateToast();
            } else {
                mUpdateInfo = this.getUpdateInfo();
                if (mUpdateInfo != null) {
                    showStartupDialog(mUpdateInfo);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showForceUpdateDialog(UpgradeInfo mUpdateInfo) {
        if(context == null) {
            return;
        }

        WebView wv = new WebView(context);

        if (Build.VERSION.SDK_INT >= 11) {
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        wv.loadDataWithBaseURL(null, mUpdateInfo.description, "text/html", "utf-8",
                null);

        // setCancelable(false) and the consumed back key leave only two ways out: upgrade through
        // a forced DownloadDialog, or exit the app.
        BMAlertDialog mAlertOption = new BMAlertDialog.Builder(context).setTitle(
                "提示").
                setCancelable(false).
                setPositiveButton("版本升级",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                showDownloadDialog(true, true);
                                UpdateController.resumeDownload();
                            }
                        }).setNegativeButton("退出程序",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        BaiduMapApplication.getInstance().exitApp();
                                    }
                                }
                                ).
                                setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    public boolean onKey(DialogInterface dialog,
                                            int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK)
                                            return true;
                                        return false;
                                    }
                                }).
                                setView(wv).
                                create();

        // Not shown while the activity is finishing; context is cast to Activity here.
        if(!((Activity) context).isFinishing()) {
            mAlertOption.show();
        }
    }

    private void showStartupDialog(UpgradeInfo mUpdateInfo) {
        if(context == null) {
            return;
        }

        if(startupHelper != null) {
            // Passes handler, whose only handled message, what 100, opens showUpdateDialog.
            startupHelper.showFlowPrompt(1, context, null,null,handler);

        }
    }

    private void showUpToDateToast() {
        if(context == null) {
            return;
        }

        if(!getShouldCount()) {
            MToast.show(context, "您目前的版本已是最新版本");
        }
    }
    private void showCreateFailedToast() {
        if(context != null) {
            if(downloadDialog != null) {
                downloadDialog.dismiss();
            }
            MToast.show(context, "创建升级文件失败");
        }
    }

    private void showMd5FailedToast() {
        if(context != null) {
            if(downloadDialog != null) {
                downloadDialog.dismiss();
            }
            MToast.show(context, "文件MD5校验失败");
        }
    }

    private void installApk() {
        if(context == null) {
            return;
        }
        if(downloadDialog != null) {
            downloadDialog.dismiss();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String loadPath = StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath()
                + "/uptmp.apk";
        String apkUri = "file://" + loadPath;
        intent.setDataAndType(Uri.parse(apkUri), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void updateProgress(int totalsize, int currentratio) {
        // A zero size is skipped, so no "0B/0B" figures appear before a size is known.
        if(totalsize != 0) {
            downloadDialog.updateProgress(totalsize, currentratio);
            downloadDialog.refreshViews();
        }
    }
    private void showErrorToast(String errMsg) {
        if(context != null) {
            MToast.show(context, errMsg);
        }
    }

    private void showUpToDateToastOnce() {
        if(context == null) {
            return;
        }

        if(!getShouldCount()) {
            MToast.show(context, "您目前的版本已是最新版本");
        }
    }
}
