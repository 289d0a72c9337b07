package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.manager.ComEntityManager;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

import java.util.ArrayList;

/**
 * Keeps the navigation history and opens pages in the task that shows them: the attached task
 * when it is that task, else the task's activity started with the page in its intent.
 */
public class TaskManager {
    static final String EXTRA_PAGE_NAME = "target_page_name";
    static final String EXTRA_PAGE_TAG = "target_page_tag";
    static final String EXTRA_COM_ID = "target_com_id";
    static final String EXTRA_PAGE_ARGS = "target_page_args";

    private final ArrayList<HistoryRecord> records = new ArrayList<HistoryRecord>();
    private HistoryRecord rootRecord;
    private String rootTaskName;
    private BaseTask container;

    TaskManager() {
    }

    public void registerRootTask(String taskName) {
        rootTaskName = taskName;
    }

    /**
     * Makes the task the one that pages open in.
     */
    public void attach(BaseTask task) {
        container = task;
    }

    void detach(BaseTask task) {
        if (container == task) {
            container = null;
        }
    }

    public Context getContext() {
        return container;
    }

    public Activity getContainerActivity() {
        return container;
    }

    public void navigateTo(Context context, String pageName) {
        navigateTo(context, null, pageName, null, null);
    }

    public void navigateTo(Context context, String pageName, Bundle args) {
        navigateTo(context, null, pageName, null, args);
    }

    public void navigateTo(Context context, String pageName, String pageTag, Bundle args) {
        navigateTo(context, null, pageName, pageTag, args);
    }

    /**
     * Opens a page of a component (comId not null) or of the app.
     */
    public void navigateTo(Context context, String comId, String pageName, String pageTag, Bundle args) {
        String taskName = taskNameOf(comId, pageName);
        if (taskName == null) {
            return;
        }
        if (container != null && !container.isFinishing()
                && container.getClass().getName().equals(taskName)) {
            container.navigateTo(comId, pageName, pageTag, args);
            return;
        }
        if (context == null) {
            context = container;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, taskName);
        intent.putExtra(EXTRA_PAGE_NAME, pageName);
        intent.putExtra(EXTRA_PAGE_TAG, pageTag);
        intent.putExtra(EXTRA_COM_ID, comId);
        intent.putExtra(EXTRA_PAGE_ARGS, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        navigateToTask(context, intent);
    }

    public void navigateToTask(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String taskNameOf(String comId, String pageName) {
        try {
            RegisterPage register = Class.forName(pageName, false, classLoaderOf(comId)).getAnnotation(RegisterPage.class);
            return register != null ? register.taskName() : rootTaskName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The loader of a component's pages: the one its entity runs on, which a version installed
     * since, not launched yet, doesn't have; the app's for no component.
     */
    static ClassLoader classLoaderOf(String comId) throws ComException {
        if (comId == null) {
            return TaskManager.class.getClassLoader();
        }
        ComEntity entity = ComEntityManager.getEntity(comId);
        return entity != null ? entity.getClass().getClassLoader()
                : ComponentManager.getComponentManager().queryComponent(comId).getClassLoader();
    }

    /**
     * Goes back in the attached task.
     */
    public void onGoBack() {
        if (container != null) {
            container.goBack();
        }
    }

    /**
     * Adds the record unless the latest record is the same page.
     */
    void addRecord(HistoryRecord record) {
        if (!record.matches(getLatestRecord())) {
            records.add(record);
        }
    }

    public ArrayList<HistoryRecord> getHistoryRecords() {
        return records;
    }

    public HistoryRecord getLatestRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    public HistoryRecord getRootRecord() {
        return rootRecord;
    }

    /**
     * Makes the record the first of the history.
     */
    public void setRootRecord(HistoryRecord record) {
        rootRecord = record;
        if (records.isEmpty()) {
            records.add(record);
        } else {
            records.set(0, record);
        }
    }

    /**
     * Drops the whole history and starts it again with the record as root.
     */
    public void resetRootRecord(HistoryRecord record) {
        records.clear();
        setRootRecord(record);
    }

    /**
     * Drops every record but the root.
     */
    public void resetToRootRecord() {
        records.clear();
        if (rootRecord != null) {
            records.add(rootRecord);
        }
    }

    /**
     * Drops the records above the latest one that matches, so going back returns to it.
     */
    public void resetStackStatus(HistoryRecord record) {
        int at = lastIndexOf(record);
        if (at >= 0) {
            records.subList(at + 1, records.size()).clear();
        }
    }

    /**
     * Drops the latest record that matches and the records above it.
     */
    public void clearTop(HistoryRecord record) {
        int at = lastIndexOf(record);
        if (at >= 0) {
            records.subList(at, records.size()).clear();
        }
    }

    /**
     * Drops the latest record that matches, and its page from the attached task's stack, so going
     * back skips that page.
     */
    public void removeStackRecord(HistoryRecord record) {
        int at = lastIndexOf(record);
        if (at >= 0) {
            records.remove(at);
            for (int i = container == null ? -1 : container.getPageStack().size() - 1; i >= 0; i--) {
                Page page = container.getPageStack().get(i);
                HistoryRecord pageRecord = new HistoryRecord(container.getClass().getName(), page.getClass().getName());
                pageRecord.pageSignature = page.getPageTag();
                if (pageRecord.matches(record)) {
                    container.removePage(container.getPageStack().remove(i));
                    break;
                }
            }
        }
    }

    private int lastIndexOf(HistoryRecord record) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).matches(record)) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        records.clear();
    }

    public void destroy() {
        records.clear();
        rootRecord = null;
        container = null;
    }

    /**
     * The history, one record a line, the latest last.
     */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        for (HistoryRecord record : records) {
            sb.append(record).append('\n');
        }
        return sb.toString();
    }
}
