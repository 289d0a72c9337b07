package com.baidu.baidumaps.promote;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.game.standin.GameServerStandIn;
import com.baidu.baidumaps.game.view.GamePage;
import com.baidu.baidumaps.promote.standin.PromoteServerStandIn;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.util.BitmapProviderTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Promotions of my city: the start-up popup after the location tip, and the banner of my location's page, both leading to the game. */
@RunWith(RobolectricTestRunner.class)
public class PromoteJobTest {

    @Test
    public void thePopupAndTheBannerOfMyCityLeadToTheGame() throws Exception {
        PromoteServerStandIn.start();
        GameServerStandIn.start();
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        // the promotions of my city and their picture come while the location tip is shown
        File picture = new File(BitmapProviderTask.getFullPathImageName(
                System.getProperty("com.baidu.baidumaps.promote.server") + "/operate/popup.png"));
        waitFor(1, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> decodes(picture));
        // closing the location tip, the start-up tips go on to the popup
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "negativeButton");
        View popup = waitFor(1, () -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "周末挖宝"))
                .getRootView();
        tapOn(withText(popup, "去挖宝"));
        assertEquals(GamePage.class, top(maps).getClass());
        maps.onBackPressed();
        idle(1);

        // my location's page shows the banner
        Steps.touchMap(maps);
        click(maps, "location");
        click(maps, "rl_content");
        // the list swiped up to the banner under its tabs
        tapShown(withText(top(maps).getView(), "周末挖宝，赢取好礼"));
        assertEquals(GamePage.class, top(maps).getClass());
    }

    /** Whether the picture is whole on the device (it may still be being written). */
    private static boolean decodes(File picture) {
        try (FileInputStream in = new FileInputStream(picture)) {
            return picture.length() > 0 && BitmapFactory.decodeStream(in) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
