package com.baidu.baidumaps.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.share.carconnect.bluetooth.SendToLexusTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Send to car: the screen an outside send-to-car intent opens, with the place it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String target(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void sendToCarOpensTheBluetoothScreenForThePlace() {
        Bundle poi = new Bundle();
        poi.putString("poi_name", "西单");
        poi.putString("poi_addr", "西城区");
        poi.putInt("poiX", 12956000);
        poi.putInt("poiY", 4825950);
        Intent intent = new Intent("baidumaps.intent.action.SENDTOLEXUS");
        intent.putExtra("com.baidu.BaiduMap.POI_BUNDLE", poi);
        assertEquals(SendToLexusTask.class.getName(), target(intent));

        SendToLexusTask screen = Robolectric.buildActivity(SendToLexusTask.class, intent).setup().get();
        assertEquals("西单", ((TextView) screen.findViewById(R.id.tv_poiname)).getText().toString());
        assertEquals("西城区", ((TextView) screen.findViewById(R.id.tv_poiaddress)).getText().toString());
    }
}
