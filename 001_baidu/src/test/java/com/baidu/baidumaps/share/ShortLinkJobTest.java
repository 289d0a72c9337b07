package com.baidu.baidumaps.share;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.openLink;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Short links: a place's share asks the engine for its short link, which the share screen offers;
 * a short link from outside opens the place it was made for.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortLinkJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlaceIsSharedByItsShortLinkAndAnOutsideShortLinkOpensItsPlace() {
        MapsActivity maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("故宫");
        tap(maps, "tv_searchbox_history_search");
        ListView rows = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, 0);
        idle(2);

        // the place page's share link
        WebView page = first(top(maps).getView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bdapi://share");
        Intent share = waitFor(1, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(SocialShareSelectActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Robolectric.buildActivity(SocialShareSelectActivity.class, share).setup();
        SmsShareItem sms = (SmsShareItem) share.getParcelableArrayListExtra("intent_share_list_key").get(3);
        assertTrue(sms.getContent(), sms.getContent().contains("故宫博物院") && sms.getContent().contains("http://j.map.example/s1"));

        // back on the map, a short link from outside, on the short-link host the app opens: the
        // map's activity is handed each page it starts, as Android would, until the place shows
        while (!(top(maps) instanceof MapFramePage)) {
            maps.onBackPressed();
            idle(2);
        }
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
    }
}
