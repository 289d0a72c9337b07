package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.components.uploadpic.fragment.UploadPicturesJobTest.openPlace;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.components.uploadpic.standin.UploadServerStandIn;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A place's comment, from its page found by a search, signed in: sent without the overall rating it
 * is stopped on the page; rated and written, the server keeps it and the place's comment list
 * opens; for a place the server doesn't hold, the comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceCommentJobTest {

    private MapsActivity maps;

    @Test
    public void aRatedCommentIsKeptAndOneForAnUnknownPlaceRefused() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.915,116.404");
        UploadServerStandIn server = UploadServerStandIn.start();
        try {
            maps = startMap();
            signIn(maps, "小明");
            openPlace(maps, "天安门");
            tap(maps, "btn_poidetail_place_comment");
            assertEquals(PlaceCommentEditPage.class, top(maps).getClass());
            tap(maps, "bnav_rg_location_layout");
            assertEquals("您还没有输入总体评分", ShadowToast.getTextOfLatestToast());

            rateAndSend("城楼很壮观");
            waitFor(1, () -> top(maps) instanceof PlaceDeepDetailPage);
            assertEquals(maps.getString(R.string.comment_sucessfull_des), ShadowToast.getTextOfLatestToast());
            assertEquals("page=pages/comment.html", top(maps).getPageArguments().getString("placedeepurl"));

            // the repeat guard lets a submit through 3 s after the last one
            Thread.sleep(3000);
            while (!(top(maps) instanceof MapFramePage)) {
                maps.onBackPressed();
                idle(1);
            }
            openPlace(maps, "故宫博物院");
            tap(maps, "btn_poidetail_place_comment");
            rateAndSend("人很多");
            waitFor(1, () -> maps.getString(R.string.comment_bad_param).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(PlaceCommentEditPage.class, top(maps).getClass());
        } finally {
            server.stop();
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }

    /** Five stars, the comment typed on its input page, then submit. */
    private void rateAndSend(String comment) {
        tapOn(find(find(top(maps).getView(), "rating_bar"), "tv_ratio_5"));
        tap(maps, "add_comment_et");
        ((EditText) find(top(maps).getView(), "edit_input")).setText(comment);
        tap(maps, "bnav_rg_location_layout");
        assertEquals(PlaceCommentEditPage.class, top(maps).getClass());
        tap(maps, "bnav_rg_location_layout");
    }
}
