/*
 * Lets the user measure a path on the shared map. Taps on the map background, POI markers,
 * favourites or the location point become points in a DistanceRecorder, shown back as a total text
 * and a CalDisOverlay drawing. onCreate takes over the map (street-road view off, map clicks off)
 * and builds the recorder before the view exists; initViews then installs CalDisMapListener and
 * wires undo, clear and exit. Each recorder change is followed by refreshTotal and updateOverlay
 * so text, buttons and drawing stay in step. onDetach clears the overlay and restores map clicks
 * and the saved listener.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadMapView;
import com.baidu.baidumaps.ugc.usercenter.params.DistanceRecorder;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

/**
 * Full-screen page that measures the distance along points the user taps on the shared map. It
 * keeps the points in a DistanceRecorder and draws them through a CalDisOverlay.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CalDisPage extends BasePage {
    FrameLayout frameLayout = null;

    /**
     * Listener the map layout held before this page installed its own; onDetach puts it back, so
     * initViews must read it before setMapViewListener replaces it.
     */
    private BaseMapViewListener originalMapListener;

    private ImageView exitButton = null;

    private ImageButton undoButton = null;
    private ImageButton clearButton = null;
    private TextView totalDistanceText = null;

    private DefaultMapLayout mapLayout;

    private MapGLSurfaceView mapView = null;
    private CalDisOverlay overlay = null;
    /**
     * Holds the picked points and computes the total; it is built in onCreate so refreshTotal can
     * read it as soon as the view exists.
     */
    private DistanceRecorder model;

    /**
     * Map listener used only while this page is shown; it turns the click kinds a user can aim at
     * into measuring points and gives the rest empty bodies, so the base listener's handling of
     * them does not run here.
     */
    private class CalDisMapListener extends StreetRoadMapView {

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            // The clicked object's geoPt is passed y first, then x, the same argument order the
            // other two marker callbacks use.
            CalDisPage.this.onPointSelected(
                    new GeoPoint(mapObj.geoPt.y,mapObj.geoPt.x));
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            CalDisPage.this.onPointSelected(
                    new GeoPoint(mapObj.geoPt.y,mapObj.geoPt.x));
        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {
            CalDisPage.this.onPointSelected(
                    new GeoPoint(mapObj.geoPt.y,mapObj.geoPt.x));
        }

        /**
         * Empty override, so the base listener's POI detail behavior is replaced with nothing
         * while measuring.
         */
        @Override
        protected void showPoiDetailAt(GeoPoint arg0) {

        }

        @Override
        public boolean onTap(int arg0) {
            // Both onTap overloads return true without acting; measuring points come from the
            // onClicked and marker callbacks.
            return true;
        }


        @Override
        public boolean onTap(GeoPoint p, MapGLSurfaceView map) {
            return true;
        }

        @Override
        public void onClickedItem(int type, GeoPoint pt, int z) {

        }

        @Override
        public void onClickedBackground(int x, int y) {
            // Turns the tapped screen pixel into a map coordinate through the projection of the
            // map view held by the base class, then records it like a marker click.
            GeoPoint geoPt = mMapView.getProjection().fromPixels(x, y);
            CalDisPage.this.onPointSelected(geoPt);
        }

        @Override
        public void onClickedPopup(int type) {
        }

        @Override
        public void onClickedIndoorMapObj(List<MapObj> pMapObjArray) {
        }

        @Override
        public void onClickedStreetIndoorPoi(MapObj mapObj) {
        }

        @Override
        public void onClickedItsMapObj(List<ItsMapObj> pItsMapObjArray) {
        }

        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> poiObjArray) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Runs before super.onCreate so the map view, overlay and recorder are in place before the
        // base creation steps and before onViewCreated calls refreshTotal.
        initMapView();
        initModel();
        super.onCreate(savedInstanceState);
    }

    private void initModel(){
        model = new DistanceRecorder();
        // A reset recorder has zero points, so undo and clear start disabled.
        model.reset();
    }

    private void initMapView() {
        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setStreetRoad(false);
        // Clicks are turned off on the whole shared map view while measuring; onDetach turns them
        // back on.
        mapView.getController().setMapClickEnable(false);
        // updateOverlay and resetOverlay both check this for null before using it.
        overlay = (CalDisOverlay)mapView.getOverlay(CalDisOverlay.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container != null) {
            // A non-clickable container does not consume touches that reach it.
            container.setClickable(false);
        }
        View rootView = inflater.inflate(R.layout.main_caldis_header, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        // Sets the initial total text and, with no points yet, disables undo and clear.
        refreshTotal();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View rootView) {
        exitButton = (ImageView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        totalDistanceText = (TextView)rootView.findViewById(R.id.total_dis_tv);
        undoButton = (ImageButton)rootView.findViewById(R.id.caldis_btn_back);
        clearButton = (ImageButton)rootView.findViewById(R.id.caldis_btn_right);
        mapLayout = (DefaultMapLayout)rootView.findViewById(R.id.defaultmaplayout_id);
        mapLayout.resetLocationMode();
        originalMapListener = mapLayout.getMapViewListener();

        mapLayout.setMapViewListener(new CalDisMapListener());

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the newest point, then refreshes text and drawing; refreshTotal disables
                // this button at zero points, so it only fires with at least one point.
                model.removeLastPoint();
                refreshTotal();
                updateOverlay();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("CalDisPG.delete");
                // Clears every point; refreshTotal then disables both buttons because the count is
                // zero.
                model.reset();
                refreshTotal();
                updateOverlay();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared map's touch listener and wipes the overlay before leaving;
                // onDetach later restores clicks and the map listener.
                mapView.setOnTouchListener(null);
                CalDisPage.this.resetOverlay();
                CalDisPage.this.getTask().goBack();
            }
        });

    }

    private void updateOverlay() {
        if (overlay != null) {

            // The JSON describes the current points; when it is null the overlay is cleared first,
            // and the null still goes to setData.
            String strJson = model.toJson();
             if(strJson == null){
                 overlay.clear();
             }
             overlay.setData(strJson);
             overlay.SetOverlayShow(true);
             overlay.UpdateOverlay();
        }
    }

    private void refreshTotal(){
        totalDistanceText.setText(model.getDisplayDistance());

        // Undo and clear are usable only with at least one point; a count of zero or less disables
        // both.
        if(model.getPointCount() <= 0){
            clearButton.setEnabled(false);
            undoButton.setEnabled(false);
        }
        else{
            clearButton.setEnabled(true);
            undoButton.setEnabled(true);
        }

    }

    /**
     * Empties the recorder and hides the overlay; it runs on exit and again in onDetach, and
     * repeating it leaves the same empty state.
     */
    private void resetOverlay(){
        model.reset();
        if(overlay != null){
            overlay.clear();
            overlay.setData(null);
            overlay.UpdateOverlay();
            overlay.SetOverlayShow(false);
        }
    }

    @Override
    public void onDetach() {
        // Restores what the page changed on the shared map; the null checks cover a page detached
        // before initMapView or initViews set these fields.
        resetOverlay();
        if (mapView != null) {
            mapView.getController().setMapClickEnable(true);
        }
        if (mapLayout != null) {
            mapLayout.setMapViewListener(originalMapListener);
        }
        super.onDetach();
    }


    private void onPointSelected(GeoPoint geoPt){
        Point pt=new Point();

        if (null != geoPt) {
            // Longitude goes to x and latitude to y, cast to int so the fraction is dropped, e.g.
            // 1234.9 becomes 1234; a null point records nothing.
            pt.x = (int) geoPt.getLongitude();
            pt.y = (int) geoPt.getLatitude();
            model.addPoint(pt);
            refreshTotal();
            updateOverlay();
        }
    }

}
