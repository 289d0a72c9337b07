/*
 * Abstract base for a component entity. It holds the component id and package name that its owner
 * sets, and keeps a bare reference counter. It forwards page navigation to the task manager, and
 * subclasses supply doRelease.
 */
package com.baidu.mapframework.component.comcore.manager;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public abstract class ComEntity implements ComStub {

    private String comId;
    private String packageName;

    /**
     * Only addRef and releaseRef change this count. They add or subtract one with no bounds check.
     */
    private int mRef = 0;

    public void setComId(final String comId) {
        this.comId = comId;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getComId() {
        return comId;
    }

    public String getPackageName() {
        return packageName;
    }

    public final void addRef() {
        mRef++;
    }

    public final void releaseRef() {
        mRef--;
    }

    public final int getRefCount() {
        return mRef;
    }

    /**
     * Gets the task manager twice: once to call navigateTo and once for the container activity
     * passed as that call's first argument.
     */
    public static void navigateTo(final String comId, final String pageClsName, final String pageTagString,
                                  final Bundle pageArgs) {
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(),
                comId, pageClsName, pageTagString, pageArgs);
    }

    public abstract void doRelease();
}
