package com.baidu.baidunavis;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full view button shows the whole route; the location button brings the map back to the car. */
@RunWith(RobolectricTestRunner.class)
public class CarGuidanceFullViewJobTest {

    private static int icon(View root, String button) {
        return shadowOf(((Button) find(root, button)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void theFullViewButtonShowsTheWholeRouteAndTheLocationButtonGoesBackToTheCar() throws Exception {
        BNRouteGuideActivity page = CarNavigationJobTest.guide();
        View root = page.getWindow().getDecorView();
        assertEquals(R.drawable.nsdk_drawable_rg_ic_car3d, icon(root, "bnav_rg_btn_location"));

        click(root, "bnav_rg_btn_fullview");
        assertEquals("Fullview", RouteGuideFSM.getInstance().getCurrentState());
        assertTrue(BNRouteGuider.getInstance().isBrowseStatus());
        assertEquals(R.drawable.nsdk_drawable_rg_ic_fullview_off, icon(root, "bnav_rg_btn_fullview"));
        assertEquals(R.drawable.nsdk_drawable_rg_ic_north2d, icon(root, "bnav_rg_btn_location"));

        click(root, "bnav_rg_btn_location");
        assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus());
        assertEquals(R.drawable.nsdk_drawable_rg_ic_fullview, icon(root, "bnav_rg_btn_fullview"));
        assertEquals(R.drawable.nsdk_drawable_rg_ic_car3d, icon(root, "bnav_rg_btn_location"));
        assertTrue(find(root, "bnav_rg_turn_info_panel").isShown());
    }
}
