package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.standin.PlaceServerStandIn;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/**
 * Adding a place, from the feedback page's link: the send button waits for a name, an address and a
 * category; sent with a facade photo, the place server keeps the photo, then the place, and the
 * page goes back; the same place sent again is refused, and the page offers to retry.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceJobTest {

    private MapsActivity maps;

    @Test
    public void aPlaceWithItsPhotoIsKeptAndTheSamePlaceAgainIsRefused() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.915,116.404");
        PlaceServerStandIn server = PlaceServerStandIn.start();
        try {
            maps = startMap();
            fill();
            // a facade photo from the gallery: the photo tap opens the chooser, closed till then
            assertFalse(find(top(maps).getView(), "item_gallery").isShown());
            // the photo area's words, tapped, reach its tap
            tapOn(withText(top(maps).getView(), maps.getString(R.string.shop_no_photo_label)));
            assertTrue(find(top(maps).getView(), "item_gallery").isShown());
            tap(maps, "item_gallery");
            Intent pick = shadowOf(maps).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri photo = Uri.parse("content://media/external/images/media/7");
            shadowOf(maps.getContentResolver()).registerInputStream(photo,
                    new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}));
            shadowOf(maps).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals(View.VISIBLE, find(top(maps).getView(), "iv_delete_pic").getVisibility());

            tap(maps, "title_btn_right");
            waitFor(() -> top(maps) instanceof WebShellPage);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

            // the same place again: the server refuses it, and the page stays with a retry dialog
            fill();
            tap(maps, "title_btn_right");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BMAlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(AddPoiPage.class, top(maps).getClass());
        } finally {
            server.stop();
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }

    /** From the map to the add-a-place page, name, address and category filled in. */
    private void fill() {
        if (!(top(maps) instanceof WebShellPage)) {
            tap(maps, "to_personal");
            // the tools card's feedback item, the personal centre's list dragged to its end
            ListView tools = (ListView) find(top(maps).getView(), "el_list");
            tools.setSelection(tools.getCount() - 1);
            idle(1);
            tapOn(withText(tools, maps.getString(R.string.user_feedback)));
        }
        WebView web = (WebView) find(top(maps).getView(), "WebView_webshell");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapi://gopage?page=AddPoiPage"));
        idle(1);
        assertEquals(AddPoiPage.class, top(maps).getClass());
        ((EditText) find(top(maps).getView(), "shop_name_content")).setText("老街咖啡");
        ((EditText) find(top(maps).getView(), "shop_addr_content")).setText("东城区老街1号");
        assertFalse(find(top(maps).getView(), "title_btn_right").isEnabled());

        // the category's words, tapped, reach the category page
        TextView category = (TextView) find(top(maps).getView(), "shop_category_content");
        assertEquals("Shop category container", category.getHint().toString());
        tapOn(category);
        ListView categories = (ListView) find(top(maps).getView(), "category_list");
        tapOn(first(categories.getChildAt(1), TextView.class));
        assertEquals(AddPoiPage.class, top(maps).getClass());
        assertEquals("老街咖啡", text(top(maps).getView(), "shop_name_content"));
        assertTrue(find(top(maps).getView(), "title_btn_right").isEnabled());
    }
}
