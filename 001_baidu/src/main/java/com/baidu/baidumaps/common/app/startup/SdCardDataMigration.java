/*
 * Moves offline data from the deprecated data path to the data path of the second listed storage
 * behind a blocking progress dialog, then restarts the app on that storage. needsDisplay requires
 * more than one storage and a deprecated path, and show builds the dialog and starts an AsyncTask,
 * which is why buildDialog does nothing. The task counts files, pauses offline map and navigation
 * downloads, deletes any existing target tree and copies the source tree, with one percentage
 * covering both phases. totalFileCount, copiedFileCount and copyFailed are written on the task
 * thread and copyFailed is read by the OK handler.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.localmap.OfflineMapManager;
import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SdCardDataMigration extends BaseTip {

    private BMAlertDialog progressDialog;
    /**
     * total is the source files plus the files already in the target; copied counts both deleted
     * target files and copied source files, so copied reaches total when both phases finish.
     */
    private int totalFileCount, copiedFileCount;
    /**
     * Set by the task on any exception and read by the OK handler to choose between continuing the
     * queue and switching storage.
     */
    private boolean copyFailed;

    public SdCardDataMigration(Context context) {
        super(context);
    }

    private void copyDataWithProgress(final File source, final File target) {
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // OK is enabled only in onPostExecute, after success or failure. It switches
                // storage and restarts only after success; after failure it closes the dialog and
                // lets the next tip show.
                if (copyFailed) {
                    dialog.dismiss();
                    signalQueueContinue();
                    return;
                }
                switchToNewStorage();
            }
        };
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.sdcard_progress, null);
        final TextView progressText = (TextView) contentView.findViewById(R.id.progress_text);
        progressText
                .setText("检测到当前为Andriod4.4版本以上系统，为保证离线数据正常使用，正在调整数据目录，请稍等。\n\n已完成0%");
        builder.setView(contentView);
        builder.setTitle("移动文件中".toString());
        // With a single button and no cancel, the only way out of the dialog is OK once the task
        // has finished.
        builder.setPositiveButton("重启地图", onOkListener);
        builder.setCancelable(false);

        progressDialog = builder.create();
        progressDialog.show();
        // Disabled right after show so OK cannot switch storage and restart while the copy is
        // still running; onPostExecute enables it.
        progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        new AsyncTask<File, Integer, Void>() {

            // Task-local flag for onPostExecute; copyFailed is set at the same time for the OK
            // handler.
            private boolean failed = false;

            @Override
            protected Void doInBackground(File... params) {
                try {
                    File source = params[0];
                    File target = params[1];
                    if (!target.exists()) {
                        target.mkdirs();
                    }

                    // Counting runs after mkdirs, so a newly created target adds nothing, while
                    // files left in an existing target are added to the total.
                    countFiles(source, target);
                    // Both download managers are paused before any file is deleted or copied.
                    OfflineMapManager.getInstance().pauseAll(0);
                    BNDownloadUIManager.pauseAllDownload();
                    replaceDirectory(source, target);
                } catch (Exception ex) {
                    // Any exception stops the work where it is, so a partial target can remain.
                    // On failure the storage is not switched.
                    failed = true;
                    copyFailed = true;
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                progressText.setText("检测到当前为Andriod 4.4版本以上系统，为保证离线数据正常使用，"
                        + "正在调整数据目录，请稍等。\n\n已完成" + values[0].toString() + "%");
            }

            @Override
            protected void onPostExecute(Void result) {
                // The success text names the deprecated path as the folder that can be removed;
                // the failure text asks the user to set it again.
                if (!failed) {
                    progressText.setText("离线数据已可正常使用。\n\n温馨提示：\n1）Andriod4.4（及以上版本）"
                            + "系统导致通过“设置“-“应用程序”清除数据时外置卡上的地图数据也将被删除，建议勿清除数据。\n"
                            + "2）为减少空间，原数据文件夹（"
                            + StorageSettings.getInstance().getDeprecatedDataPath() + "）可删除。");
                } else {
                    progressText.setText("文件读写异常导致数据拷贝失败，请重新设置。");
                }
                // Runs on the UI thread after doInBackground whether it failed or not, so OK is
                // always enabled eventually.
                progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }

            // Delete then copy, so the finished target holds only what the source held.
            private void replaceDirectory(File source, File target) throws IOException {
                if (target.exists()) {
                    deleteRecursively(target);
                }
                copyDirectory(source, target);
            }

            private void deleteRecursively(final File file) {
                // Each deleted file counts as progress. For example, 30 source files and 10 target
                // files give a total of 40, so after the 10 deletions progress reads 100*10/40 =
                // 25%.
                if (file.isDirectory()) {
                    for (File f : file.listFiles()) {
                        if (f.isDirectory()) {
                            deleteRecursively(f);
                        } else {
                            f.delete();
                            copiedFileCount += 1;
                            // Prevents division by zero when both trees held no files.
                            if (totalFileCount != 0) {
                                publishProgress(100 * copiedFileCount / totalFileCount);
                            }
                        }
                    }
                }
                // Removes each directory after its contents, including the target root itself;
                // copyDirectory creates it again.
                file.delete();
            }

            // Recursive copy that mirrors the source tree; mkdir creates one level at a time,
            // which works because each parent directory is made before its children.
            private void copyDirectory(File source, File target) throws IOException {
                if (!target.exists()) {
                    target.mkdir();
                }
                for (File file : source.listFiles()) {
                    if (file.isDirectory()) {
                        copyDirectory(file, new File(target, file.getName()));
                    } else {
                        copyFile(file, new File(target, file.getName()));
                    }
                }
            }

            // Streams with a 1 KB buffer and counts the file only after its whole body is written
            // and flushed; a read or write error propagates to doInBackground and marks the move
            // as failed.
            private void copyFile(File source, File target) throws IOException {
                InputStream input = null;
                OutputStream output = null;

                if (!target.exists()) {
                    target.createNewFile();
                }
                try {
                    input = new FileInputStream(source);
                    output = new FileOutputStream(target);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.flush();
                    copiedFileCount += 1;
                    if (totalFileCount != 0) {
                        publishProgress(100 * copiedFileCount / totalFileCount);
                    }
                } finally {
                    // Closes output before input and still closes input if closing output throws;
                    // close errors are only printed and do not fail the copy.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } else if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }.execute(source, target);
    }

    @Override
    protected void show() {
        super.show();

        // The target is the storage at index 1, the same one that needsDisplay checks exists and
        // that switchToNewStorage makes preferred.
        File source = new File(StorageSettings.getInstance().getDeprecatedDataPath());
        File target = new File(StorageSettings.getInstance().getAllStorages().get(1).getDataPath());

        copyDataWithProgress(source, target);
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    boolean needsDisplay() {
        // With only one storage, get(1) in show would be out of range, so this check must pass
        // before show runs.
        return StorageSettings.getInstance().getAllStorages().size() > 1
                && StorageSettings.getInstance().getDeprecatedDataPath() != null;
    }

    @Override
    void buildDialog() {
        // The progress dialog is created and shown by copyDataWithProgress when show runs.
        return;
    }

    // Progress covers both deleting the old target files and copying the source files.
    private void countFiles(File source, File target) {
        totalFileCount = 0;
        copiedFileCount = 0;
        countSourceFiles(source);
        countTargetFiles(target);
    }

    /**
     * Counts only regular files; directories are walked but add nothing, matching
     * deleteRecursively and copyFile, which also count only files.
     */
    private void countSourceFiles(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                countSourceFiles(f);
            }
        } else {
            totalFileCount += 1;
        }
    }

    /**
     * Uses the same rule as countSourceFiles on the target tree before it is deleted.
     */
    private void countTargetFiles(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                countTargetFiles(f);
            }
        } else {
            totalFileCount += 1;
        }
    }

    /**
     * Makes the second storage preferred, schedules StartMapService to start 2000 ms of elapsed
     * realtime later, then exits the app so the map starts again on the new storage.
     */
    private void switchToNewStorage() {
        StorageSettings.getInstance().setPreferredStorage(context,
                StorageSettings.getInstance().getAllStorages().get(1));

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StartMapService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        // ELAPSED_REALTIME counts time since boot and does not wake the device; the pending intent
        // fires once after the delay.
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000,
                pendingIntent);

        ((BaiduMapApplication) context.getApplicationContext()).exitApp();
    }
}
