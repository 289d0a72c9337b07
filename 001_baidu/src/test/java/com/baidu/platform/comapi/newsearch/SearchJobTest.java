package com.baidu.platform.comapi.newsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.converter.RouteParser;
import com.baidu.platform.comapi.newsearch.params.UrlSource;
import com.baidu.platform.comapi.newsearch.params.routeplan.DrivingRoutePlanParam;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;
import com.baidu.platform.comapi.newsearch.params.search.BoundSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.ConSearchParams;
import com.baidu.platform.comapi.newsearch.result.ErrorCodeResult;
import com.baidu.platform.comapi.newsearch.response.ErrorResult;
import com.baidu.platform.comapi.newsearch.result.ListResult;
import com.baidu.platform.comapi.newsearch.result.MessageResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** POI and route searches: the request the engine gets, and the protobuf result parsed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchJobTest {

    private final List<ResultInfo> results = new ArrayList<ResultInfo>();

    private ResultInfo search(UrlSource params) {
        Searcher2 searcher = SearcherFactory.create(-1);
        searcher.addListener(new SearchListener() {
            @Override
            public void onGetResult(ResultInfo result) {
                results.add(result);
            }
        });
        SearchRequest request = new SearchRequest(params);
        searcher.search(request);
        assertTrue(request.getRequestId() != 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static RoutePlanNode2 node(String keyword, int x, int y) {
        RoutePlanNode2 node = new RoutePlanNode2();
        node.setType(RoutePlanNodeType.LOCATION);
        node.setKeyword(keyword);
        node.setLocation(new Point(x, y));
        return node;
    }

    @Test
    public void aPoiSearchSendsItsQueryAndGetsThePoisBack() throws Exception {
        ConSearchParams params = new ConSearchParams("天安门", new MapBound(100, 200, 300, 400), 12,
                new Point(5, 6), 0);
        params.setCityId("131");

        Uri url = Uri.parse(new JSONObject(params.getUrl()).getString("req_url"));
        assertEquals("con", url.getQueryParameter("qt"));
        assertEquals("天安门", url.getQueryParameter("wd"));
        assertEquals("(100,200;300,400)", url.getQueryParameter("b"));
        assertEquals("(5,6)", url.getQueryParameter("loc"));

        ListResult result = (ListResult) search(params);
        assertEquals(11, result.getResultType());
        PoiResult poi = (PoiResult) result.getResults().get(1);
        assertEquals(2, poi.getContentsCount());
        assertEquals("天安门", poi.getContents(0).getName());
        assertEquals(new Point(12958160, 4825907), PBConvertUtil.decryptPoint(poi.getContents(0).getGeo()));
        assertEquals(131, poi.getCurrentCity().getCode());
        assertEquals("q-" + result.getRequestId(), poi.getOption().getQid());

        // a bound search sends the city it is given
        BoundSearchParams bound = new BoundSearchParams("天安门", null, new MapBound(100, 200, 300, 400), 12, null, 0);
        bound.setCity("131");
        assertEquals("131", Uri.parse(new JSONObject(bound.getUrl()).getString("req_url")).getQueryParameter("c"));
    }

    @Test
    public void aQueryTheEngineCannotAnswerEndsInAnErrorResult() {
        ResultInfo result = search(new BoundSearchParams("x", new MapBound(), new MapBound(), 12, null, 0));
        assertEquals(11, ((ErrorCodeResult) result).getErrorCode());
    }

    @Test
    public void aCarRouteIsSplitIntoCarsByItsStepRangesAndSurvivesARoundTrip() throws Exception {
        DrivingRoutePlanParam params = new DrivingRoutePlanParam(node("天安门", 12958160, 4825907),
                node("西单", 12956000, 4825950));
        Cars cars = (Cars) ((ListResult) search(params)).getResults().get(1);

        List<Car> list = new RouteParser().parse(cars);
        assertEquals(1, list.size());
        // The route's step range s=1, n=2 takes steps 1 and 2 of the three.
        List<Car.Routes.Legs.Steps> steps = list.get(0).getRoutes(0).getLegs(0).getStepsList();
        assertEquals(2, steps.size());
        assertEquals("沿长安街向西行驶", steps.get(0).getInstructions());
        assertEquals(3, steps.get(1).getTurn());

        byte[] bytes = list.get(0).toByteArray();
        Car back = Car.parseFrom(bytes);
        assertArrayEquals(bytes, back.toByteArray());
        assertEquals(steps.get(1).getSpathList(), back.getRoutes(0).getLegs(0).getSteps(1).getSpathList());
    }

    @Test
    public void aPoiResultWithNothingInItIsAnError() throws Exception {
        try {
            SearchResultChecker.checkResult(new MessageResult(1, 11, new PoiResult()));
            fail();
        } catch (ErrorResult e) {
            assertEquals(11, e.getErrorCode());
        }
        PoiResult addressOnly = new PoiResult().setOption(new PoiResult.Option().setOpAddr(true));
        SearchResultChecker.checkResult(new MessageResult(1, 11, PoiResult.parseFrom(addressOnly.toByteArray())));
    }
}
