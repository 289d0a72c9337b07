package com.baidu.baidumaps.setting.page;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, reached from the personal centre: a switch shows its stored state and keeps a change. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private View root;

    @Test
    public void theThreeDGestureSwitchStartsOnAndATurnOffIsKeptAndApplied() {
        MapsActivity maps = startMap();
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
        idle(1);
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
        idle(1);
    }
}
