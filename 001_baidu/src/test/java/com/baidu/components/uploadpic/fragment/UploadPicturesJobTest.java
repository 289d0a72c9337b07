package com.baidu.components.uploadpic.fragment;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.press;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.DeviceProvider;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PlaceDeepDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.components.uploadpic.standin.UploadServerStandIn;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture uploads, from a place's page found by a search: signed in, nothing can be uploaded
 * before a photo is chosen; a photo picked from the device's album is uploaded with five stars,
 * a photo of the wall opens in the editor; the server keeps it, and the place's picture list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPicturesJobTest {

    private MapsActivity maps;

    @Test
    public void aPhotoFromTheAlbumIsUploadedForThePlace() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.915,116.404");
        UploadServerStandIn server = UploadServerStandIn.start();
        try {
            maps = startMap();
            // the device's album: one photo in DCIM/Camera
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gate.jpg");
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album(photo));
            signIn(maps, "小明");
            openPlace(maps, "天安门");
            tap(maps, "btn_poidetail_place_photo");
            assertEquals(UploadPicFragment.class, top(maps).getClass());
            // nothing to upload before a photo is chosen
            assertFalse(find(top(maps).getView(), "bnav_rg_location_layout").isEnabled());

            pickFromAlbum(maps);
            // the photo on the wall opens for editing, shown in the editor's pager
            tap(maps, "uploadpic_upload_picture_layout_image_1");
            assertEquals(PhotoEditFragment.class, top(maps).getClass());
            assertEquals(1, ((ViewPager) find(top(maps).getView(), "vp_image_pager")).getChildCount());
            // a kind picked, then back at once: the editor closes before its name panel shows
            press(find(top(maps).getView(), "rb_first"));
            maps.onBackPressed();
            idle(2);
            assertEquals(UploadPicFragment.class, top(maps).getClass());
            // five stars, then upload
            tapOn(find(find(top(maps).getView(), "room_ratingbar"), "tv_ratio_5"));
            tap(maps, "bnav_rg_location_layout");
            // the server keeps it; the place's page then opens its picture list
            waitFor(1, () -> top(maps) instanceof PlaceDeepDetailPage);
            assertEquals("page=pages/picList.html", top(maps).getPageArguments().getString("placedeepurl"));
            assertEquals("poi-1", top(maps).getPageArguments().getString("uid"));

            // a place that the server doesn't hold: the upload is refused, and the user told so
            home(maps);
            openPlace(maps, "故宫博物院");
            tap(maps, "btn_poidetail_place_photo");
            pickFromAlbum(maps);
            Thread.sleep(3000); // the app takes an upload within three seconds (of the wall clock) as a repeat
            tap(maps, "bnav_rg_location_layout");
            waitFor(() -> "上传图片失败！".equals(ShadowToast.getTextOfLatestToast()));
            // a photo more than twice as wide as high: refused while it is compressed, and the user told so
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Thread.sleep(3000);
            tap(maps, "bnav_rg_location_layout");
            waitFor(() -> ShadowToast.showedToast(maps.getString(R.string.please_modify_picture)));
        } finally {
            server.stop();
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }

    /** The album: the device's one folder, its photo picked, then confirmed, back on the upload page. */
    private static void pickFromAlbum(MapsActivity maps) {
        tap(maps, "btn_gallery");
        ListView folders = (ListView) find(top(maps).getView(), "bnav_rg_map_scale_layout");
        waitFor(() -> folders.getChildCount() == 1);
        tapOn(find(folders.getChildAt(0), "album_folder_name"));
        GridView photos = (GridView) find(top(maps).getView(), "bnav_rg_location_progress");
        waitFor(() -> photos.getChildCount() == 1);
        tapOn(find(photos.getChildAt(0), "image_view"));
        tap(maps, "bnav_rg_location_layout");
        assertEquals(UploadPicFragment.class, top(maps).getClass());
    }

    /** The page of the first place that a search from the map finds. */
    public static void openPlace(MapsActivity maps, String keyword) {
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText(keyword);
        tap(maps, "tv_searchbox_history_search");
        assertEquals(PoiListPage.class, top(maps).getClass());
        ListView rows = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        int first = rows.getHeaderViewsCount();
        tapOn(find(rows.getChildAt(first), "ItemTitle"));
        assertEquals(PoiPlaceDetailPage.class, top(maps).getClass());
    }

    /** The device's media store: its images, newest first. */
    private static class Album extends DeviceProvider {
        private final File photo;

        Album(File photo) {
            this.photo = photo;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor images = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            images.addRow(new Object[] {photo.getAbsolutePath()});
            return images;
        }
    }
}
