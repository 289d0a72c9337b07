package com.baidu.mapframework.app.fpstack;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mapframework.app.ActivityLifecycleListener;

import java.util.Stack;

/**
 * An activity that shows pages, one at a time, over its own content. It keeps its pages in a
 * stack, records each page it opens in the task manager's history and, on back, shows the page
 * below with the arguments the page above left.
 */
public class BaseTask extends FragmentActivity implements Task {
    private final Stack<Page> pageStack = new Stack<Page>();
    private final PageFactory pageFactory = new PageFactoryImpl();
    private BasePage shownPage;
    private BasePage backPage;
    private Bundle backArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(savedInstanceState);
    }

    /**
     * The task's part of onCreate, for subclasses that do not call super.onCreate.
     */
    protected void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTaskManager().attach(this);
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivityCreated(this, savedInstanceState);
        }
        navigateTo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        newIntent(intent);
        navigateTo(intent);
    }

    /**
     * Makes the intent the task's intent, without opening the page it may name.
     */
    protected void newIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void navigateTo(Intent intent) {
        String pageName = intent == null ? null : intent.getStringExtra(TaskManager.EXTRA_PAGE_NAME);
        if (pageName != null) {
            navigateTo(intent.getStringExtra(TaskManager.EXTRA_COM_ID), pageName,
                    intent.getStringExtra(TaskManager.EXTRA_PAGE_TAG),
                    intent.getBundleExtra(TaskManager.EXTRA_PAGE_ARGS));
        } else {
            onShowDefaultContent(intent);
        }
    }

    /**
     * Called when the task is opened, or opened again, with no page to show.
     */
    public void onShowDefaultContent(Intent intent) {
    }

    public TaskManager getTaskManager() {
        return TaskManagerFactory.getTaskManager();
    }

    @Override
    public Stack<Page> getPageStack() {
        return pageStack;
    }

    @Override
    public void navigateTo(String pageName, String pageTag, Bundle args) {
        navigateTo(null, pageName, pageTag, args);
    }

    /**
     * Shows the page on top of the stack. A page that is already in the stack comes to the top
     * and the pages above it leave; it keeps its arguments when args is null. A page not in the
     * stack, or the page on top given new arguments, is a new one.
     */
    @Override
    public void navigateTo(String comId, String pageName, String pageTag, Bundle args) {
        BasePage page;
        if (comId == null) {
            page = pageFactory.getBasePageInstance(pageName, pageTag);
        } else {
            try {
                page = pageFactory.getBasePageInstance(TaskManager.classLoaderOf(comId), pageName, pageTag);
            } catch (Exception e) {
                return;
            }
            if (page instanceof ComBasePage) {
                ((ComBasePage) page).setComId(comId);
            }
        }
        if (page == null) {
            return;
        }
        HistoryRecord record = new HistoryRecord(getClass().getName(), pageName);
        record.pageSignature = pageTag;
        record.taskSignature = HistoryRecord.genSignature(this);
        int at = pageStack.indexOf(page);
        if (at < 0) {
            pageStack.push(page);
            setArguments(page, args);
        } else {
            while (pageStack.size() > at + 1) {
                removePage(pageStack.pop());
            }
            getTaskManager().resetStackStatus(record);
            if (args != null) {
                if (page == shownPage) {
                    // the page on top is made anew with its new arguments, as a page opened afresh
                    removePage(pageStack.pop());
                    navigateTo(comId, pageName, pageTag, args);
                    return;
                }
                setArguments(page, args);
            }
        }
        page.setTask(this);
        page.setNavigateBack(false);
        page.setBackwardArguments(null);

        getTaskManager().addRecord(record);
        show(page);
    }

    /**
     * A page that leaves the stack is made anew when it is opened again.
     */
    void removePage(Page page) {
        pageFactory.removePage((BasePage) page);
    }

    private static void setArguments(BasePage page, Bundle args) {
        try {
            page.setArguments(args);
        } catch (IllegalStateException active) {
            // a page still in the fragment manager takes the new arguments into its bundle
            Bundle current = page.getArguments();
            if (current != null) {
                current.clear();
                if (args != null) {
                    current.putAll(args);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!pageStack.isEmpty() && pageStack.peek().onBackPressed()) {
            return;
        }
        goBack();
    }

    @Override
    public boolean goBack() {
        return goBack(null);
    }

    /**
     * Leaves the top page and its record; the page below gets args, or when args is null the
     * backward arguments that the leaving page set, not those it was handed when shown again.
     */
    @Override
    public boolean goBack(Bundle args) {
        if (!pageStack.isEmpty()) {
            Page leaving = pageStack.pop();
            removePage(leaving);
            if (args == null && leaving.getBackwardArguments() != ((BasePage) leaving).receivedArguments) {
                args = leaving.getBackwardArguments();
            }
            leaving.setBackwardArguments(null);
            HistoryRecord record = new HistoryRecord(getClass().getName(), leaving.getClass().getName());
            record.pageSignature = leaving.getPageTag();
            if (record.matches(getTaskManager().getLatestRecord())) {
                getTaskManager().getHistoryRecords().remove(getTaskManager().getHistoryRecords().size() - 1);
            }
        }
        return handleBack(args);
    }

    /**
     * Shows the page now on top as one the user came back to, handing it args once it is attached
     * again, before its view is made; after pops in a row, only the page left on top is shown.
     * With no page left, the task ends. Returns whether a page is shown.
     */
    public boolean handleBack(Bundle args) {
        if (pageStack.isEmpty()) {
            finish();
            return false;
        }
        BasePage page = (BasePage) pageStack.peek();
        page.setNavigateBack(true);
        page.setBackwardArguments(args);
        page.receivedArguments = args;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!pageStack.isEmpty() && pageStack.peek() == page) {
                backPage = page;
                backArgs = args;
                show(page);
                if (page.getActivity() != null) {
                    onAttachFragment(page);
                }
            }
        });
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment == backPage) {
            backPage = null;
            ((BasePage) fragment).onBackFromOtherPage(backArgs);
        }
    }

    private void show(BasePage page) {
        if (page == shownPage) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int[] animations = page.shouldOverrideCustomAnimations() ? page.getCustomAnimations() : null;
        if (animations != null && animations.length == 4) {
            ft.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        }
        if (shownPage != null) {
            ft.remove(shownPage);
        }
        ft.add(com.baidu.BaiduMap.customGear.R.id.page_container, page);
        ft.commitAllowingStateLoss();
        shownPage = page;
        if (page.shouldOverrideRequestedOrientation()) {
            setRequestedOrientation(page.getDefaultRequestedOrientation());
        }
    }

    private ActivityLifecycleListener lifecycleListener() {
        Application app = getApplication();
        return app instanceof ActivityLifecycleListener ? (ActivityLifecycleListener) app : null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTaskManager().attach(this);
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getTaskManager().detach(this);
        pageFactory.clearCache();
        ActivityLifecycleListener listener = lifecycleListener();
        if (listener != null) {
            listener.onActivityDestroyed(this);
        }
    }
}
