package com.baidu.baidumaps.setting.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;

import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, from the personal centre's settings: the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void aboutShowsTheAppsVersion() {
        MapsActivity maps = startMap();
        click(maps, "to_personal");
        click(maps, "go_to_setting");
        click(maps, "set_about_layout");
        assertEquals(AboutPage.class, top(maps).getClass());
        assertEquals("Android版本-1.0.0", text(top(maps).getView(), "set_about_version"));
    }
}
