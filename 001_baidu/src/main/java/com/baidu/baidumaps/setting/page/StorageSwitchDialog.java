/*
 * Lets the user pick one of the device's storage volumes for map data, then moves the data
 * directory from the current volume to the chosen one and restarts the app.
 * showStorageSelectionDialog lists every volume, and on confirm prepareCopy fills the shared byte
 * and file counters. The target's free space is then checked against the byte total, which leads
 * to either migrateData or showInsufficientSpaceDialog. migrateData copies in an AsyncTask whose
 * steps each advance copiedFiles to drive a percentage display, and its restart button calls
 * restartMap. The counters and selectedStorage are instance state shared by these steps, so
 * prepareCopy must run before a copy starts.
 */
package com.baidu.baidumaps.setting.page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.localmap.OfflineMapManager;
import com.baidu.baidumaps.common.app.startup.StartMapService;
import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

public class StorageSwitchDialog {

    private final Context context;
    /**
     * Captured once when this object is built; it marks the row shown as in use and is the copy
     * source.
     */
    private final StorageInformation currentStorage = com.baidu.mapframework.common.util.StorageSettings.getInstance().getCurrentStorage();
    /**
     * The list order fixes row positions: storageItems, the click handler and the confirm handler
     * all index by the same position.
     */
    private final List<StorageInformation> allStorages = com.baidu.mapframework.common.util.StorageSettings.getInstance().getAllStorages();
    /**
     * One map per volume, keyed by the adapter's from-names; the Boolean under "checked" drives
     * each row's radio button.
     */
    private final ArrayList<HashMap<String, Object>> storageItems = new ArrayList<>();
    /**
     * Set on confirm and saved by restartMap; reset to currentStorage when the copy fails, so a
     * failed move keeps the old volume.
     */
    private StorageInformation selectedStorage;

    private BMAlertDialog contentDialog;
    /**
     * Holds whichever was shown last: the copy progress dialog or the insufficient-space notice.
     */
    private BMAlertDialog progressDialog;

    /**
     * Sum of source file lengths from countSize, compared with the target's free space before
     * copying.
     */
    private long totalBytes;
    /**
     * Expected number of countFileDone calls: two per source file (copy, then delete) plus one per
     * file already in the target (deleted first). For example, 3 source files and 1 old target
     * file give 3*2 + 1 = 7.
     */
    private int totalFiles;
    /**
     * Advanced by countFileDone; with the example above, after 4 steps the display shows 4*100/7 =
     * 57%.
     */
    private int copiedFiles;

    public StorageSwitchDialog(Context context){
        this.context = context;
    }

