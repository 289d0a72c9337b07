package com.baidu.baidumaps.setting.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Version update, from About (the map made again in a living process): a check tells that this version is the newest and leaves no "checking" dialog. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateJobTest {

    @Test
    public void aCheckFromAboutSaysThisVersionIsTheNewest() {
        // the launcher opens the map again after it was destroyed, the process living on
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(startMap());
        MapsActivity maps = startMap();
        click(maps, "to_personal");
        click(maps, "go_to_setting");
        click(maps, "set_about_layout");
        assertEquals(AboutPage.class, maps.getPageStack().peek().getClass());

        click(maps, "check_version_update");
        waitFor(() -> "您目前的版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
