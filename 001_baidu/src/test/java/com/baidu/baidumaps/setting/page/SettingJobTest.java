package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** Settings, reached from the personal centre: a switch shows its stored state and keeps a change. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private View root;

    @Test
    public void theThreeDGestureSwitchStartsOnAndATurnOffIsKeptAndApplied() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        idle();
        root = maps.getWindow().getDecorView();
        click(R.id.to_personal);
        click(R.id.go_to_setting);
        assertEquals(SettingPage.class, maps.getPageStack().peek().getClass());
        assertEquals(R.drawable.set_checkin_icon, threeDIcon());

        click(R.id.set_threed_layout);
        assertEquals(R.drawable.set_checkout_icon, threeDIcon());
        assertFalse(GlobalConfig.getInstance().isOpen3D());

        // leaving and coming back reads the stored value
        maps.onBackPressed();
        idle();
        click(R.id.go_to_setting);
        assertEquals(R.drawable.set_checkout_icon, threeDIcon());
    }

    private int threeDIcon() {
        ImageView check = (ImageView) root.findViewById(R.id.set_threed_layout)
                .findViewById(R.id.iv_listitem_multiline_right_image);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
