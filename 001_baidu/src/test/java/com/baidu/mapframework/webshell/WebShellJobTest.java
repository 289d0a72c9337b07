package com.baidu.mapframework.webshell;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.openLink;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The web shell, the in-app web page opened from the map: it loads its address in the WebView, and
 * a page's command link (bdapi://nearbysearch?wd=...) runs the nearby search around my location
 * and opens its result list.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShellJobTest {

    @Test
    public void thePageLoadsItsAddressAndANearbySearchLinkSearchesAroundMe() {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        // an outside link to a web page: the cost sharing link opens it in the web shell
        openLink(maps, "baidumap://map/cost_share?url=" + Uri.encode("http://life.example/cost"), WebShellPage.class);
        idle(1);
        WebView web = (WebView) find(top(maps).getView(), "WebView_webshell");
        // the address is loaded with the phone's parameters after its "?"
        assertEquals("http://life.example/cost?" + SysOSAPIv2.getInstance().getPhoneInfoUrl(),
                shadowOf(web).getLastLoadedUrl());
        // a phone link on a phone with no app to call it: the shell keeps the link and the app runs on
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // the page's link shares it to WeChat with its picture: the share screen is started
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapi://shareCost?src=weixin"
                + "&title=AA&text=BB&url=http://life.example/cost&imageSource=http://life.example/cost.png"));
        Intent share = waitFor(1, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", share.getAction());

        // a link for what isn't around me ends with the search's message, the spinner gone
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, "bdapi://nearbysearch?wd=%E4%B9%A6%E5%BA%97"));
        waitFor(1, () -> "未搜索到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinning());

        // the page follows a command link: the shell keeps it and searches around me for "天安门"
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, "bdapi://nearbysearch?wd=%E5%A4%A9%E5%AE%89%E9%97%A8"));
        PoiResult found = waitFor(1, () -> (PoiResult) SearchResolver.getInstance()
                .queryMessageLiteResult(ResultKey.PoiList));
        assertEquals(2, found.getContentsCount());
        assertEquals("天安门", found.getContents(0).getName());
        assertEquals("天安门东", found.getContents(1).getName());
        waitFor(1, () -> top(maps) instanceof PoiListPage);
    }
}
