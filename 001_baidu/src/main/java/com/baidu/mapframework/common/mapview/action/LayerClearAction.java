/*
 * Backs the map's clear button. The constructor finds the button in the parent and captures seven
 * overlays from the factory's map view. A click, wired by the @Binding on map_clear, logs a
 * statistic and posts a HideOverlayEvent carrying those overlays. It then resets the page stack to
 * its root record, creating a root for the main map activity and frame page if none exists, and
 * navigates to that page. Callers can also show or remove the button.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RgcOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;

import de.greenrobot.event.EventBus;

public class LayerClearAction implements Binder {
    private EventBus mEventBus = EventBus.getDefault();

    private ImageButton mClearButton;
    private PoiOverlay poiOverlay;
    private PoiBkgOverlay poiBkgOverlay;
    private BusLineOverlay busLineOverlay;
    private RouteOverlay routeOverlay;
    private ITSRouteOverlay itsRouteOverlay;
    private CalDisOverlay calDisOverlay;
    private RgcOverlay rgcOverlay;
    private MapGLSurfaceView mapGLSurfaceView;

    public LayerClearAction(ViewGroup parent) {
        // The parent must already contain map_clear; SimpleMapLayout inflates its layout before
        // constructing this.
        mClearButton = (ImageButton) parent.findViewById(R.id.map_clear);

        mapGLSurfaceView = MapViewFactory.getInstance().getMapView();
        // The overlay references are looked up once here, and every click posts these same ones.
        poiOverlay = (PoiOverlay) mapGLSurfaceView.getOverlay(PoiOverlay.class);
        poiBkgOverlay = (PoiBkgOverlay) mapGLSurfaceView.getOverlay(PoiBkgOverlay.class);
        busLineOverlay = (BusLineOverlay) mapGLSurfaceView.getOverlay(BusLineOverlay.class);
        routeOverlay = (RouteOverlay) mapGLSurfaceView.getOverlay(RouteOverlay.class);
        itsRouteOverlay = (ITSRouteOverlay) mapGLSurfaceView.getOverlay(ITSRouteOverlay.class);
        calDisOverlay = (CalDisOverlay) mapGLSurfaceView.getOverlay(CalDisOverlay.class);
        rgcOverlay = (RgcOverlay) mapGLSurfaceView.getOverlay(RgcOverlay.class);
    }

    public void setClearButtonVisible(boolean show) {
        // GONE also removes the button from the layout, not just from view.
        mClearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBinded() {

    }

    /*
     * 点击清除按钮
     */
    @Binding({@Id(R.id.map_clear)})
    private void onClick(View view) {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.cleanMapButton");
        // The hide event is posted before the page stack is touched.
        mEventBus.post(new HideOverlayEvent(poiOverlay, poiBkgOverlay, busLineOverlay, routeOverlay, itsRouteOverlay, calDisOverlay, rgcOverlay));

        //重置页面栈只剩首页卡片
        HistoryRecord rootRecord = TaskManagerFactory.getTaskManager().getRootRecord();
        String activity = "com.baidu.baidumaps.MapsActivity";
        String page = "com.baidu.baidumaps.base.MapFramePage";

        // A root record is built only when none exists; an existing root is kept as it is.
        if (null == rootRecord) {
            HistoryRecord newRecord = new HistoryRecord(activity, page);
            newRecord.taskSignature = HistoryRecord.genSignature(TaskManagerFactory.getTaskManager().getContext());
            TaskManagerFactory.getTaskManager().setRootRecord(newRecord);
        }
        // The stack is reset to the root before navigating, so the frame page opens with only the
        // root record beneath it.
        TaskManagerFactory.getTaskManager().resetToRootRecord();
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), page);
    }

}
