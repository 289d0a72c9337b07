package com.baidu.components.uploadpic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.UploadPicNavigator;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/**
 * Uploading pictures of a place, as its detail page opens it: a photo taken with the camera joins
 * the photo wall; uploading needs a signed-in user, so with nobody signed in it opens the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPicturesJobTest {

    private MapsActivity maps;

    /** One test: the app starts once per process. */
    @Test
    public void aPhotoTakenForAPlaceIsUploadedOnlyAfterSigningIn() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        // a place with no id has nothing to upload to
        UploadPicNavigator.navigateToUploadPic(null, "美食");
        idle();
        assertFalse(top() instanceof UploadPicFragment);

        UploadPicNavigator.navigateToUploadPic("poi-1", "美食");
        idle();
        assertTrue(top() instanceof UploadPicFragment);
        assertEquals("poi-1", UploadState.albumPath);
        View upload = find(top().getView(), "bnav_rg_location_layout");
        assertFalse(upload.isEnabled());

        click(top().getView(), "btn_takephoto");
        Intent camera = shadowOf(maps).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(maps).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, UploadState.picUrls.size());
        assertTrue(upload.isEnabled());

        upload.performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(top() instanceof UploadPicFragment);
    }

    private Fragment top() {
        return (Fragment) maps.getPageStack().peek();
    }

    private static View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(View root, String id) {
        find(root, id).performClick();
        idle();
    }
}
