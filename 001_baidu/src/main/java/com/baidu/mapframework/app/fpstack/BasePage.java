package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mapframework.app.mvc.View;

import java.util.Observable;

/**
 * A page: a fragment that a task shows, one at a time, in its page stack. It is a view of the
 * controllers it registers with.
 */
public abstract class BasePage extends Fragment implements Page, View {
    private String pageTag;
    private Task task;
    private boolean navigateBack;
    private Bundle backwardArguments;
    /**
     * The backward arguments the task handed this page when the user came back to it.
     */
    Bundle receivedArguments;

    void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    public String getPageTag() {
        return pageTag;
    }

    void setTask(Task task) {
        this.task = task;
    }

    @Override
    public Task getTask() {
        return task;
    }

    void setNavigateBack(boolean navigateBack) {
        this.navigateBack = navigateBack;
    }

    @Override
    public boolean isNavigateBack() {
        return navigateBack;
    }

    @Override
    public Bundle getPageArguments() {
        return getArguments();
    }

    @Override
    public Bundle getBackwardArguments() {
        return backwardArguments;
    }

    @Override
    public void setBackwardArguments(Bundle args) {
        backwardArguments = args;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
    }

    @Override
    public void goBack() {
        if (task != null) {
            task.goBack();
        }
    }

    @Override
    public void goBack(Bundle args) {
        if (task != null) {
            task.goBack(args);
        }
    }

    /**
     * The name that the page's statistics are logged under.
     */
    public String getPageLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * Whether the task takes getCustomAnimations when it shows or leaves this page.
     */
    public boolean shouldOverrideCustomAnimations() {
        return true;
    }

    /**
     * Enter, exit, pop enter and pop exit animations; null for none.
     */
    public int[] getCustomAnimations() {
        return null;
    }

    /**
     * Whether the task sets getDefaultRequestedOrientation while this page shows.
     */
    public boolean shouldOverrideRequestedOrientation() {
        return false;
    }

    public int getDefaultRequestedOrientation() {
        return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * This support library keeps no fragments inside fragments: the pages' own fragments are
     * kept by the activity's manager, in containers of the page's view.
     */
    public FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    /**
     * When the page leaves its task, the fragments held in containers of its view leave with the
     * view, as a child manager's would, so a page shown again puts its own fragments in its new
     * view.
     */
    @Override
    public void onDestroyView() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = isRemoving() && manager != null ? manager.beginTransaction() : null;
        if (ft != null && removeHeld(getView(), manager, ft)) {
            ft.commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    private boolean removeHeld(android.view.View view, FragmentManager manager, FragmentTransaction ft) {
        boolean removed = false;
        if (view instanceof android.view.ViewGroup) {
            Fragment held = view.getId() == android.view.View.NO_ID ? null : manager.findFragmentById(view.getId());
            if (held != null && held != this && held.getView() != null && held.getView().getParent() == view) {
                ft.remove(held);
                removed = true;
            }
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                removed |= removeHeld(group.getChildAt(i), manager, ft);
            }
        }
        return removed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onViewStateRestored(savedInstanceState);
    }

    /**
     * Called once the view hierarchy is created and its saved state restored.
     */
    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    /**
     * Hears the changes of the controllers the page registered with.
     */
    @Override
    public void update(Observable observable, Object data) {
    }
}
