package com.baidu.baidumaps.route;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.node;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RoutePlanPresenter;
import com.baidu.baidumaps.route.detail.RouteSearchController;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.MapBound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/** Route planning: a search from the route page's controller and its result read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteJobTest {

    private final List<Integer> messages = new ArrayList<Integer>();
    private RouteSearchController controller;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.unregister();
        }
        RouteSearchModel.reset();
    }

    private RouteSearchController controller() {
        controller = new RouteSearchController();
        controller.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        controller.register();
        return controller;
    }

    @Test
    public void theBusResultPageSearchesTheWayItsCarAndWalkButtonsSay() {
        RoutePlanPresenter presenter = new RoutePlanPresenter();
        RouteSearchParam param = presenter.getSearchParam();
        param.mStartNode = node("天安门", 12958160, 4825907);
        param.mEndNode = node("天安门东", 12958900, 4825700);
        param.mMapBound = new MapBound(12950000, 4820000, 12960000, 4830000);
        presenter.registerView(new View() {
            @Override
            public void update(Observable observable, Object data) {
                messages.add((Integer) data);
            }
        });
        presenter.registerModelObserver();
        try {
            assertTrue(presenter.searchFootRoute());
            shadowOf(Looper.getMainLooper()).idle();
            param.mEndNode = node("西单", 12956000, 4825950);
            assertTrue(presenter.searchCarRoute());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            presenter.unregisterModelObserver();
        }
        assertEquals(Arrays.asList(9, 18), messages);
    }

    @Test
    @Config(application = BaiduMapApplication.class)
    public void aCarRouteOnTheMapOpensItsStepsAndAStepOnItsOwnMap() {
        MapsActivity maps = startMap();
        RouteSearchController search = controller();
        RouteSearchParam param = search.getRouteParam();
        param.mStartNode = node("天安门", 12958160, 4825907);
        param.mEndNode = node("西单", 12956000, 4825950);
        param.mMapBound = new MapBound(12950000, 4820000, 12960000, 4830000);
        assertTrue(search.searchCar(null));
        shadowOf(Looper.getMainLooper()).idle();
        TaskManagerFactory.getTaskManager().navigateTo(maps, RouteResultDetailMapPage.class.getName(),
                search.getResultBundle(maps, 18));
        shadowOf(Looper.getMainLooper()).idle();

        // the plan's bar under the map opens the list of steps; the second step opens on its own map
        click(first(top(maps).getView(), ViewPager.class).getChildAt(0), "to_route_result");
        assertEquals(RouteResultPage.class, top(maps).getClass());
        ListView steps = first(top(maps).getView(), ListView.class);
        steps.performItemClick(null, steps.getHeaderViewsCount() + 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RouteResultDetailSegmentMapPage.class, top(maps).getClass());
        assertEquals("沿长安街向西行驶", text(top(maps).getView(), "tv_buslinedetail_map_route_info"));
    }
}
