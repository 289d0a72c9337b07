package com.baidu.baidumaps.share;

import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.openLink;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.GridView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.components.uploadpic.fragment.UploadPicturesJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Short links: a place's share asks the engine for its short link, which the share screen offers
 * and its message cell hands to the messaging app; a short link from outside opens the place it
 * was made for.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortLinkJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlaceIsSharedByItsShortLinkAndAnOutsideShortLinkOpensItsPlace() {
        // the device's messaging app
        ResolveInfo messaging = new ResolveInfo();
        messaging.activityInfo = new ActivityInfo();
        messaging.activityInfo.packageName = "com.android.mms";
        messaging.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), messaging);
        MapsActivity maps = startMap();
        UploadPicturesJobTest.openPlace(maps, "故宫");

        // the place page's share link; the share screen's message cell hands its text to the messaging app
        WebView page = first(top(maps).getView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bdapi://share");
        Intent share = waitFor(1, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(SocialShareSelectActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        SocialShareSelectActivity screen = Robolectric.buildActivity(SocialShareSelectActivity.class, share)
                .setup().get();
        SmsShareItem sms = (SmsShareItem) share.getParcelableArrayListExtra("intent_share_list_key").get(3);
        assertTrue(sms.getContent(), sms.getContent().contains("故宫博物院") && sms.getContent().contains("http://j.map.example/s1"));
        GridView cells = (GridView) screen.findViewById(R.id.gv_list);
        tapOn(cells.getChildAt(3));
        Intent message = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity", message.getComponent().getClassName());
        assertEquals(sms.getContent(), message.getStringExtra("sms_body"));

        // back on the map, a short link from outside, on the short-link host the app opens: the
        // map's activity is handed each page it starts, as Android would, until the place shows
        // (listed in the data after 银锭桥胡同茶舍, a place without a uid)
        home(maps);
        String host = null;
        for (IntentFilter filter : shadowOf(app.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(app, WelcomeScreen.class))) {
            for (int i = 0; i < filter.countDataAuthorities(); i++) {
                if (filter.getDataAuthority(i).getHost().startsWith("j.map.")) {
                    host = filter.getDataAuthority(i).getHost();
                }
            }
        }
        openLink(maps, "http://" + host + "/Qx7pA", PoiDetailMapPage.class);
        idle(1);
        assertEquals("故宫博物院", text(top(maps).getView(), "tv_poidetail_itemtitle"));

        // a geo link to another place while that place shows: the page shows the new place
        openLink(maps, "geo:39.8822,116.4066(天坛)", PoiDetailMapPage.class);
        assertEquals("天坛", text(top(maps).getView(), "tv_poidetail_itemtitle"));
        // and one written with full-width comma and brackets
        openLink(maps, "geo:39.9163，116.3972（故宫）", PoiDetailMapPage.class);
        assertEquals("故宫", text(top(maps).getView(), "tv_poidetail_itemtitle"));
    }
}
