package com.baidu.components.uploadpic.fragment;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.UploadPicNavigator;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Uploading pictures of a place, as its detail page opens it: a photo taken with the camera joins
 * the photo wall; uploading needs a signed-in user, so with nobody signed in it opens the sign-in;
 * a photo of the wall opens in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPicturesJobTest {

    private MapsActivity maps;

    /** One test: the app starts once per process. */
    @Test
    public void aPhotoTakenForAPlaceIsUploadedOnlyAfterSigningIn() {
        maps = startMap();
        // a place with no id has nothing to upload to
        UploadPicNavigator.navigateToUploadPic(null, "美食");
        idle(2);
        assertFalse(top(maps) instanceof UploadPicFragment);

        UploadPicNavigator.navigateToUploadPic("poi-1", "美食");
        idle(2);
        assertTrue(top(maps) instanceof UploadPicFragment);
        assertEquals("poi-1", UploadState.albumPath);
        View upload = find(top(maps).getView(), "bnav_rg_location_layout");
        assertFalse(upload.isEnabled());

        tap(maps, "btn_takephoto");
        Intent camera = shadowOf(maps).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(maps).receiveResult(camera, Activity.RESULT_OK, null);
        idle(2);
        assertEquals(1, UploadState.picUrls.size());
        assertTrue(upload.isEnabled());

        upload.performClick();
        idle(2);
        started(LoginActivity.class);
        assertTrue(top(maps) instanceof UploadPicFragment);

        // the photo on the wall opens for editing, shown in the editor's pager
        tap(maps, "uploadpic_upload_picture_layout_image_1");
        assertTrue(top(maps) instanceof PhotoEditFragment);
        ViewPager pager = (ViewPager) find(top(maps).getView(), "vp_image_pager");
        assertEquals(1, pager.getChildCount());
    }
}
