package com.baidu.components.monitor.data.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.components.monitor.data.callback.PupilListCallback;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.result.GetPupilListResult;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.GEOFence;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.model.message.ApplyMessage;
import com.baidu.components.monitor.model.message.FenceMessage;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.components.monitor.model.message.SOSMessage;
import com.json.convert.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The monitor's lists come from the engine as JSON (the shadowed engine answers from its store) and
 * are parsed into the models by MonitorPlatformClient; requests go through MonitorBridge and come
 * back to their listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlatformClientTest {

    @Test
    public void pupilListCarriesStateAndFences() {
        List<Pupil> pupils = MonitorPlatformClient.getInstance().getPupilList();

        assertEquals(1, pupils.size());
        Pupil pupil = pupils.get(0);
        assertEquals("p1", pupil.getId());
        assertEquals(12958160, pupil.getLocX());
        assertEquals(80, pupil.getPower());
        GEOFence fence = pupil.getFence().get(0);
        assertEquals(7, fence.getGid());
        assertEquals(500, fence.getRadius());
        assertEquals(1, fence.getOpen());
        assertEquals("m1", MonitorPlatformClient.getInstance().getMonitorList().get(0).getId());
    }

    @Test
    public void messagesAreTypedByTheirTypeAndNewestFirst() {
        List<IMessage> messages = MonitorPlatformClient.getInstance().getAllMessages();

        assertEquals(3, messages.size());
        assertTrue(messages.get(0) instanceof ApplyMessage);
        assertTrue(messages.get(1) instanceof FenceMessage);
        assertTrue(messages.get(2) instanceof SOSMessage);
        assertEquals("妈妈申请关注你的位置\n附加消息：hi", messages.get(0).displayStr());
        assertEquals("小明离开围栏", messages.get(1).displayStr());
    }

    @Test
    public void fenceMessageUpdatesThePupilWithTheSameId() {
        RequestResult result = new RequestResult(1, 33, 0);
        result.setData(new JsonConverter().fromJson(MonitorBridge.getInstance().getSlaveList(), GetPupilListResult.class));
        final List<Pupil> notified = new ArrayList<Pupil>();
        PupilListCallback listener = new PupilListCallback() {
            @Override
            public void onPupils(List<Pupil> pupils) {
                notified.clear();
                notified.addAll(pupils);
            }
        };
        PupilDataManager.getInstance().addPupilChangeListener(listener);
        try {
            PupilDataManager.getInstance().onResult(result);
            FenceMessage message = (FenceMessage) MonitorPlatformClient.getInstance().getAllMessages().get(1);

            PupilDataManager.getInstance().onFenceMessage(message);

            assertEquals(1700000300, notified.get(0).getTs());
        } finally {
            PupilDataManager.getInstance().removePupilChangeListener(listener);
        }
    }

    @Test
    public void aFenceIsAddedChangedAndRemovedThroughItsRequests() {
        final List<Integer> errors = new ArrayList<Integer>();
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                errors.add(result.getErrorCode());
            }
        };
        MonitorPlatformClient client = MonitorPlatformClient.getInstance();
        client.addFence("p1", "家", 12958100, 4825800, "东城区", 300, 8, 20, 0, listener);
        shadowOf(Looper.getMainLooper()).idle();
        GEOFence fence = client.getPupilList().get(0).getFence().get(1);
        assertEquals(300, fence.getRadius());
        assertEquals("东城区", fence.getAddr());

        client.updateFence("p1", fence.getGid(), "家", 12958100, 4825800, "东城区", 600, 8, 20, 0, 0, listener);
        client.deleteFence("p1", 99, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, client.getPupilList().get(0).getFence().get(1).getRadius());
        assertEquals(0, client.getPupilList().get(0).getFence().get(1).getOpen());

        client.deleteFence("p1", fence.getGid(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, client.getPupilList().get(0).getFence().size());
        assertEquals(Arrays.asList(0, 0, 11, 0), errors);
    }
}
