package com.baidu.mapframework.app.fpstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Going from page to page and back, as the pages do it through the task manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStackTest {
    static final String HOST = "com.baidu.mapframework.app.fpstack.PageStackTest$HostTask";

    public static class HostTask extends BaseTask {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.baidu.navisdk.R.layout.nsdk_layout_download_tab);
        }
    }

    public static class TestPage extends BasePage {
        Bundle fromOtherPage;
        boolean consumeBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override
        public void onBackFromOtherPage(Bundle args) {
            fromOtherPage = args;
        }

        @Override
        public boolean onBackPressed() {
            return consumeBack;
        }
    }

    @RegisterPage(taskName = HOST)
    public static class ListPage extends TestPage {
    }

    @RegisterPage(taskName = HOST)
    public static class DetailPage extends TestPage {
    }

    private final TaskManager taskManager = TaskManagerFactory.getTaskManager();
    private HostTask task;

    @Before
    public void openTask() {
        taskManager.destroy();
        taskManager.registerRootTask(HOST);
        task = Robolectric.buildActivity(HostTask.class).setup().get();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return task.getSupportFragmentManager().findFragmentById(com.baidu.navisdk.R.id.page_container);
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void pagesOpenOnTopAndBackReturnsWithTheLeavingPagesArguments() {
        taskManager.navigateTo(task, ListPage.class.getName(), bundle("SearchKey", "cafe"));
        ListPage list = (ListPage) shown();
        assertEquals("cafe", list.getPageArguments().getString("SearchKey"));
        assertFalse(list.isNavigateBack());
        assertSame(task, list.getTask());

        taskManager.navigateTo(task, DetailPage.class.getName(), bundle("uid", "7"));
        DetailPage detail = (DetailPage) shown();
        assertTrue(detail.isResumed());
        assertFalse(list.isAdded());
        assertEquals(2, taskManager.getHistoryRecords().size());
        assertEquals(DetailPage.class.getName(), taskManager.getLatestRecord().pageName);

        detail.setBackwardArguments(bundle("picked", "7"));
        task.onBackPressed();
        assertSame(list, shown());
        assertTrue(list.isNavigateBack());
        assertEquals("7", list.getBackwardArguments().getString("picked"));
        assertSame(list.getBackwardArguments(), list.fromOtherPage);
        assertEquals("cafe", list.getArguments().getString("SearchKey"));
        assertEquals(ListPage.class.getName(), taskManager.getLatestRecord().pageName);

        list.goBack();
        assertTrue(task.isFinishing());
        assertTrue(taskManager.getHistoryRecords().isEmpty());
    }

    @Test
    public void aPageGoingBackHandsOnOnlyWhatItSetNotWhatItWasHanded() {
        taskManager.navigateTo(task, ListPage.class.getName());
        ListPage list = (ListPage) shown();
        taskManager.navigateTo(task, DetailPage.class.getName());
        DetailPage detail = (DetailPage) shown();
        taskManager.navigateTo(task, ListPage.class.getName(), "picker", null);
        ListPage picker = (ListPage) shown();

        picker.goBack(bundle("qr_code", "bad"));
        assertSame(detail, shown());
        assertEquals("bad", detail.fromOtherPage.getString("qr_code"));
        detail.goBack();
        assertSame(list, shown());
        assertNull(list.fromOtherPage);
        assertNull(list.getBackwardArguments());
    }

    @Test
    public void aPageThatConsumesBackStaysAndNavigatingToAPageBelowDropsThoseAbove() {
        taskManager.navigateTo(task, ListPage.class.getName());
        ListPage list = (ListPage) shown();
        taskManager.navigateTo(task, DetailPage.class.getName(), null, bundle("uid", "1"));
        DetailPage detail = (DetailPage) shown();

        detail.consumeBack = true;
        task.onBackPressed();
        assertSame(detail, shown());

        taskManager.navigateTo(task, ListPage.class.getName(), bundle("SearchKey", "bank"));
        assertSame(list, shown());
        assertEquals(1, task.getPageStack().size());
        assertFalse(list.isNavigateBack());
        assertEquals("bank", list.getArguments().getString("SearchKey"));
    }

    @Test
    public void aPageOfATaskNotShowingStartsThatTaskWhichOpensIt() {
        Application app = (Application) task.getApplicationContext();
        taskManager.destroy();
        taskManager.navigateTo(app, DetailPage.class.getName(), bundle("uid", "9"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HOST, started.getComponent().getClassName());

        task = Robolectric.buildActivity(HostTask.class, started).setup().get();
        DetailPage detail = (DetailPage) shown();
        assertEquals("9", detail.getArguments().getString("uid"));
        assertSame(task, taskManager.getContainerActivity());
    }

    @Test
    public void historyRulesMatchAnyTagAndDropWhatTheCallerAsks() {
        HistoryRecord root = new HistoryRecord(HOST, "Map");
        taskManager.setRootRecord(root);
        HistoryRecord search = new HistoryRecord(HOST, "Search");
        search.pageSignature = "nearby";
        taskManager.addRecord(search);
        taskManager.addRecord(new HistoryRecord(HOST, "List"));
        taskManager.addRecord(new HistoryRecord(HOST, "Detail"));
        taskManager.addRecord(new HistoryRecord(HOST, "Detail"));
        assertEquals(4, taskManager.getHistoryRecords().size());

        taskManager.removeStackRecord(new HistoryRecord(HOST, "List"));
        assertEquals("Search", taskManager.getHistoryRecords().get(1).pageName);
        assertEquals("Detail", taskManager.getHistoryRecords().get(2).pageName);

        taskManager.resetStackStatus(new HistoryRecord(HOST, "Search"));
        assertEquals("Search", taskManager.getLatestRecord().pageName);

        HistoryRecord otherTag = new HistoryRecord(HOST, "Search");
        otherTag.pageSignature = "city";
        taskManager.clearTop(otherTag);
        assertEquals(2, taskManager.getHistoryRecords().size());
        taskManager.clearTop(new HistoryRecord(HOST, "Search"));
        assertSame(root, taskManager.getLatestRecord());

        taskManager.addRecord(new HistoryRecord(HOST, "List"));
        taskManager.resetToRootRecord();
        assertEquals(1, taskManager.getHistoryRecords().size());
        taskManager.removeStackRecord(new HistoryRecord(HOST, "Nothing"));
        assertSame(root, taskManager.getRootRecord());
        taskManager.clear();
        assertNull(taskManager.getLatestRecord());
    }
}
