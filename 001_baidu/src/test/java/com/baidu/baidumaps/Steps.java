package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

/** What the job tests do as a user: start the map, tap views found by id name or text, wait for answers. */
public final class Steps {

    private Steps() {
    }

    /** The map home screen, ready, on a device with its storage mounted and room to spare. */
    public static MapsActivity startMap() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
        deviceId();
        runningTask(MapsActivity.class);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        idle(2);
        return maps;
    }

    /** The device's own id (ANDROID_ID), as every device has one: the app's client id is made from it. */
    public static void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f8e2a71c9d4b605");
    }

    /** The device's running task is the app's, begun with that activity, as for an app on screen. */
    public static void runningTask(Class<? extends Activity> base) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), base);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Arrays.asList(task));
    }

    /** Whether a progress spinner shows over the app. */
    public static boolean spinning() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Back, as often as it takes, to the map's home page. */
    public static void home(MapsActivity maps) {
        while (!(top(maps) instanceof MapFramePage)) {
            maps.onBackPressed();
            idle(2);
        }
    }

    /** The page on top of the map's page stack. */
    public static BasePage top(MapsActivity maps) {
        return (BasePage) maps.getPageStack().peek();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main looper's clock moved on by the seconds given. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the main looper until the work off it (engines, servers, decoding) has come back: until
     * the value is there (or true). A minute at most, which only a failure waits out.
     */
    public static <T> T waitFor(Callable<T> done) {
        long end = System.nanoTime() + Duration.ofMinutes(1).toNanos();
        while (true) {
            idle();
            T value = call(done);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            assertTrue("timed out", System.nanoTime() < end);
            LockSupport.parkNanos(Duration.ofMillis(10).toNanos());
        }
    }

    /** As waitFor, with the main looper's clock moved on by the seconds given before each look. */
    public static <T> T waitFor(int seconds, Callable<T> done) {
        return waitFor(() -> {
            idle(seconds);
            return done.call();
        });
    }

    private static <T> T call(Callable<T> done) {
        try {
            return done.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static View find(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    public static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    /** Taps the view of that id name and lets the main looper run. */
    public static void click(View root, String idName) {
        touch(find(root, idName));
    }

    public static void click(Activity activity, String idName) {
        click(activity.getWindow().getDecorView(), idName);
    }

    /** Taps the view of that id name on the map's top page and lets two seconds go by. */
    public static void tap(MapsActivity maps, String idName) {
        tapOn(find(top(maps).getView(), idName));
    }

    /** A finger's tap on the words the view shows, then two seconds go by. */
    public static void tapOn(View words) {
        touch(words);
        idle(2);
    }

    /** A finger down in the middle of the map, away from its buttons: the map stops following me. */
    public static void touchMap(MapsActivity maps) {
        View map = (View) find(maps.getWindow().getDecorView(), "location").getParent().getParent();
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2, 0));
    }

    /** The page or list that holds the view swiped till the view shows whole, then a finger on it. */
    public static void tapShown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tapOn(view);
    }

    /** A finger laid on the middle of the view, moved slowly by dy px (up when less than 0) and lifted, then two seconds go by. */
    public static void swipe(View view, int dy) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 100, action, x, y + dy * Math.min(i, 10) / 10f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(2);
    }

    /** The names of the places that a result list page lists, in its order. */
    public static List<String> listed(BasePage page) {
        ListView rows = ((PullToRefreshListView) find(page.getView(), "pull_refresh_list")).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof PoiItem) {
                names.add(((PoiItem) rows.getAdapter().getItem(i)).name);
            }
        }
        return names;
    }

    /** A finger on the middle of the view, then the main looper runs. */
    private static void touch(View view) {
        press(view);
        idle();
    }

    /**
     * A finger on the middle of the view: a touch, down and up, sent to the window that holds it, so
     * whatever lies there on screen takes it. The view must show on the screen, not at 0 px.
     */
    public static void press(View view) {
        idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("not on the screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && x < window.getWidth() && y < window.getHeight() && at[0] >= 0 && at[1] >= 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The first view under the root that shows the text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under the root of that type. */
    public static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next activity the app starts, perhaps from work off the main thread; it must be of the type given. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = waitFor(() -> {
            Intent next;
            do {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
            return next;
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** That activity, created as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        idle();
        return activity;
    }

    /**
     * Signs the account in as the user does: personal centre, log in, the account and a password
     * typed on the sign-in page, log in, then back to the map.
     */
    public static void signIn(MapsActivity maps, String account) {
        tap(maps, "to_personal");
        tap(maps, "user_center_login");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(maps);
        Activity login = next(LoginActivity.class);
        View page = login.getWindow().getDecorView();
        ((TextView) withHint(page, "Account")).setText(account);
        ((TextView) withHint(page, "Password")).setText("secret");
        touch(withText(page, "Log in"));
        assertTrue(login.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(maps);
        idle();
        tap(maps, "user_center_close");
    }

    /** The first view under the root that shows the hint. */
    public static View withHint(View view, String hint) {
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The way from my location by the mode of that tab (its id name): the Route button, the tab, the
     * end typed on the input page; the route page searches on the way back.
     */
    public static void route(MapsActivity maps, String modeTab, String end) {
        tap(maps, "route");
        tap(maps, modeTab);
        tap(maps, "EditText_navsearch_end");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText(end);
        tap(maps, "tv_searchbox_history_search");
    }

    /**
     * An outside link opened on the device: the launcher screen takes it, and the map's activity is
     * handed each page it starts, as Android would, until none is left and a page of that type is on top.
     */
    public static void openLink(MapsActivity maps, String link, Class<?> page) {
        GlobalConfig.getInstance().setAppFirstLaunch(false);
        Robolectric.buildActivity(WelcomeScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        waitFor(1, () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                ReflectionHelpers.callInstanceMethod(maps, "onNewIntent", ClassParameter.from(Intent.class, next));
            }
            return next == null && page.isInstance(top(maps));
        });
    }

    /** A route's end at a point of the map. */
    public static RouteNode2 node(String keyword, int x, int y) {
        RouteNode2 node = new RouteNode2();
        node.type = 1;
        node.keyword = keyword;
        node.pt = new Point(x, y);
        return node;
    }
}
