/*
 * Lets the user pick a point on the shared map and hands it back to the caller as a result Intent.
 * onShowDefaultContent calls initViews, which builds the layout once, adds the pick bubble to
 * mapContainer and, on every call, sets up the shared map controller with a fresh
 * MapEventListener. Taps on the background, POIs, favourites, the location point or indoor objects
 * go to showPickBubble, which shows a tip chosen by the intent's pt_sel_type. Tapping the bubble
 * body or popup calls returnResult, which puts the bubble's point and the city code into the
 * result and finishes. The map view comes from MapViewFactory: it is moved into mapContainer on
 * attach and resume and out on detach, and the double-click zoom setting saved in the first
 * initViews is put back in onDestroy.
 */
package com.baidu.baidumaps.common.task;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.StreetRoadMapView;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BubbleView;
import com.baidu.mapframework.common.mapview.BubbleViewType;
import com.baidu.mapframework.common.mapview.IBubbleClickListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.util.MapLevelUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 点选地图上的点时的地图界面
 * pt_sel_type:
 *      0:  起点
 *      1:  终点
 *      2:  地图中点
 *      3:  途经点
 *      4:  我的目的地
 *      5:  家
 *      6:  公司
 */
public class SelectPointTask extends BaseTask implements
        View.OnClickListener,
        IBubbleClickListener,
        TitleBar.TitleBarClickListener {

    FrameLayout mapContainer = null;
    LinearLayout flowView = null;
    ImageButton zoomOutButton = null;
    ImageButton zoomInButton = null;
    Button scaleButton = null;
    TextView scaleText = null;
    TextView scaleTextBg = null;
    MapGLSurfaceView mapView = null;
    MapController mapController = null;
    BubbleView bubbleView = null;
    TitleBar titleBar = null;
    /**
     * Starts at -1; refreshScale stores the zoom level here while the map is at or past the 3 or
     * 20 limits, and 0 while it is between them.
     */
    private float cachedZoomLevel = -1; // for scalebar MAX, MIN zoomlevel
    /**
     * Runs the delayed fade-out posted in onResume; onDestroy removes its pending callbacks and
     * nulls it, so the fade cannot run after destroy.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Reaches the task only through a WeakReference, so queued work does not keep it strongly
     * reachable; handleMessage ignores every message, and this class only posts Runnables to it.
     */
    static class ActivityHandler extends Handler {

        WeakReference<SelectPointTask> activityRef;

        public ActivityHandler(SelectPointTask activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * The controller's double-click zoom flag as it was before initViews forced it on; onDestroy
     * writes it back to the shared controller.
     */
    private boolean doubleClickZoomWas;
    /**
     * Turns map touch callbacks into showPickBubble calls; for map objects the point is built from
     * the object's geoPt, passing y first and then x.
     */
    private class MapEventListener extends StreetRoadMapView {

        @Override
        protected void onFavouritePoiClick(MapObj mapObj){
            showPickBubble(new GeoPoint(mapObj.geoPt.y, mapObj.geoPt.x));
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj){
            showPickBubble(new GeoPoint(mapObj.geoPt.y, mapObj.geoPt.x));
        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {
            showPickBubble(new GeoPoint(mapObj.geoPt.y, mapObj.geoPt.x));
        }

        @Override
        public void onClickedBackground(int x, int y) {
            // Converts the tapped pixel position into a map point through the map view's
            // projection.
            GeoPoint geoPt =

                    mMapView.getProjection().fromPixels(x, y);
            showPickBubble(geoPt);
        }

        @Override
        public void onClickedIndoorMapObj(List<MapObj> mapObjs) {
            // Only the first object in the list is used; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            showPickBubble(new GeoPoint(mapObjs.get(0).geoPt.y,
                    mapObjs.get(0).geoPt.x));
        }

        @Override
        public boolean onTap(int index) {
            return true;
        }

        @Override
        public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
            return true;
        }

        @Override
        public void onMapAnimationFinish() {
            // Runs after every map animation so the zoom buttons and scale bar match the new
            // level.
            refreshScale();
        }

        @Override
        public void onClickedPopup(int index) {
            // Tapping the popup acts like tapping the bubble body and returns the result at once.
            onClickBody(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLeftClick(View v) {
        // onLeftClick goes back while onClickLeft is left empty; the same split holds for the two
        // right-click methods.
        goBack();
    }

    @Override
    public void onClickLeft(View v) {

    }

    @Override
    public void onClickBody(View v) {
        returnResult();
    }

    /**
     * Hides the bubble and redraws, then reads the bubble's point for the result. The (int) casts
     * drop any fraction, so a longitude of 12958160.7 is sent as 12958160. CityId is added only
     * when mapController is set, which initViews does on every call. setResult must come before
     * finish so the caller receives RESULT_OK.
     */
    private void returnResult() {
        bubbleView.hide();
        if (mapView != null) {
            mapView.requestRender();
        }
        Intent data = new Intent();
        GeoPoint pt = bubbleView.getGeoPoint();
        data.putExtra("ptx", (int) pt.getLongitude());
        data.putExtra("pty", (int) pt.getLatitude());
        if (mapController != null) {
            int cityCode = mapController.getVMPMapCityCode();
            data.putExtra("CityId", cityCode);
        }

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClickRight(View v) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zoomoutBtn) {
            // Rounds down before stepping so the zoom lands on a whole level: at 15.6 zoom out
            // gives 14 and zoom in gives 16.
            int zoom = (int) FloatMath.floor(mapView.getZoomLevel());
            mapView.setZoomLevel(zoom - 1);
        }
        if (v.getId() == R.id.zoominBtn) {
            int zoom = (int) FloatMath.floor(mapView.getZoomLevel());
            mapView.setZoomLevel(zoom + 1);
        }
    }

    @Override
    public void onShowDefaultContent(Intent localIntent) {
        super.onShowDefaultContent(localIntent);
        // initViews runs before the null check, so the views are built even when a null intent
        // makes the task go straight back; otherwise any bubble left from an earlier visit is
        // hidden.
        initViews();
        if (localIntent == null) {
            goBack();
        } else {
            if (bubbleView != null) {
                bubbleView.hide();
                if (mapView != null) {
                    mapView.requestRender();
                }
            }
        }
    }

    @Override
    public boolean goBack(Bundle bundle) {
        // Hides the bubble and redraws before the base class handles the back navigation.
        if (bubbleView != null) {
            bubbleView.hide();
            if (mapView != null) {
                mapView.requestRender();
            }
        }
        return super.goBack(bundle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 将mapView添加进mapContainer中
        MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 将mapView从mapContainer中移除
        MapViewFactory.getInstance().relayoutMapView(mapContainer, 1);
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared first so the delayed fade-out cannot touch flowView during or
        // after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Gives the shared controller back the double-click zoom setting it had before this screen
        // forced it on.
        if (mapController != null) {
            mapController.setDoubleClickZoom(doubleClickZoomWas);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The map view is paused before super.onPause; onResume mirrors this by resuming it after
        // super.onResume.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (mapView != null) {
            // 100 ms after resume, fades flowView out and sets it GONE when the animation ends, so
            // it no longer takes space in the layout.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(SelectPointTask.this,
                            R.anim.map_flowlayer_fade_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flowView.setVisibility(View.GONE);

                        }
                    });
                    flowView.startAnimation(anim);
                }
            }, 100);

            // If the shared map view was moved into another container while this screen was in the
            // background, it is moved back into mapContainer.
            ViewGroup parent = (ViewGroup) mapView.getParent();
            if (parent == null || !parent.equals(mapContainer)) {
                // 将mapView添加进mapContainer中
                MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
            }
        }

        // Runs whether or not mapView is set, so the zoom buttons are re-enabled on every resume.
        refreshScale();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Runs on every onShowDefaultContent. The content view, view lookups, bubble creation and
     * saving the double-click zoom setting happen only while mapContainer is null. The controller
     * settings below are reapplied on every call, and mapView must be non-null by then.
     */
    private void initViews() {
        if (mapContainer == null) {
            // The layout comes from the navisdk resource set, while the view ids used below come
            // from this app's R.
            setContentView(com.baidu.navisdk.R.layout.nsdk_layout_cruise_mask_view);
            flowView = (LinearLayout) findViewById(R.id.flowview);
            mapContainer = (FrameLayout) findViewById(R.id.mapview);
            // 得到mapView
            if (mapView == null) {
                mapView = MapViewFactory.getInstance().getMapView();
            }
            // bubbleView初始化，并添加进mapContainer
            if (bubbleView == null) {
                bubbleView = new BubbleView();
                bubbleView.setClickListener(this);
                bubbleView.hide();
                if (mapView != null) {
                    mapView.requestRender();
                }
                // The bubble view is added to mapContainer, the same container the map view is
                // laid out in.
                mapContainer.addView(bubbleView.getView(), bubbleView.getLayoutParams());

            }
            initScaleViews();
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            titleBar.setRightVisible(false);
            titleBar.setTitle("点击地图选点");
            titleBar.setClickListener(this);

            zoomInButton = (ImageButton) findViewById(R.id.zoominBtn);
            zoomOutButton = (ImageButton) findViewById(R.id.zoomoutBtn);
            zoomInButton.setOnClickListener(this);
            zoomOutButton.setOnClickListener(this);
            // Keeps the controller's previous double-click zoom setting, once, before it is forced
            // on below; onDestroy puts it back.
            doubleClickZoomWas = mapView.getController().isDoubleClickZoom();
        }


        // Fetched again on every call, because the settings below are reapplied each time the
        // content is shown.
        mapController = mapView.getController();

        // 3D gestures follow the global 3D switch.
        boolean is3DSet = GlobalConfig.getInstance().isOpen3D();

        mapController.set3DGestureEnable(is3DSet);

        // A new listener replaces whatever listener the shared controller had, so map taps now
        // reach showPickBubble.
        mapController.setMapViewListener(new MapEventListener());

        mapController.setMapClickEnable(true);
        // Map clicks and double-click zoom are turned on and long clicks are turned off for as
        // long as this screen uses the map.
        mapController.setDoubleClickZoom(true);
        mapView.setLongClickable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            goBack();
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Enables both zoom buttons, then disables zoom out at level 3 or lower and zoom in at level
     * 20 or higher. The scale bar uses the level cut to an int (15.7 becomes 15): getScaleDis
     * gives the bar's distance for that level, and dividing by the controller's units-in-meter,
     * rounded up, gives its width in pixels.
     */
    private void refreshScale() {
        zoomInButton.setEnabled(true);
        zoomOutButton.setEnabled(true);
        if (mapView != null) {
            float zoomLevel = mapView.getZoomLevel();
            if (zoomLevel <= 3.f) {
                zoomOutButton.setEnabled(false);
                if (cachedZoomLevel != zoomLevel) {
                    cachedZoomLevel = zoomLevel;
                }
            } else if (zoomLevel >= 20) {
                zoomInButton.setEnabled(false);
                if (cachedZoomLevel != zoomLevel) {
                    cachedZoomLevel = zoomLevel;
                }
            } else if (cachedZoomLevel != 0) {
                cachedZoomLevel = 0;
            }

            int levelTmp = (int) zoomLevel;
            int levLen = MapController.getScaleDis((int) zoomLevel);
            double unitsInMeter = mapController.getZoomUnitsInMeter();
            int pxLen = (int) Math.ceil(levLen / unitsInMeter);
            // 比例尺超过半屏宽时，换用下一级比例尺
            while (pxLen > (mapController.getScreenWidth() / 2) && MapLevelUtils.isLevelInRange(levelTmp)) {
                levelTmp++;
                levLen = MapController.getScaleDis(levelTmp);
                pxLen = (int) Math.ceil(levLen / unitsInMeter);
            }
            updateScaleBar(levLen, pxLen);
        }
    }

    /**
     * Values of 1000 and above are shown in whole kilometres by integer division, so 2500 shows as
     * 2 plus the kilometre string and 800 shows in metres. The same text goes to both text views,
     * and the button is set to the pixel width.
     */
    private void updateScaleBar(int levLen, int pxLen) {
        String txt;
        if (levLen >= 1000) {
            txt = levLen / 1000 + getString(R.string.kilometer);
        } else {
            txt = levLen + getString(R.string.meter);
        }
        scaleButton.setWidth(pxLen);
        scaleText.setText(txt);
        scaleTextBg.setText(txt);
    }

    /**
     * Sets the background text's paint to a 3 px stroke, so that view draws only the outlines of
     * the glyphs of the scale text.
     */
    private void initScaleViews() {
        scaleButton = (Button) findViewById(R.id.btnScale);
        scaleText = (TextView) findViewById(R.id.btnScaleText);
        scaleTextBg = (TextView) findViewById(R.id.btnScaleTextBG);
        TextPaint paint = scaleTextBg.getPaint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Hides any earlier bubble first, so a null point leaves no bubble on screen. The bubble's
     * button is hidden before each show. The tip follows pt_sel_type: a missing extra defaults to
     * 0, the start tip; a null intent keeps -1, and -1 or any value outside 0 to 6 gives an empty
     * tip.
     */
    public void showPickBubble(GeoPoint geoPt) {

        if (bubbleView != null) {
            bubbleView.hide();
            if (mapView != null) {
                mapView.requestRender();
            }
        }
        if (geoPt != null) {
            if (bubbleView != null) {
                bubbleView.setBtnShow(false);
            }

            Intent intent = this.getIntent();
            int ptsel_type = -1;
            if (intent != null) {
                ptsel_type = intent.getIntExtra("pt_sel_type", 0);
            }
            String tipString = "";
            if (ptsel_type == 0) {
                tipString = getResources().getString(
                        R.string.ptsel_start);
            } else if (ptsel_type == 1) {
                tipString = getResources()
                        .getString(R.string.ptsel_end);
            } else if (ptsel_type == 2) {
                tipString = getResources().getString(
                        R.string.ptsel_center);
            } else if (ptsel_type == 3) {
                tipString = getResources().getString(
                        R.string.ptsel_via);
            } else if (ptsel_type == 4) {
                tipString = getResources().getString(
                        R.string.ptsel_destination);
            } else if (ptsel_type == 5) {
                tipString = getResources().getString(
                        R.string.ptsel_home);
            } else if (ptsel_type == 6) {
                tipString = getResources().getString(
                        R.string.ptsel_company);
            }
            bubbleView.showBubble(geoPt,
                    tipString,
                    null, 0, false, null, BubbleViewType.DEFAULT);
        }
    }

    @Override
    public boolean goBack() {

        if (bubbleView != null) {
            bubbleView.hide();
            if (mapView != null) {
                mapView.requestRender();
            }
        }
        finish();
        return true;
    }
}
