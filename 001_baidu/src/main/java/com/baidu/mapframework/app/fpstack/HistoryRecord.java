package com.baidu.mapframework.app.fpstack;

import android.content.Context;

/**
 * One step of the navigation history: a page of a task.
 */
public class HistoryRecord {
    public String taskName;
    public String pageName;
    /**
     * The page's tag; null matches any tag.
     */
    public String pageSignature;
    /**
     * Tells the task instance apart, see genSignature.
     */
    public String taskSignature;

    public HistoryRecord(String taskName, String pageName) {
        this.taskName = taskName;
        this.pageName = pageName;
    }

    public static String genSignature(Context task) {
        return task == null ? null : task.getClass().getName() + "@" + System.identityHashCode(task);
    }

    /**
     * Same task and page, and the same tag unless either tag is null.
     */
    boolean matches(HistoryRecord other) {
        return other != null && equal(taskName, other.taskName) && equal(pageName, other.pageName)
                && (pageSignature == null || other.pageSignature == null
                || pageSignature.equals(other.pageSignature));
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return taskName + "/" + pageName + (pageSignature == null ? "" : "#" + pageSignature);
    }
}
