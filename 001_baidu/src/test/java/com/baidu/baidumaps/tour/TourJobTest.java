package com.baidu.baidumaps.tour;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.tour.adapter.RecommendDetailAdapter;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tour recommendations: a recommended list read from the server's answer and shown row by row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TourJobTest {

    @Test
    public void aRecommendedPlaceIsShownWithItsPriceOffersAndReason() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        RecommendDetailResult result = RecommendDetailResult.fromJson(new JSONObject(
                "{'result':{'list':{'title':'京城赏秋','description':'红叶正好','numberOfPOI':1,"
                + "'pois':[{'name':'香山','geo':'1|12930000,4830000;12930000,4830000|',"
                + "'ext':{'detail_info':{'price':80,'premium_flag':1,'discount_total':2,"
                + "'groupon_flag':0,'groupon_total':5,'rec_reason':{'reason':'枫叶'}}}}]}}}"));
        assertEquals("京城赏秋", result.result.list.title);

        RecommendDetailAdapter adapter = new RecommendDetailAdapter(RuntimeEnvironment.getApplication());
        adapter.appendDetail(result);
        View row = adapter.getView(0, null, null);
        assertEquals("香山", text(row, R.id.content_name));
        assertEquals(" 人均80元 ", text(row, R.id.content_detail));
        assertEquals("优惠2", text(row, R.id.content_activity_off_price));
        assertEquals("", text(row, R.id.ontent_activity_groupon));
        assertEquals("推荐理由：枫叶", text(row, R.id.content_reason));
    }

    @Test
    public void theFeatureListKnowsItsTotalForPaging() throws Exception {
        FeatureRecommendList list = new FeatureRecommendParser2().parseList(new JSONObject(
                "{'errorCode':0,'result':{'total_num':55,'list':[]}}"));
        assertEquals(55, list.totalNum);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
