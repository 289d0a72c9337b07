package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

import java.util.Stack;

/**
 * An activity that holds a stack of pages.
 */
public interface Task {

    /**
     * Shows the page of the given class (and tag) in this task.
     */
    void navigateTo(String pageName, String pageTag, Bundle args);

    /**
     * Shows a page of a component, loaded through the component's class loader.
     */
    void navigateTo(String comId, String pageName, String pageTag, Bundle args);

    /**
     * Leaves the top page; the page below gets the top page's backward arguments.
     */
    boolean goBack();

    /**
     * Leaves the top page; the page below gets args as its backward arguments.
     */
    boolean goBack(Bundle args);

    Stack<Page> getPageStack();
}