    public void showStorageSelectionDialog(){
        for (StorageInformation storageInformation : allStorages) {
            HashMap<String, Object> item = new HashMap<>();
            // Free space is shown through formatSize next to the root path.
            item.put("path", storageInformation.getRootPath() + " " + "剩余空间:" + formatSize(storageInformation.getAvailableBytes()));
            item.put("label", storageInformation.getLabel());
            item.put("current", storageInformation.equals(currentStorage) ? "(当前使用)" : "");
            item.put("checked", false);

            storageItems.add(item);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.sdcard_selection,
                null);
        TextView guideText1 = (TextView) contentView
                .findViewById(R.id.textView1);
        guideText1.setVisibility(View.GONE);

        TextView guideText2 = (TextView) contentView
                .findViewById(R.id.textView2);
        guideText2.setVisibility(View.GONE);

        final ListView listView = (ListView) contentView
                .findViewById(R.id.listView1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // From-keys and view ids pair up by index; SimpleAdapter binds the Boolean "checked" value
        // to the radio button's checked state.
        ListAdapter adapter = new SimpleAdapter(context, storageItems,
                R.layout.sdcard_selection_item, new String[] { "label", "current",
                "path", "checked" }, new int[] {
                R.id.TextView01, com.baidu.walknavi.R.id.bnav_rg_left_progress,
                R.id.TextView03, R.id.radioButton1 });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Checks only the tapped row and clears the rest, since each radio button sits in
                // its own row and does not clear the others.
                for (int index = 0; index < allStorages.size(); index++) {
                    HashMap<String, Object> item = storageItems.get(index);
                    if (index == position) {
                        item.put("checked", true);
                    } else{
                        item.put("checked", false);
                    }
                }

                SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
                // The confirm button starts disabled after the dialog is shown and is enabled here
                // once a row has been picked.
                contentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsManager.getInstance().addLog("offlinemap_double_sd_card_switch_confirm");
                // In single choice mode this is the tapped row, or -1 if none, which the range
                // check turns into a no-op.
                int position = listView.getCheckedItemPosition();
                if (position >= 0 && position < allStorages.size()) {
                    try {
                        selectedStorage = allStorages.get(position);
                        // Picking the volume already in use only closes the dialog; nothing is
                        // copied and no restart is scheduled.
                        if (selectedStorage.equals(currentStorage)) {
                            dialog.dismiss();
                        } else {
                            File fSourceFile = new File(currentStorage.getDataPath());
                            File fTargetFile = new File(selectedStorage.getDataPath());
                            // If the current data directory does not exist, nothing is copied or
                            // dismissed here.
                            if (fSourceFile != null && fTargetFile != null
                                    && fSourceFile.exists()) {
                                // Must come before the space check, because it resets the counters
                                // and computes totalBytes.
                                prepareCopy(fSourceFile, fTargetFile);

                                // Requires strictly more free space than the source bytes; files
                                // already on the target are not counted against it.
                                if(selectedStorage.getAvailableBytes() > totalBytes) {
                                    migrateData(fSourceFile, fTargetFile);
                                } else {
                                    showInsufficientSpaceDialog(selectedStorage.getLabel());
                                }
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        final BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setView(contentView);
        builder.setTitle("选择存储卡(重启地图后生效)");
        builder.setPositiveButton("确认", confirmListener);
        builder.setNegativeButton("取消", cancelListener);
        builder.setCancelable(true);

        contentDialog = builder.create();
        contentDialog.show();
        // The positive button can be fetched only after show, so it is disabled here, after the
        // dialog appears.
        contentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Negative sizes are clamped to zero, and the 1 MiB and 1 GiB thresholds pick the unit. For
     * example, 512 bytes prints "0.5K" and 1,572,864 bytes prints "1.5M". The decimal separator
     * follows the default locale.
     */
    private String formatSize(long totalSize){
        if (totalSize < 0) {
            totalSize = 0;
        }
        String storageSize;
        if (totalSize < 1024 * 1024) {
            double kb = totalSize / 1024.0;
            storageSize = String.format(Locale.getDefault(), "%.1fK", kb);
        } else if (totalSize < 1024 * 1024 * 1024) {
            double mb = totalSize / 1024.0 / 1024.0;
            storageSize = String.format(Locale.getDefault(), "%.1fM", mb);
        } else {
            double gb = totalSize / 1024.0 / 1024.0 / 1024.0;

            storageSize = String.format(Locale.getDefault(), "%.1fG", gb);
        }
        return storageSize;
    }

    /**
     * Shows a non-cancelable progress dialog and copies in the background. Its restart button
     * stays disabled until the task ends, whether it succeeds or fails.
     */
    private void migrateData(final File fSourceFile, final File fTargetFile) {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartMap();
            }
        };

        final BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.sdcard_progress,
                null);
        final TextView progressText = (TextView) view
                .findViewById(R.id.progress_text);
        progressText.setText("已完成0%");
        builder.setView(view);
        builder.setTitle("移动文件中");
        builder.setPositiveButton("重启地图", confirmListener);
        builder.setCancelable(false);

        progressDialog = builder.create();
        progressDialog.show();
        // Disabled after show, because the button exists only once the dialog is shown.
        progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        AsyncTask<File, Integer, Void> aSyncTask = new AsyncTask<File, Integer, Void>() {

            // Written in doInBackground and read in onPostExecute; AsyncTask runs these in that
            // order.
            private boolean failed = false;

            @Override
            protected Void doInBackground(File... params) {
                try {
                    File source = params[0];
                    File target = params[1];
                    // mkdirs also creates any missing parents of the target data path.
                    if (!target.exists()) {
                        target.mkdirs();
                    }

                    // Offline map and navigation downloads are paused before any file is moved.
                    OfflineMapManager.getInstance().pauseAll(0);
                    BNDownloadUIManager.pauseAllDownload();

                    copyTree(source, target);
                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }

                return null;
            }

            protected void onProgressUpdate(Integer... result) {
                // Runs on the UI thread with the integer percentage passed to publishProgress by
                // countFileDone.
                progressText.setText("已完成" + result[0].toString() + "%");
            }

            protected void onPostExecute(Void result) {

                if (!failed) {
                    progressText.setText("设置成功，重启地图后生效。");
                } else {
                    progressText.setText("文件读写异常导致数据拷贝失败，请重新设置。");
                    // Resets the choice, so the restart button saves the volume already in use.
                    selectedStorage = currentStorage;
                }

                // Enabled in both outcomes, so the user can always restart from here.
                progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }

            // The order matters. Old target contents are removed first, so the copy starts from an
            // empty directory. The source is deleted only if copyRecursively returns without
            // throwing, so an exception leaves the source intact.
            private void copyTree(File sourceRoot, File destinationRoot) throws IOException {
                if (destinationRoot.exists()) {
                    // Each file removed here is counted, which matches the countFiles part of
                    // totalFiles; the emptied root is recreated by copyRecursively's mkdir.
                    deleteRecursively(destinationRoot);
                }
                copyRecursively(sourceRoot, destinationRoot);
                deleteRecursively(sourceRoot);
            }

            // A plain file is deleted directly. For a directory, a non-empty directory is pushed
            // back beneath its subdirectories, so it is popped again only after they are emptied
            // and can then be deleted. A directory is pushed back at most once.
            private void deleteRecursively(File directory) {
                if (!directory.isDirectory()) {
                    directory.delete();
                } else {
                    Stack<File> stack = new Stack<>();
                    Set<File> visited = new HashSet<>();
                    stack.add(directory);
                    while (!stack.isEmpty()) {
                        File file = stack.pop();
                        File[] subFiles = file.listFiles();
                        // Empty directories are deleted at once. visited.add returns false when a
                        // directory is popped for the second time, after its subdirectories were
                        // handled, and that directory is deleted then.
                        if (subFiles.length == 0 || !visited.add(file)) {
                            file.delete();
                        } else {
                            stack.push(file);

                            // Files are deleted and counted at once, while subdirectories are
                            // pushed above their parent so they are popped before it.
                            for (File subfile : subFiles) {
                                if (subfile.isDirectory()) {
                                    stack.push(subfile);
                                } else {
                                    subfile.delete();
                                    countFileDone();
                                }
                            }
                        }
                    }
                }
            }

            // Runs on the background thread; the percentage uses integer division. The zero check
            // avoids dividing by zero when no files were counted.
            private void countFileDone() {
                copiedFiles++;
                if (totalFiles != 0) {
                    publishProgress(copiedFiles * 100 / totalFiles);
                }
            }

            // Depth-first. mkdir creates only the last level, which works because each parent was
            // created earlier in the recursion.
            private void copyRecursively(File sourceRoot, File destinationRoot) throws IOException {
                if (!destinationRoot.exists()) {
                    destinationRoot.mkdir();
                }
                for (File source : sourceRoot.listFiles()) {
                    if (source.isDirectory()) {
                        copyRecursively(source, new File(destinationRoot, source.getName()));
                    } else {
                        copyFile(source, new File(destinationRoot, source.getName()));
                    }
                }
            }

            // Copies in 1 KiB chunks. FileOutputStream overwrites any existing target content.
            private void copyFile(File source, File target) throws IOException {
                InputStream fis = null;
                OutputStream fos = null;

                if (!target.exists()) {
                    target.createNewFile();
                }

                try {
                    fis = new FileInputStream(source);
                    fos = new FileOutputStream(target);
                    byte[] buf = new byte[1024];
                    int i;
                    while ((i = fis.read(buf)) != -1) {
                        fos.write(buf, 0, i);
                    }
                    fos.flush();

                    // Counted only after the whole file is written and flushed, so a copy that
                    // throws is not counted.
                    countFileDone();

                } finally {
                    // Close errors are printed rather than thrown, so they do not replace an
                    // exception already in flight from the copy.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != fis) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The order of these arguments sets params[0] as source and params[1] as target.
        aSyncTask.execute(fSourceFile, fTargetFile);
    }

    /**
     * Shows a notice that names the volume lacking space. The button's listener does nothing
     * itself.
     */
    private void showInsufficientSpaceDialog(String sdcardName){
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        final BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.sdcard_progress,
                null);
        final TextView progressText = (TextView) view
                .findViewById(R.id.progress_text);
        // A null or empty label falls back to a generic SD card name.
        if(sdcardName == null || sdcardName.length() <= 0){
            sdcardName = "SD卡";
        }
        progressText.setText(sdcardName + "空间不足！");
        builder.setView(view);
        builder.setTitle("提示");
        builder.setPositiveButton("我知道了", confirmListener);
        builder.setCancelable(true);

        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * Resets all three counters first, so repeated confirmations do not add to earlier totals. The
     * source is then measured with countSize and the target with countFiles.
     */
    private void prepareCopy(File sourceRoot, File destinationRoot){
        totalBytes = 0;
        totalFiles = 0;
        copiedFiles = 0;

        countSize(sourceRoot);
        countFiles(destinationRoot);
    }

    /**
     * Walks the tree with an explicit stack instead of recursion. Directories that are empty or
     * return null from listFiles are skipped.
     */
    private void countSize(File sourceRoot){
        Stack<File> stack = new Stack<>();
        stack.add(sourceRoot);
        while (!stack.empty()) {
            File current = stack.pop();
            File[] files = current.listFiles();
            if (files == null || files.length <= 0) {
                continue;
            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        stack.push(f);
                    } else {
                        totalBytes += f.length(); // 更新总大小
                        // Two steps per source file: one when copyFile finishes and one when
                        // deleteRecursively removes the original.
                        totalFiles += 2; // 更新总文件数
                    }
                }
            }
        }
    }

    /**
     * Counts files already under the target, since copyTree deletes each of them, with a progress
     * step, before copying. Directories are not counted because only file deletions call
     * countFileDone.
     */
    private void countFiles(File destinationRoot){
        Stack<File> stack = new Stack<>();
        stack.add(destinationRoot);
        while (!stack.empty()) {
            File current = stack.pop();
            File[] files = current.listFiles();
            if (files == null || files.length <= 0) {
                continue;
            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        stack.push(f);
                    } else {
                        totalFiles++; // 更新总文件数
                    }
                }
            }
        }
    }

    /**
     * Saves the chosen volume, then exits. An alarm restarts the app so the new volume takes
     * effect on the next start.
     */
    private void restartMap(){
        StatisticsManager.getInstance().addLog("offlinemap_double_sd_card_switch_done");
        com.baidu.mapframework.common.util.StorageSettings.getInstance().setPreferredStorage(context, selectedStorage);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent restartIntent = new Intent(context, StartMapService.class);
        PendingIntent intent = PendingIntent.getService(context, 0, restartIntent,
                0);
        // Starts StartMapService 2000 ms later on the elapsed-realtime clock, a non-wakeup alarm,
        // so the service is started after exitApp.
        mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000, intent);

        BaiduMapApplication application = (BaiduMapApplication) context.getApplicationContext();
        application.exitApp();
    }
}
