package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.baidumaps.ugc.usercenter.standin.UserCenterServerStandIn;
import com.baidu.mapframework.webshell.WebShellPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal centre signed in: its header shows the name and portrait that the user centre's
 * server answers; footprints list the user's comments; gifts and my orders open.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInUserCenterJobTest {

    @Test
    public void footprintsGiftsAndOrdersOpenForASignedInUser() throws Exception {
        UserCenterServerStandIn.start();
        MapsActivity maps = startMap();
        signIn(maps, "gina");
        tap(maps, "to_personal");
        UserCenterImageView head = (UserCenterImageView) find(top(maps).getView(), "user_info_user_head_icon");
        waitFor(1, () -> head.getmBitmap() != null);
        // the server's portrait for an account that has kept none (usercenter/portrait.png)
        assertEquals(0xff3d7ac8, head.getmBitmap().getPixel(24, 24));
        assertEquals("gina", text(top(maps).getView(), "user_info_name"));

        tapShown(find(top(maps).getView(), "my_travel"));
        ListView footprints = first(next(UserCenterFootmarkTask.class).getWindow().getDecorView(), ListView.class);
        waitFor(() -> footprints.getCount() == 2);
        idle();
        View row = footprints.getChildAt(0);
        assertEquals("景山咖啡厅", text(row, "item_name"));
        assertEquals("北京市东城区景山前街", text(row, "item_address"));
        assertEquals("咖啡不错，窗外就是景山", text(row, "item_comment"));
        assertEquals("￥45", text(row, "item_average_pay"));
        footprints.setSelection(1);
        idle(1);
        row = footprints.getChildAt(1 - footprints.getFirstVisiblePosition());
        assertEquals("故宫博物院", text(row, "item_name"));
        assertFalse(find(row, "item_comment").isShown());
        assertFalse(find(row, "item_average_pay").isShown());

        tapShown(find(top(maps).getView(), "btn_user_center_treasure"));
        assertEquals(WebShellPage.class, top(maps).getClass());
        assertTrue(top(maps).getPageArguments().getString("webview_url").contains("/api/page/gift/main?"));
        maps.onBackPressed();
        idle(1);
        assertEquals(UserCenterPage.class, top(maps).getClass());

        tapShown(find(top(maps).getView(), "my_order"));
        assertEquals(MyOrderAccountCheckPage.class, top(maps).getClass());
    }
}
