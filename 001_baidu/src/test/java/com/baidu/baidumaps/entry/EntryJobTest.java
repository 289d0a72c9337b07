package com.baidu.baidumaps.entry;

import static com.baidu.baidumaps.Steps.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceShortcut;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.components.street.page.StreetscapePage;
import com.baidu.components.street.state.StreetState;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Stack;

/**
 * Entry commands: an outside app's map link, a street view link, a home-screen shortcut, a push
 * notification and an unknown or broken command reach the map through the launcher screen and
 * EntryController.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MapsActivity> maps;

    @Test
    public void eachCommandOpensItsPageOrFallsBackToTheMap() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        System.setProperty(LocationClient.FIX_PROPERTY, "39.9151,116.4040,25");
        GlobalConfig.getInstance().setAppFirstLaunch(false);

        // an outside app's link resolves to the launcher screen, which hands it on to the map
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdapp://map/marker?location=39.9,116.4&title=天安门&content=东长安街"));
        assertEquals(WelcomeScreen.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(WelcomeScreen.class, link).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), started.getComponent().getClassName());
        maps = Robolectric.buildActivity(MapsActivity.class, started).setup();
        Bundle marker = open(PoiDetailMapPage.class);
        assertEquals("天安门", marker.getString("poi_name"));
        assertEquals(12957589, marker.getInt("poiX"), 10);

        // the home-screen shortcut to go home by bus: the bus route, which first asks where home is
        CommonPlaceShortcut.addShortcut(app, "回家", "home", "公交");
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        maps.newIntent(shortcut);
        open(ShortcutSettingPage.class);
        Stack<Page> pages = maps.get().getPageStack();
        assertEquals(1, ((BasePage) pages.get(pages.size() - 2)).getArguments().getInt("route_type"));

        // a push message's notification, its link a command
        CloudConfigManager.getInstance().putConfig("push", new JSONObject("{'enable':'1'}"));
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        push.putExtra("message", ("{'aps':{'alert':'周边美食'},'ext':{'t':'link',"
                + "'l':'baidumap://map/place/nearby?query=美食'}}").getBytes("UTF-8"));
        app.sendBroadcast(push);
        idle(2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        maps.newIntent(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals("我的位置", open(NearbyPage.class).getString("NearByName"));

        // an outside app's bus route between two points given as coordinates: the plan between them
        maps.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "baidumap://map/direction?origin=39.7239,116.4051&destination=39.7242,116.3857&mode=transit&region=北京")));
        open(RouteResultBusPage.class);
        assertEquals("1路", Steps.text(((BasePage) maps.get().getPageStack().peek()).getView(), "ItemTitle"));

        // a street view link opens the panorama facing as the link says, once viewing off Wi-Fi is accepted
        maps.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/streetscape?panotype=street&panoid=pano1&heading=135&pitch=-20")));
        idle(2);
        Steps.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "positiveButton");
        open(StreetscapePage.class);
        assertEquals("pano1", StreetState.getInstance().streetId);
        assertEquals(135, StreetState.getInstance().rotation);
        assertEquals(-70, StreetState.getInstance().tilt);

        // a command this version doesn't know, and one that lacks what it needs, end on the map
        maps.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/taxi?from=x")));
        open(MapFramePage.class);
        assertEquals(app.getString(com.baidu.BaiduMap.customGear.R.string.please_update_version),
                ShadowToast.getTextOfLatestToast());
        maps.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/marker?location=39.9,116.4")));
        open(MapFramePage.class);
        assertEquals(app.getString(com.baidu.BaiduMap.customGear.R.string.parse_error),
                ShadowToast.getTextOfLatestToast());
    }

    /** The page on top once the entry has run, which must be of the given class; its arguments. */
    private Bundle open(Class<?> page) {
        idle(2);
        BasePage top = (BasePage) maps.get().getPageStack().peek();
        assertEquals(page, top.getClass());
        return top.getArguments();
    }
}
