package com.baidu.components.street.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.components.street.page.StreetscapePage;
import com.baidu.components.street.state.StreetState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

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
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        click(top().getView(), "to_personal");
        click(top().getView(), "btn_user_center_tool_btn4");
        assertTrue(top() instanceof UserCenterWebViewPage);

        WebView web = webView(top().getView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdapi://streetscape?x=12958160&y=4825907&sid=pano1&movedir=90&pitch=10");
        idle();
        Dialog noWifi = ShadowDialog.getLatestDialog();
        click(noWifi.getWindow().getDecorView(), "positiveButton");

        assertTrue(top() instanceof StreetscapePage);
        StreetState street = StreetState.getInstance();
        assertEquals("usercenter", street.panoTitle);
        assertEquals(12958160, street.centerX, 0);
        assertEquals(4825907, street.centerY, 0);
        assertEquals("pano1", street.tileId);
        assertEquals(90, street.zoomIndex);
    }

    private Fragment top() {
        return (Fragment) maps.getPageStack().peek();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(View root, String id) {
        root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()))
                .performClick();
        idle();
    }
}
