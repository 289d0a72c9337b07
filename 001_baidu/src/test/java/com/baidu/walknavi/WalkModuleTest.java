package com.baidu.walknavi;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.walknavi.util.jar.JarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The walk module ships with the app: its asset opens the walk guidance page to users. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkModuleTest {

    @Test
    public void theShippedModuleLetsTheGuidancePageOpen() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        assertTrue(JarUtils.getAsJar());
    }
}
