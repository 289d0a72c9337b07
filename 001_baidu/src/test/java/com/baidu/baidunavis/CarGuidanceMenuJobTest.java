package com.baidu.baidunavis;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The guidance menu: view route, route plan and search around, each back to the car. */
@RunWith(RobolectricTestRunner.class)
public class CarGuidanceMenuJobTest {

    private static View openMenu(View root) {
        click(root, "bnav_rg_btn_more");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /** Searches the key around the car; the answer shown, one place a line. */
    private static String searchAround(View root, String key) {
        String before = text(root, "bnav_rg_space_search_result");
        ((EditText) find(root, "bnav_rg_space_search_key")).setText(key);
        click(root, "bnav_rg_space_search_btn");
        waitFor(() -> !text(root, "bnav_rg_space_search_result").equals(before));
        return text(root, "bnav_rg_space_search_result");
    }

    @Test
    public void theMenusItemsShowTheRouteItsPreviewAndASearchAround() throws Exception {
        BNRouteGuideActivity page = CarNavigationJobTest.guide();
        View root = page.getWindow().getDecorView();
        RouteGuideFSM fsm = RouteGuideFSM.getInstance();

        // view route: the route's legs over the map, their back button back to the car
        tapOn(withText(openMenu(root), "Rg menu route detail btn"));
        assertEquals("RouteDetail", fsm.getCurrentState());
        View details = find(root, "bnav_rg_route_details_container");
        assertTrue(details.isShown());
        assertFalse(find(root, "bnav_rg_turn_info_panel").isShown());
        assertTrue(withText(details, "西单 1660米").isShown());
        tapOn(withText(details, "Rg nav dialog cancel"));
        assertEquals("Car3D", fsm.getCurrentState());
        assertFalse(details.isShown());
        assertTrue(find(root, "bnav_rg_turn_info_panel").isShown());
        assertTrue(find(root, "bnav_rg_btn_more").isShown());

        // route plan: the whole route in view; the full view button again goes back to the car
        tapOn(withText(openMenu(root), "Rg menu route plan btn"));
        assertEquals("Fullview", fsm.getCurrentState());
        assertTrue(BNRouteGuider.getInstance().isBrowseStatus());
        click(root, "bnav_rg_btn_fullview");
        assertEquals("Car3D", fsm.getCurrentState());
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus());

        // search around: a search box in place of the turns, searched around the car at Tiananmen
        tapOn(withText(openMenu(root), "Rg menu space search btn"));
        assertEquals("SpaceSearch", fsm.getCurrentState());
        assertTrue(find(root, "bnav_rg_space_search_panel").isShown());
        assertFalse(find(root, "bnav_rg_turn_info_panel").isShown());
        assertFalse(find(root, "bnav_rg_btn_more").isShown());
        assertEquals("天安门\n天安门东", searchAround(root, "天安门"));
        assertEquals("Rg space search none", searchAround(root, "加油站"));
        click(root, "bnav_rg_btn_location");
        assertEquals("Car3D", fsm.getCurrentState());
        assertFalse(find(root, "bnav_rg_space_search_panel").isShown());
        assertTrue(find(root, "bnav_rg_btn_more").isShown());

        // the buttons under the map: road conditions on, then the route planned afresh
        tapOn(withText(root, "Rg menu its switch"));
        assertEquals("Rg its history is on", ShadowToast.getTextOfLatestToast());
        tapOn(withText(root, "Rg btn net refresh"));
        assertEquals("Rg recalc ok", ShadowToast.getTextOfLatestToast());

        // search around from the route's preview: the location button goes back to the car too
        tapOn(withText(openMenu(root), "Rg menu route plan btn"));
        tapOn(withText(openMenu(root), "Rg menu space search btn"));
        assertEquals("SpaceSearch", fsm.getCurrentState());
        click(root, "bnav_rg_btn_location");
        assertEquals("Car3D", fsm.getCurrentState());
    }
}
