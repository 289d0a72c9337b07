package com.baidu.baidumaps.setting.page;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // nobody signed in: no logout button
        assertFalse(root.findViewById(R.id.btn_logout).isShown());
        assertEquals(R.drawable.set_checkin_icon, threeDIcon());

        click(R.id.set_threed_layout);
        assertEquals(R.drawable.set_checkout_icon, threeDIcon());
        assertFalse(GlobalConfig.getInstance().isOpen3D());

        // leaving and coming back reads the stored value
        maps.onBackPressed();
        idle(1);
        click(R.id.go_to_setting);
        assertEquals(R.drawable.set_checkout_icon, threeDIcon());

        // resetting the map forgets the storage chosen earlier
        StorageSettings storages = StorageSettings.getInstance();
        storages.setPreferredStorage(maps, storages.getAllStorages().get(0));
        click(R.id.set_re_layout);
        Steps.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "positiveButton");
        waitFor(() -> "百度地图重置成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(storages.getPreferredStorage(maps));

        // the screen kept on: a new start of the map keeps its window on
        click(R.id.set_keep_layout);
        MapsActivity again = startMap();
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    private int threeDIcon() {
        ImageView check = (ImageView) root.findViewById(R.id.set_threed_layout)
                .findViewById(R.id.iv_listitem_multiline_right_image);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /** The page scrolled to the view, as a swipe does, and a tap on it. */
    private void click(int id) {
        Steps.tapShown(root.findViewById(id));
    }
}
