package com.baidu.mapframework.util.task;

import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A request task, as the reverse geocode and discount hint loaders use it: it waits for its own
 * answer among the notifications of a shared observable, or gives up after its timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableTaskTest {

    static class Results extends Observable {
        void publish(Object result) {
            setChanged();
            notifyObservers(result);
        }
    }

    /** asks for result type 11 and turns it into text; a cancel reports the timeout flag */
    static class AddressTask extends ObservableTask {
        final List<String> events;

        AddressTask(Results results, TaskCallback<String> callback, long timeoutMs, List<String> events) {
            super(results, callback, timeoutMs);
            this.events = events;
        }

        @Override
        protected void sendRequest() {
            events.add("request");
        }

        @Override
        protected boolean isMatch(Observable o, Object arg) {
            return Integer.valueOf(11).equals(arg);
        }

        @Override
        protected Object parseResult(Object e) {
            return "address for " + e;
        }

        @Override
        protected void onCancel(boolean isTimeout) {
            notifyFailure("cancelled, timeout=" + isTimeout);
        }
    }

    static class Callback implements TaskCallback<String> {
        String success;
        String failure;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFailure(String result) {
            failure = result;
        }
    }

    /** The answer is parsed on a worker thread and handed back on the main thread. */
    private static void idleUntil(Callback callback) throws Exception {
        waitFor(() -> callback.success != null || callback.failure != null);
    }

    @Test
    public void onlyTheMatchingNotificationCompletesTheTask() throws Exception {
        Results results = new Results();
        List<String> events = new ArrayList<>();
        Callback callback = new Callback();
        new AddressTask(results, callback, 0, events).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("request"), events);

        results.publish(4);
        results.publish(11);
        idleUntil(callback);

        assertEquals("address for 11", callback.success);
        assertNull(callback.failure);

        // a message sent with the request is delivered, and the task still waits for its answer
        Callback told = new Callback();
        new AddressTask(results, told, 0, events) {
            @Override
            protected void sendRequest() {
                notifyFailure("sent");
            }
        }.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", told.failure);
        results.publish(11);
        waitFor(() -> told.success != null);
        assertEquals("address for 11", told.success);
    }

    @Test
    public void noAnswerWithinTheTimeoutCancelsAndReportsFailure() throws Exception {
        Results results = new Results();
        Callback callback = new Callback();
        new AddressTask(results, callback, 300, new ArrayList<>()).execute();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(callback);

        assertEquals("cancelled, timeout=true", callback.failure);
        results.publish(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(callback.success);
        assertTrue(results.countObservers() == 0);
    }
}
