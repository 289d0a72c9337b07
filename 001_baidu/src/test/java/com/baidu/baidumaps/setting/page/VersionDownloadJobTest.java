package com.baidu.baidumaps.setting.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Version update of an older build, from About (a process of its own: the app reads its version
 * once): the check offers the newest version, whose package is downloaded and handed to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VersionDownloadJobTest.OlderBuild.class)
public class VersionDownloadJobTest {

    @Test
    public void anOlderBuildDownloadsTheNewestVersionForTheInstaller() {
        MapsActivity maps = startMap();
        click(maps, "to_personal");
        click(maps, "go_to_setting");
        click(maps, "set_about_layout");
        click(maps, "check_version_update");
        // the mobile data question first, then the offer
        click(dialog("Flow hint title").getWindow().getDecorView(), "positiveButton");
        click(dialog("版本更新提示").getWindow().getDecorView(), "positiveButton");
        Intent install = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(2097152, new File(install.getData().getPath()).length());
    }

    /** The latest dialog once it shows the title. */
    private static Dialog dialog(String title) {
        return waitFor(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null
                ? ShadowDialog.getLatestDialog() : null);
    }

    /** The app installed at a build older than the newest version. */
    public static class OlderBuild extends BaiduMapApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).versionName = "0.9.0";
            super.onCreate();
        }
    }
}
