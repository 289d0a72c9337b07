package com.baidu.components.street.controller;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.components.street.page.StreetscapePage;
import com.baidu.components.street.state.StreetState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Street view from the user centre: the panorama recommendations page opens a panorama's link in
 * the street view page, at the link's place, once the user accepts viewing it without Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class StreetViewJobTest {

    private MapsActivity maps;

    /** One test: the app starts once per process. */
    @Test
    public void aRecommendedPanoramaOpensAtItsPlaceAfterTheNoWifiQuestion() {
        maps = startMap();
        tap(maps, "to_personal");
        // the personal centre's street view tool
        tapShown(find(top(maps).getView(), "btn_user_center_tool_btn4"));
        assertTrue(top(maps) instanceof UserCenterWebViewPage);

        WebView web = first(top(maps).getView(), WebView.class);
        String link = "bdapi://streetscape?x=12958160&y=4825907&sid=pano1&movedir=90&pitch=10";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        idle(2);
        // the question dismissed with back is asked again on the next try
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.onBackPressed();
        idle();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        idle(2);
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "positiveButton");
        idle(2);

        assertTrue(top(maps) instanceof StreetscapePage);
        // the page's own opaque view where the panorama would be: nothing beneath shows through
        View panorama = ((ViewGroup) top(maps).getView()).getChildAt(0);
        assertTrue(panorama.isShown());
        assertEquals(PixelFormat.OPAQUE, panorama.getBackground().getOpacity());
        StreetState street = StreetState.getInstance();
        assertEquals("usercenter", street.fromSource);
        assertEquals(12958160, street.centerX, 0);
        assertEquals(4825907, street.centerY, 0);
        assertEquals("pano1", street.streetId);
        assertEquals(90, street.rotation);
    }
}
