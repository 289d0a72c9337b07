package com.baidu.mapframework.widget.pulltofresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list pages: pulling past the threshold at the top asks for the previous page, at
 * the bottom for the next one, as far as the mode allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView list;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() {
        list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        list.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requests.add("previous");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requests.add("next");
            }
        });
        list.setCurPageText(2);
    }

    /** a drag from y 500 by dy pixels, then release */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 500 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    private String headerText() {
        return ((TextView) list.getHeaderLayout().findViewById(R.id.pull_to_refresh_text)).getText().toString();
    }

    @Test
    public void pullingFarEnoughRefreshesInTheDirectionsTheModeAllows() {
        list.setMode(StateModeInfo.Mode.BOTH);
        drag(40);
        assertTrue(requests.isEmpty());

        drag(1000);
        assertEquals(List.of("previous"), requests);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.loading), headerText());

        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getHeaderLayout().getLayoutParams().height);
        drag(-1000);
        assertEquals(List.of("previous", "next"), requests);
    }

    @Test
    public void pullsAgainstTheModeAreIgnored() {
        list.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        drag(1000);
        list.setMode(StateModeInfo.Mode.DISABLED);
        drag(-1000);
        assertTrue(requests.isEmpty());
        assertTrue(headerText().endsWith("第1页"));
    }
}
