/*
 * Offers a one-time choice of storage card when more than one storage exists and no preference has
 * been saved. TipsManager calls needsDisplay on its queue thread and show on the main thread.
 * Confirming saves the chosen storage, wakes the tips queue and deletes the map data folder of the
 * other storage in the background. The list rows are kept in items, which both the adapter and the
 * click handlers read and change.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

public class SdCardChoiceTip extends BaseTip{

    /**
     * Both storage values are read once, at construction, so the dialog reflects the storage state
     * at that moment.
     */
    private final StorageInformation currentStorage;
    private final List<StorageInformation> allStorages;
    /**
     * One map per storage, in the same order as allStorages, so a list position indexes both
     * lists.
     */
    private final ArrayList<HashMap<String, Object>> items;
    private BMAlertDialog alertDialog;
    
    public SdCardChoiceTip(Context context) {
        super(context);
        currentStorage = StorageSettings.getInstance().getCurrentStorage();
        allStorages = StorageSettings.getInstance().getAllStorages();
        items = new ArrayList<HashMap<String,Object>>();
    }
    
    @Override
    protected void show() {
        // super.show calls buildDialog, which creates alertDialog; it must run before the dialog
        // is shown or its button is read.
        super.show();
        alertDialog.show();
        // 默认置灰
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
    
    // 是否被打断开启
    @Override
    boolean shouldInterrupt() {
        return false;
    }

    // 是否需要进行弹框
    @Override
    boolean needsDisplay() {
        boolean isShowSdDialog = false;
        // All three must hold: no deprecated data path, at least two storages, and no saved
        // preference; otherwise the tip is skipped and the queue moves on.
        if (StorageSettings.getInstance().getDeprecatedDataPath() == null
                && allStorages.size() > 1
                && StorageSettings.getInstance().getPreferredStorage(context) == null) {// 有两张卡没有选择过
            GlobalConfig configInfo = GlobalConfig.getInstance();
            // The Julian day number lets the statistics log fire at most once per day. For
            // example, if the stored day equals today's number, the log is skipped but the tip is
            // still shown.
            int currentDay = Time.getJulianDay(System.currentTimeMillis(), 0);
            if (currentDay != configInfo.getLMSDCardCheckTime() ) {
                ControlLogStatistics.getInstance().addLog("offlinemap_doublesd_chick");
                configInfo.setLMSDCardCheckTime(currentDay);
            }
            isShowSdDialog = true;
        } else {
            isShowSdDialog = false;
        }
        return isShowSdDialog;
    }

    @Override
    void buildDialog() {
        for (final StorageInformation information : allStorages) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            // String.valueOf turns a null root path into the text "null" instead of failing.
            StringBuilder sb = new StringBuilder(String.valueOf(information.getRootPath()));
            sb.append(" 剩余空间:");
            sb.append(formatSize(information.getAvailableBytes()));
            map.put("path", sb.toString());
            map.put("label", information.getLabel());
            
            // Only the storage equal to the one in use at construction gets the in-use marker; the
            // rest get an empty string.
            map.put("current", information.equals(currentStorage) ? "(当前使用)" : "");
            map.put("checked", false);
            items.add(map);
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.sdcard_selection, null);
        final ListView listView = (ListView) view.findViewById(R.id.listView1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The four keys map to the four view ids in the same order, so label, in-use marker, path
        // and checked state land in their own views.
        listView.setAdapter(new SimpleAdapter(context, items, R.layout.sdcard_selection_item, new String[] {"label", "current", "path", "checked"}, new int[] {R.id.TextView01, com.baidu.walknavi.R.id.bnav_rg_left_progress, R.id.TextView03, R.id.radioButton1}));
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The checked position comes from the single-choice list. The positive button is
                // enabled only after a row click, so INVALID_POSITION here means nothing is done
                // and the queue is not woken.
                final int position = listView.getCheckedItemPosition();
                if (position != ListView.INVALID_POSITION) {
                    StatisticsManager.getInstance().addArg("selection", allStorages.get(position).getLabel());
                    StatisticsManager.getInstance().addLog("offlinemap_sdchoice_result");
                    // The queue is resumed either way. The old data is deleted only when the
                    // preference was saved.
                    if (StorageSettings.getInstance().setPreferredStorage(context, allStorages.get(position))) {
                        signalQueueContinue();
                        
                        // The loop keeps the last storage whose index differs from the chosen one.
                        // With two storages, choosing position 0 gives index 1, and the reverse.
                        // needsDisplay requires more than one storage, so the result is not null
                        // when the tip was shown.
                        StorageInformation nowUseStorage = null;
                        for(int i = 0 ; i < allStorages.size(); i++) {
                            if(i != position){
                                nowUseStorage = allStorages.get(i);
                            }
                        }
                        final File oldDir = new File(nowUseStorage.getDataPath());
                        // 删除旧地图数据
                        if(oldDir.exists()) {
                            //process delete
                            new AsyncTask<File, Void, Void>(){

                                @Override
                                protected Void doInBackground(File... dirs) {
                                    try {
                                        // Errors during deletion are printed and dropped, so a
                                        // partial delete leaves the remaining files in place.
                                        deleteFile(dirs[0]);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                                
                                private void deleteFile(final File file) {
                                    if (!file.isDirectory()) {
                                        file.delete();
                                    } else {
                                        // Depth-first delete with an explicit stack instead of
                                        // recursion. A directory is pushed back before its
                                        // children, so it is revisited once and deleted after
                                        // them.
                                        final Stack<File> stack = new Stack<File>();
                                        final Set<File> visited = new HashSet<File>();
                                        stack.add(file);
                                        while (!stack.isEmpty()) {
                                            final File root = stack.pop();
                                            final File[] files = root.listFiles();
                                            // A directory is deleted when it lists no files,
                                            // cannot be listed, or is popped a second time. For
                                            // example, folder A holding file f and empty folder B:
                                            // A is pushed back, f is deleted, B is pushed; B is
                                            // popped and deleted; A is popped again, is now empty,
                                            // and is deleted. If a child could not be removed, the
                                            // second visit still tries to delete A and ends the
                                            // loop.
                                            if (files == null || files.length == 0 || !visited.add(root)) {
                                                root.delete();
                                            } else {
                                                stack.push(root);
                                                for (final File f : files) {
                                                    if (f.isDirectory()) {
                                                        stack.push(f);
                                                    } else {
                                                        f.delete();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }.execute(oldDir);
                        }
                    } else {
                        signalQueueContinue();
                    }
                }
            }
            
        };
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle("选择存储卡(重启软件后生效)");
        builder.setPositiveButton("确认", listener);
        // With setCancelable(false) the back key does not cancel the dialog, so the cancel
        // listener runs only if the dialog is cancelled in code.
        builder.setCancelable(false);
        ControlLogStatistics.getInstance().addLog("offlinemap_sdchoice_tip");
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int pos, long id) {
                // Exactly one row, the clicked one, is marked checked, and the adapter is
                // refreshed so that its radio button shows it.
                for (int i = 0; i < items.size(); i++) {
                    if (i == pos) {
                        items.get(i).put("checked", true);
                    } else {
                        items.get(i).put("checked", false);
                    }
                }
                ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
                // Enabling the confirm button here makes sure a row has been chosen before onClick
                // reads the checked position.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        });
        builder.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                signalQueueCancel();
            }
        });
        alertDialog = builder.create();
    }
    
    /**
     * Sizes use base 1024 and one decimal place; negative sizes count as zero. For example, 1536
     * bytes gives "1.5K", 5 * 1024 * 1024 gives "5.0M", and 3 * 1024^3 gives "3.0G".
     */
    private String formatSize(long size) {
        if (size < 0)  {
            size = 0;
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fK", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fM", size / 1024.0 / 1024);
        } else {
            return String.format(Locale.getDefault(), "%.1fG", size / 1024.0 / 1024 / 1024);
        }
    }

}
