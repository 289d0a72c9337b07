package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.webshell.WebShellPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal centre's entries behind sign-in, signed in: footprints, gifts and my orders open. */
@RunWith(RobolectricTestRunner.class)
public class SignedInUserCenterJobTest {

    @Test
    public void footprintsGiftsAndOrdersOpenForASignedInUser() {
        MapsActivity maps = startMap();
        signIn(maps, "gina");
        tap(maps, "to_personal");

        tap(maps, "my_travel");
        started(UserCenterFootmarkTask.class);

        tap(maps, "btn_user_center_treasure");
        assertEquals(WebShellPage.class, top(maps).getClass());
        assertTrue(top(maps).getPageArguments().getString("webview_url").contains("/api/page/gift/main?"));
        maps.onBackPressed();
        idle(1);
        assertEquals(UserCenterPage.class, top(maps).getClass());

        tap(maps, "my_order");
        assertEquals(MyOrderAccountCheckPage.class, top(maps).getClass());
    }
}
