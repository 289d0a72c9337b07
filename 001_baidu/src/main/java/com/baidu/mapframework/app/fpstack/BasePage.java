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
     * kept by the activity's manager, in containers of the page's view. While that manager runs
     * the transaction that creates the page, the page's own transactions run in the same pass.
     */
    public FragmentManager getChildFragmentManager() {
        return getFragmentManager() == null ? null : new ChildFragmentManager(getFragmentManager());
    }

    private static final class ChildFragmentManager extends FragmentManager {
        private final FragmentManager manager;

        ChildFragmentManager(FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean executePendingTransactions() {
            try {
                return manager.executePendingTransactions();
            } catch (IllegalStateException running) {
                // the activity's manager is running its transactions: it runs these ones next
                return false;
            }
        }

        @Override
        public FragmentTransaction beginTransaction() {
            return manager.beginTransaction();
        }

        @Override
        public Fragment findFragmentById(int id) {
            return manager.findFragmentById(id);
        }

        @Override
        public Fragment findFragmentByTag(String tag) {
            return manager.findFragmentByTag(tag);
        }

        @Override
        public void popBackStack() {
            manager.popBackStack();
        }

        @Override
        public boolean popBackStackImmediate() {
            return manager.popBackStackImmediate();
        }

        @Override
        public void popBackStack(String name, int flags) {
            manager.popBackStack(name, flags);
        }

        @Override
        public boolean popBackStackImmediate(String name, int flags) {
            return manager.popBackStackImmediate(name, flags);
        }

        @Override
        public void popBackStack(int id, int flags) {
            manager.popBackStack(id, flags);
        }

        @Override
        public boolean popBackStackImmediate(int id, int flags) {
            return manager.popBackStackImmediate(id, flags);
        }

        @Override
        public int getBackStackEntryCount() {
            return manager.getBackStackEntryCount();
        }

        @Override
        public BackStackEntry getBackStackEntryAt(int index) {
            return manager.getBackStackEntryAt(index);
        }

        @Override
        public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
            manager.addOnBackStackChangedListener(listener);
        }

        @Override
        public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) {
            manager.removeOnBackStackChangedListener(listener);
        }

        @Override
        public void putFragment(Bundle bundle, String key, Fragment fragment) {
            manager.putFragment(bundle, key, fragment);
        }

        @Override
        public Fragment getFragment(Bundle bundle, String key) {
            return manager.getFragment(bundle, key);
        }

        @Override
        public Fragment.SavedState saveFragmentInstanceState(Fragment fragment) {
            return manager.saveFragmentInstanceState(fragment);
        }

        @Override
        public void dump(String prefix, java.io.FileDescriptor fd, java.io.PrintWriter writer, String[] args) {
            manager.dump(prefix, fd, writer, args);
        }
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
