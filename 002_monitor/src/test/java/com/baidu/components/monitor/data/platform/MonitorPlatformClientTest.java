package com.baidu.components.monitor.data.platform;

import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;

import com.baidu.components.monitor.data.callback.PupilListCallback;
import com.baidu.components.monitor.data.result.GetPupilListResult;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.model.message.FenceMessage;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.json.convert.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The pupils' list as the monitor's pages hear it: a fence message updates the pupil it names. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlatformClientTest {

    @Test
    public void fenceMessageUpdatesThePupilWithTheSameId() throws Exception {
        // the engine starts in the system's cache folder, which the app's start reads on its own thread
        waitFor(() -> SysOSAPIv2.getInstance().getOutputCache());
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

            assertEquals(message.getTs(), notified.get(0).getTs());
        } finally {
            PupilDataManager.getInstance().removePupilChangeListener(listener);
        }
    }
}
