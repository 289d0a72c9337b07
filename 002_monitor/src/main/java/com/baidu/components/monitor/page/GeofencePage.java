/*
 * Lets the user add or edit a circular geofence on the shared map. In edit mode onCreate copies
 * the fence passed in the arguments; in add mode a fence is created once a circle is drawn. A
 * FenceDrawController hands the drawn circle to messageHandler, which turns its screen centre and
 * radius into map coordinates and meters, fills the form, and calls showFence to draw the circle
 * overlay and centre the map. The radius and start/end hour seek bars and the two trigger check
 * boxes edit the fence object, and the add button validates it and sends it to
 * MonitorPlatformClient, whose reply arrives in onResult. initViews runs from onViewCreated and
 * initMap from onCreate, so onResume and every click handler rely on both having run.
 */
package com.baidu.components.monitor.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.model.GEOFence;
import com.baidu.components.monitor.page.drawfence.FenceDrawController;
import com.baidu.components.monitor.view.WatingDialog;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the zoom, draw, add and tutorial views, and as the
 * ResultListener that receives the reply to both add and update requests.
 */
public class GeofencePage extends MonitorBasePage implements View.OnClickListener, ResultListener {
    /**
     * Map zoom levels chosen by getZoomLevelForRadius. A larger number is a closer view, since
     * zoom_in adds one up to a limit of 20.
     */
    private static final int ZOOM_LEVEL_200M = 20;
    private static final int ZOOM_LEVEL_400M = 19;
    private static final int ZOOM_LEVEL_800M = 18;
    private static final int ZOOM_LEVEL_1KM  = 17;
    private static final int ZOOM_LEVEL_2KM  = 16;

    // 判断是否是添加还是修改
    private boolean modifyMode = false;

    /**
     * Inflated in onCreateView; every findViewById lookup in initViews and messageHandler goes
     * through it.
     */
    public View rootView; // Root view
    /**
     * Shared map instance from MapViewFactory, captured in initMap during onCreate before any view
     * exists.
     */
    public MapGLSurfaceView mapView; // Map
    private Button backButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ImageButton drawButton;
    private TextView radiusText;
    private EditText nameEdit;
    private SeekBar radiusSeekBar;
    private SeekBar startTimeSeekBar;
    private SeekBar endTimeSeekBar;
    private CheckBox triggerInBox;
    private CheckBox triggerOutBox;
    private Button addButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView titleText;
    private ImageView courseBgView;
    private ImageView courseTipView;
    /**
     * Kept as a field so onDestroyView can remove the same instance that initViews registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener courseLayoutListener;
    private View footView;

    private FenceDrawController fenceDrawer; // drawout the fence
    /**
     * Last circle posted by the draw controller, with its centre and radius in screen pixels.
     */
    private FenceDrawController.DrawResult drawResult;
    private WatingDialog waitingDialog;
    /**
     * The location overlay is reused to paint the fence circle: showFence gives it the JSON from
     * buildOverlayJson, and it is hidden while no fence should be visible.
     */
    private LocationOverlay locationOverlay;

    /**
     * In edit mode this is a copy made in onCreate. In add mode it stays null until the first
     * circle between 200 and 2000 meters is drawn, so the radius seek bar ignores changes until
     * then.
     */
    private GEOFence fence;
    private String address = "";
    private ComSearchApi searchApi = ComAPIManager.getComAPIManager().getSearchAPI();
    private ICallBack reverseGeoCallback = new ICallBack() {
        @Override
        public void onCancel() {

        }

        // Parses the reverse-geocode reply and stores its "address" on the fence. If the JSON
        // cannot be parsed, a fixed fallback text is stored instead, so the add request still
        // carries an address. Cancel and error leave the address unchanged. The callback can
        // arrive after showFence has already run.
        @Override
        public void onComplete(String result, Object extra) {
            try {
                JSONObject jObject = new JSONObject(result);

                Log.d("LocationMonitor", "arg0:" + (String) jObject.get("address"));
                address = (String) jObject.get("address");
                fence.setAddr(address);
            } catch (JSONException e) {
                address = "\u6682\u65f6\u672a\u83b7\u53d6\u56f4\u680f\u5730\u5740";
                fence.setAddr(address);
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String message) {

        }
    };
    /**
     * Read from the arguments and passed unchanged to both addFence and updateFence.
     */
    private String sid;

    /**
     * While true, showTipAnimation will not restart the animation and taps on the tutorial views
     * are ignored.
     */
    private boolean animating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the views exist so that mapView and locationOverlay are ready when initViews
        // configures the overlay and zoom.
        initMap();

        Bundle extras = getArguments();
        if (extras != null) {
            // Edit mode copies each field into a new GEOFence. Setters called on this page
            // therefore change the copy, never the object taken from the arguments.
            if (extras.getBoolean("isModify", false)) { // add or modify?
                modifyMode = true;
                // modify mode , should set the param to someway
                GEOFence paramGeofence = (GEOFence) extras.getSerializable("geofence");
                fence = new GEOFence();
                fence.setAddr(paramGeofence.getAddr());
                fence.setEtime(paramGeofence.getEtime());
                fence.setGid(paramGeofence.getGid());
                fence.setName(paramGeofence.getName());
                fence.setOpen(paramGeofence.getOpen());
                fence.setRadius(paramGeofence.getRadius());
                fence.setStime(paramGeofence.getStime());
                fence.setTrigger(paramGeofence.getTrigger());
                fence.setX(paramGeofence.getX());
                fence.setY(paramGeofence.getY());
            }
        }
        // sid is read whenever arguments exist, in add and edit mode alike.
        if (extras != null) {
            sid = extras.getString("sid");
        }

        animating = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through the APIProxy resources with no parent; initViews later looks up every
        // widget from this root.
        rootView = APIProxy.res().inflate(R.layout.geofence_page, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // ensure to remove the map click listener
        mapView.getController().setMapClickEnable(false);
        // map feature initialization
        locationOverlay = (LocationOverlay) MapViewFactory.getInstance().getMapView().getOverlay(LocationOverlay.class);
        // In add mode the overlay is hidden on each resume, so no circle shows until one is drawn.
        // Edit mode keeps the existing fence circle visible.
        if (!modifyMode) {
            if (locationOverlay != null) {
                locationOverlay.SetOverlayShow(false);
                locationOverlay.UpdateOverlay();
            }
        }

        // The drawing tutorial only appears in add mode. Opening edit mode first marks the
        // tutorial done, so it will not appear later either.
        if (MonitorStore.getInstance(getActivity()).shouldDrawFenceCourse()) {
            if (!modifyMode) {
                courseBgView.setVisibility(View.VISIBLE);
            } else {
                MonitorStore.getInstance(getActivity()).markDrawFenceCourseDone();
            }
        }

    }

    /**
     * Called from the global layout listener once the background has a width. It returns early if
     * the tutorial is already done, an animation is running, or the tip view is missing. Otherwise
     * it positions the tip relative to the background size and starts an endless slide.
     */
    public void showTipAnimation() {
        if (!MonitorStore.getInstance(getActivity()).shouldDrawFenceCourse()) {
            return;
        }

        if (animating) {
            return;
        }

        if (courseTipView == null) {
            return;
        }

        animating = true;
        courseTipView.setVisibility(View.VISIBLE);

        float density = APIProxy.sys().getScreenDensity();
        float screenW = courseBgView.getWidth();
        float screenH = courseBgView.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) courseTipView.getLayoutParams();
        // Margins scale with the background size. For a 1080×1920 background at density 3: left =
        // 1080·670/720 − 39·3 = 1005 − 117 = 888, and top = 1920·1020/1280 = 1530.
        layoutParams.leftMargin = Float.valueOf((screenW * 670 / 720) - 39 * density).intValue();
        layoutParams.topMargin = Float.valueOf(screenH * 1020 / 1280).intValue();
        courseTipView.setLayoutParams(layoutParams);

        // Slides from 1.5 of its own widths to the left and one height below into its laid-out
        // place. Each cycle lasts 1500 ms and decelerates, and it repeats until onClick calls
        // clearAnimation.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // With infinite repeat, this is where the flag first drops, after one 1500 ms
                // cycle. From then on a tap can dismiss the tutorial.
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        courseTipView.startAnimation(translateAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initViews, which means courseBgView must already have been
        // looked up.
        courseBgView.getViewTreeObserver().removeGlobalOnLayoutListener(courseLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The widgets are looked up before the base class handles the view.
        initViews();
        super.onViewCreated(view, savedInstanceState);
        // Turns off long presses on the shared map so its long-press handlers do not fire while
        // this page is shown.
        MapViewFactory.getInstance().getMapView().setLongClickable(false);
        MapViewFactory.getInstance().getMapView().setOnLongClickListener(null);
        MapViewFactory.getInstance().getMapView().setOnLongPressListener(null);
    }

    /**
     * Also disables the street-road display on the shared map for this page.
     */
    private void initMap() {
        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setStreetRoad(false);
        locationOverlay = (LocationOverlay) mapView.getOverlay(LocationOverlay.class);
    }

    /**
     * Hides the soft keyboard using the decor view's window token; called before going back and
     * before sending a request.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Looks up every widget, wires the listeners, and then fills the form from the fence in edit
     * mode or sets the initial zoom in add mode.
     */
    private void initViews() {
        waitingDialog = new WatingDialog(getActivity());
        backButton = (Button) rootView.findViewById(R.id.geofence_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                getTask().goBack();
            }
        });
        zoomInButton = (ImageButton) rootView.findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageButton) rootView.findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(this);
        drawButton = (ImageButton) rootView.findViewById(R.id.geofence_draw);
        drawButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.monitored_page_title);
        if (modifyMode) {
            titleText.setText("\u4fee\u6539\u5730\u7406\u56f4\u680f");
        } else {
            titleText.setText("\u6dfb\u52a0\u5730\u7406\u56f4\u680f");
        }

        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(false);
            locationOverlay.UpdateOverlay();
        }
        radiusText = (TextView) rootView.findViewById(R.id.geofence_radius);
        nameEdit = (EditText) rootView.findViewById(R.id.geofence_name);
        // Keeps the fence name on one line.
        nameEdit.setSingleLine();
        footView = rootView.findViewById(R.id.geofence_foot);
        /**
         * 此两项是为了让编辑框失去焦点
         */
        footView.setFocusable(true);
        footView.setFocusableInTouchMode(true);
        footView.requestFocus();
        radiusSeekBar = (SeekBar) rootView.findViewById(R.id.geofence_seekbar);
        // Progress is the radius in meters, from 0 to 2000.
        radiusSeekBar.setMax(2000);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Changes are ignored until a fence exists. Values under 200 snap back to 200,
                // which calls this listener again with 200. Other values are rounded down to a
                // multiple of 10 (537 → 530), stored, and redrawn through showFence.
                if (fence != null) {
                    if (progress < 200) {// 此处是为了不让圆小于200米
                        radiusSeekBar.setProgress(200);
                    } else {
                        int remainder = progress % 10;
                        progress = progress - remainder;
                        fence.setRadius(progress);
                        showFence(fence);
                        Log.d("LocationMonitor", "\u56f4\u680f\u534a\u5f84seekbar\u88ab\u62d6\u52a8");
                    }
                }
            }
        });
        startTimeText = (TextView) rootView.findViewById(R.id.geofence_start_time);
        startTimeSeekBar = (SeekBar) rootView.findViewById(R.id.geofence_starttime_seekbar);
        // Start hour runs 0–23 and end hour 0–24, so the latest window is 23:00 to 24:00.
        startTimeSeekBar.setMax(23);
        startTimeSeekBar.setProgress(8);
        startTimeText.setText("\u751f\u6548\u65f6\u95f4 8:00");
        startTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the end strictly after the start. Moving the start to 20 while the end is
                // 20 pushes the end to 21, which updates the end label through its own listener.
                startTimeText.setText("\u751f\u6548\u65f6\u95f4 " + formatHour(progress));
                if (progress < 24) {
                    if (endTimeSeekBar.getProgress() <= progress) {
                        endTimeSeekBar.setProgress(progress + 1);
                    }
                }
            }
        });
        endTimeText = (TextView) rootView.findViewById(R.id.geofence_end_time);
        endTimeSeekBar = (SeekBar) rootView.findViewById(R.id.geofence_endtime_seekbar);
        endTimeSeekBar.setMax(24);
        endTimeSeekBar.setProgress(20);
        endTimeText.setText("\u5931\u6548\u65f6\u95f4 20:00");
        endTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // When the end is moved to or below the start, it is reset to start + 1 and this
                // listener runs again, so the label only shows valid ends. For example, with the
                // start at 8, dragging the end to 5 sets it to 9.
                if (progress > startTimeSeekBar.getProgress()) {
                    endTimeText.setText("\u5931\u6548\u65f6\u95f4 " + formatHour(progress));
                } else {
                    endTimeSeekBar.setProgress(startTimeSeekBar.getProgress() + 1);
                }
            }
        });
        triggerInBox = (CheckBox) rootView.findViewById(R.id.geofence_trigger_in);
        triggerOutBox = (CheckBox) rootView.findViewById(R.id.geofence_trigger_out);
        addButton = (Button) rootView.findViewById(R.id.geofence_add_btn);
        addButton.setOnClickListener(this);
        courseBgView = (ImageView) rootView.findViewById(R.id.geo_fence_ivCourseBG);
        courseTipView = (ImageView) rootView.findViewById(R.id.geo_fence_ivCourseTip);

        courseBgView.setOnClickListener(this);
        courseTipView.setOnClickListener(this);

        // Runs on every layout pass, but only acts once the background has a non-zero width,
        // because showTipAnimation reads its size.
        courseLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (courseBgView.getWidth() > 0) {
                    showTipAnimation();
                }
            }
        };
        courseBgView.getViewTreeObserver().addOnGlobalLayoutListener(courseLayoutListener);

        if (modifyMode) {// 假如是修改，则将图标合适的置于可让用户看到
            rootView.findViewById(R.id.geofence_draw).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.zoom_area_skbar).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.geofence_foot).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.geofence_show).setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);

            // Because fence is already set, this triggers the radius listener, which rounds and
            // stores the radius and calls showFence, drawing the circle and centring the map.
            radiusSeekBar.setProgress(fence.getRadius());
            nameEdit.setText(fence.getName());

            // 0 means enter only, 1 means exit only, and any other value checks both boxes,
            // matching the codes onClick writes back.
            if (fence.getTrigger() == 0) {
                triggerInBox.setChecked(true);
            } else if (fence.getTrigger() == 1) {
                triggerOutBox.setChecked(true);
            } else {
                triggerInBox.setChecked(true);
                triggerOutBox.setChecked(true);
            }

            Log.d("LocationMonitor", "stime:" + fence.getStime());
            // Setting the start first can push the end through the start listener. The end is then
            // set explicitly from the fence.
            startTimeSeekBar.setProgress(fence.getStime());
            startTimeText.setText("\u751f\u6548\u65f6\u95f4 " + formatHour(fence.getStime()));

            Log.d("LocationMonitor", "etime:" + fence.getEtime());
            endTimeSeekBar.setProgress(fence.getEtime());
            endTimeText.setText("\u5931\u6548\u65f6\u95f4 " + formatHour(fence.getEtime()));

            if (locationOverlay != null) {
                locationOverlay.SetOverlayShow(true);
                locationOverlay.UpdateOverlay();
            }
        } else {
            // Add mode opens at zoom level 17 with the overlay hidden.
            mapView.setZoomLevel(17);

            if (locationOverlay != null) {
                locationOverlay.SetOverlayShow(false);
                locationOverlay.UpdateOverlay();
            }
        }

    }

    /**
     * Handles form submission, entering drawing mode, zooming, and dismissing the tutorial.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.geofence_add_btn:
            // An empty name or no checked trigger shows a toast and sends nothing.
            if (nameEdit.getText().toString().equals("")) {
                Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u56f4\u680f\u540d\u79f0", Toast.LENGTH_SHORT).show();
                return;
            }
            if (triggerInBox.isChecked() == false && triggerOutBox.isChecked() == false) {
                Toast.makeText(getActivity(), "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u79cd\u89e6\u53d1\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
                return;
            }

            fence.setName(nameEdit.getText().toString());
            // Trigger codes: 0 for enter only, 1 for exit only, 2 for both.
            if (triggerInBox.isChecked() == true && triggerOutBox.isChecked() == false) {
                // type_in
                fence.setTrigger(0);
            } else if (triggerInBox.isChecked() == false && triggerOutBox.isChecked() == true) {
                // type out
                fence.setTrigger(1);
            } else {
                fence.setTrigger(2);
            }

            // if alltrigger ,trigger=2

            fence.setStime(startTimeSeekBar.getProgress());
            fence.setEtime(endTimeSeekBar.getProgress());
            Log.d("LocationMonitor", "addr:" + fence.getAddr());
            Log.d("LocationMonitor", "etime:" + fence.getEtime());
            Log.d("LocationMonitor", "name:" + fence.getName());
            Log.d("LocationMonitor", "radius:" + fence.getRadius());
            Log.d("LocationMonitor", "stime:" + fence.getStime());
            Log.d("LocationMonitor", "trigger:" + fence.getTrigger());
            Log.d("LocationMonitor", "x:" + fence.getX());
            Log.d("LocationMonitor", "y:" + fence.getY());

            // Add sends a new fence for sid. Update also sends the fence's gid and open flag.
            // Either reply comes back through onResult.
            if (!modifyMode) {
                MonitorPlatformClient.getInstance().addFence(sid, fence.getName(), fence.getX(), fence.getY(), fence.getAddr(),
                        fence.getRadius(), fence.getStime(), fence.getEtime(), fence.getTrigger(), this);
            } else {
                // should notify the change of this fence
                MonitorPlatformClient.getInstance().updateFence(sid, fence.getGid(), fence.getName(), fence.getX(), fence.getY(),
                        fence.getAddr(), fence.getRadius(), fence.getStime(), fence.getEtime(), fence.getTrigger(), fence.getOpen(),
                        this);
            }
            hideKeyboard();
            // The dialog stays up until onResult dismisses it.
            waitingDialog.show();

            break;
        case R.id.geofence_draw:
            // show the draw area
            Log.d("LocationMonitor", " \u7ed8\u5236\u56f4\u680f");
            // Clears the overlay and hides every control and the form so only the drawing surface
            // remains. messageHandler shows them again when the drawn circle arrives.
            if (locationOverlay != null) {
                locationOverlay.clear();
                locationOverlay.SetOverlayShow(false);
                locationOverlay.UpdateOverlay();
            }
            rootView.findViewById(R.id.geofence_draw).setVisibility(View.GONE);
            rootView.findViewById(R.id.zoom_in).setVisibility(View.GONE);
            rootView.findViewById(R.id.zoom_out).setVisibility(View.GONE);
            rootView.findViewById(R.id.zoom_area_skbar).setVisibility(View.GONE);
            rootView.findViewById(R.id.geofence_foot).setVisibility(View.GONE);
            rootView.findViewById(R.id.geofence_show).setVisibility(View.GONE);

            addButton.setVisibility(View.GONE);

            // The controller is created once, with this page, and reused for later drawings unless
            // messageHandler drops it.
            if (fenceDrawer == null) {
                fenceDrawer = new FenceDrawController(this, getActivity());
            }
            fenceDrawer.startDrawing();
            break;
        case R.id.zoom_in:
            int curlevel_in = (int) mapView.getZoomLevel();
            // The current zoom level is cut to an integer, then zoom in stops at 20 and zoom out
            // at 3.
            if (curlevel_in < 20) {
                mapView.setZoomLevel(curlevel_in + 1);
            }
            break;
        case R.id.zoom_out:
            int curlevel_out = (int) mapView.getZoomLevel();
            if (curlevel_out > 3) {
                mapView.setZoomLevel(curlevel_out - 1);
            }
            break;

        case R.id.geo_fence_ivCourseBG:
        case R.id.geo_fence_ivCourseTip:
            // Taps count only after the first animation cycle. Marking the tutorial done keeps it
            // from showing on later visits.
            if (!animating) {
                courseBgView.setVisibility(View.GONE);
                courseTipView.clearAnimation();
                courseTipView.setVisibility(View.GONE);
                MonitorStore.getInstance(getActivity()).markDrawFenceCourseDone();
            }
            break;

        }
    }

    /**
     * Shows a fixed toast for each of three known codes; any other code shows nothing.
     */
    protected void showNetworkError(int what) {
        switch (what) {
        case 1048577:
            showToast("网络异常!", Toast.LENGTH_SHORT);
            break;
        case 1048578:
            showToast("数据请求错误，请检查网络连通性!", Toast.LENGTH_SHORT);
            break;
        case 1048580:
            showToast("网络异常,请求失败,请稍后重试!", Toast.LENGTH_SHORT);
            break;
        }
    }

    protected void showToast(String content, int length) {
        Toast.makeText(getActivity(), content, length).show();
    }

    /**
     * Created on the thread that builds the page, so handleMessage runs there. It receives the
     * drawn circle from the draw controller and the radius-changed notice posted by showFence.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Codes that pass this mask test go to showNetworkError; all others are matched below.
            if ((what & 0xf00000) == 1048576) {// 处理网络异常
                showNetworkError(what);
            } else {
                switch (what) {
                case 196727:
                    // Shows the message object's text as a toast.
                    showToast(msg.obj.toString(), Toast.LENGTH_SHORT);
                    break;
                case 3145734: // a circle has been drawn
                    // Leaves drawing mode. If exitDrawing returns false, the controller is
                    // dropped, so the next draw click builds a new one.
                    if (fenceDrawer.isDrawing()) {
                        if (fenceDrawer != null && fenceDrawer.exitDrawing() == false) {
                            fenceDrawer = null;
                        }
                        drawResult = (FenceDrawController.DrawResult) msg.obj;
                        // convert xy to GeoPoint
                        Point centerPoint = drawResult.center;
                        // The border point lies straight below the centre by the drawn radius in
                        // pixels. Both points are projected to map coordinates, and the distance
                        // between them gives the radius in meters.
                        Point borderPoint = new Point(centerPoint.x, centerPoint.y + drawResult.radius);

                        GeoPoint fromPixelsTop = mapView.getProjection().fromPixels(centerPoint.x, centerPoint.y);
                        GeoPoint fromPixelsBottom = mapView.getProjection().fromPixels(borderPoint.x, borderPoint.y);
                        com.baidu.platform.comapi.basestruct.Point top = new com.baidu.platform.comapi.basestruct.Point();
                        top.x = (int) fromPixelsTop.getLongitude();
                        top.y = (int) fromPixelsTop.getLatitude();
                        com.baidu.platform.comapi.basestruct.Point bottom = new com.baidu.platform.comapi.basestruct.Point();
                        bottom.x = (int) fromPixelsBottom.getLongitude();
                        bottom.y = (int) fromPixelsBottom.getLatitude();
                        // Rounded down to a multiple of 10, so 1234 becomes 1230.
                        int distance = (int) AppTools.getDistanceByMc(top, bottom);
                        distance = distance - distance % 10;
                        // First shows the draw and zoom buttons with the geofence_show panel and
                        // hides the form. A radius in range then replaces this with the full form.
                        rootView.findViewById(R.id.geofence_draw).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.zoom_area_skbar).setVisibility(View.GONE);
                        rootView.findViewById(R.id.geofence_foot).setVisibility(View.GONE);
                        rootView.findViewById(R.id.geofence_show).setVisibility(View.VISIBLE);

                        // Accepts 200–2000 meters, the same limits as the radius seek bar. Outside
                        // that range a toast is shown and the form stays hidden, leaving the draw
                        // button available to try again.
                        if (distance <= 2000 && distance >= 200) {
                            rootView.findViewById(R.id.geofence_draw).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.zoom_area_skbar).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.geofence_foot).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.geofence_show).setVisibility(View.GONE);

                            addButton.setVisibility(View.VISIBLE);

                            com.baidu.platform.comapi.basestruct.Point realDrawPoint = new com.baidu.platform.comapi.basestruct.Point();
                            // The fence centre uses the E6 coordinates of the drawn centre, with y
                            // lowered by 0.65 per meter of radius; a 500 m radius subtracts 325.
                            realDrawPoint.x = fromPixelsTop.getLongitudeE6();
                            realDrawPoint.y = fromPixelsTop.getLatitudeE6();
                            realDrawPoint.y = (int) (realDrawPoint.y - distance * 0.65);
                            //开始在seekbar中设置初始值
                            if (radiusSeekBar != null) {
                                // If a fence already exists, this also runs the radius listener,
                                // which briefly draws at the old centre before the new centre is
                                // set below. On the first draw in add mode, fence is still null
                                // and the listener does nothing.
                                radiusSeekBar.setProgress(distance);
                            }

                            if (fence == null) {
                                fence = new GEOFence();
                            }
                            fence.setRadius(distance);
                            fence.setX(realDrawPoint.x);
                            fence.setY(realDrawPoint.y);
                            // The lookup is asynchronous; its result reaches the fence later
                            // through reverseGeoCallback.
                            searchApi.reverseGeoCode(realDrawPoint.x, realDrawPoint.y, reverseGeoCallback);

                            showFence(fence);

                            // highlight both when first enter , no matter it's
                            // add or modify
                            triggerInBox.setChecked(true);
                            // After each accepted circle, in add and edit mode alike, both
                            // triggers are checked and the window is reset to 0 through 24.
                            triggerOutBox.setChecked(true);
                            startTimeSeekBar.setProgress(0);
                            endTimeSeekBar.setProgress(24);
                        } else {
                            Toast.makeText(getActivity(), "\u533a\u57df\u65e0\u6548\uff0c\u8bf7\u5728200~2000\u7c73\u5185\u8bbe\u5b9a\u533a\u57df!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 3145732:
                    // Shows a fixed failure toast.
                    showToast("添加失败！", Toast.LENGTH_SHORT);
                    break;
                case 2097160: // radius changed
                    // Posted by showFence, so the label updates on a later pass of the handler
                    // after the radius has been stored.
                    radiusText.setText("\u5f53\u524d\u534a\u5f84:" + fence.getRadius() + "\u7c73");
                    break;
                }
            }

        };
    };

    /**
     * Picks a zoom level from the diameter. For example, radius 300 gives 600, which falls in the
     * 520–1040 band and returns level 17. A diameter above 2080 keeps the default of 15.
     */
    private int getZoomLevelForRadius(int radius) {
        int level = 15;
        int sw = radius * 2;
        if (sw <= 130)
            level = ZOOM_LEVEL_200M;
        else if (sw > 130 && sw <= 260)
            level = ZOOM_LEVEL_400M;
        else if (sw > 260 && sw <= 520)
            level = ZOOM_LEVEL_800M;
        else if (sw > 520 && sw <= 1040)
            level = ZOOM_LEVEL_1KM;
        else if (sw > 1040 && sw <= 2080)
            level = ZOOM_LEVEL_2KM;
        return level;
    }

    /**
     * Posts the radius-label update, loads the circle JSON into the location overlay, and animates
     * the map over 300 ms to the fence centre at a radius-based zoom, with no tilt or rotation.
     */
    public void showFence(GEOFence fence) {
        messageHandler.sendEmptyMessage(2097160);
        String overlayData = buildOverlayJson(fence.getX(), fence.getY(), fence.getRadius());
        if (locationOverlay != null) {
            locationOverlay.setData(overlayData);
            locationOverlay.SetOverlayShow(true);
            locationOverlay.UpdateOverlay();
        }

        // center the map on the fence
        MapStatus status = new MapStatus();
        status.centerPtX = fence.getX();
        status.centerPtY = fence.getY();
        status.level = getZoomLevelForRadius(fence.getRadius());
        status.overlooking = 0;
        status.rotation = 0;
        mapView.animateTo(status, 300);
    }

    /**
     * Builds {"type":0,"data":[{ptx, pty, radius, direction 0, arrow icon names and ids}]}. A
     * JSONException is swallowed, which leaves whatever was already put.
     */
    public String buildOverlayJson(int x, int y, int radius) {
        JSONObject dataset = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            dataset.put("type", 0);

            object.put("ptx", x);
            object.put("pty", y);

            object.put("radius", radius);

            object.put("direction", 0);

            object.put("iconarrownor", "NormalLocArrow");

            object.put("iconarrownorid", 26);

            object.put("iconarrowfoc", "FocusLocArrow");

            object.put("iconarrowfocid", 27);

            jsonArray.put(object);
            dataset.put("data", jsonArray);
        } catch (JSONException e) {

        }
        return dataset.toString();
    }

    /**
     * Gives other code a way to post messages such as the drawn-circle result to this page.
     */
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * No padding is added: 8 gives "8:00" and 24 gives "24:00".
     */
    private String formatHour(int hour) {
        String result = "";
        result = hour + ":00";
        return result;
    }

    /**
     * Dismisses the waiting dialog. Error code 0 shows a success toast and leaves the page; any
     * other code shows a failure toast and keeps the form so the user can retry. The toasts use
     * MonitorEntity.baseActivity as their context rather than getActivity.
     */
    @Override
    public void onResult(RequestResult result) {
        Log.d("LocationMonitor", "添加围栏结果 : type = " + result + ", errorCode = " + result.getErrorCode());
        waitingDialog.dismiss();
        if (result.getErrorCode() == 0) {
            Toast.makeText(MonitorEntity.baseActivity, "操作成功", Toast.LENGTH_SHORT).show();
            getTask().goBack(null);
        } else {
            Toast.makeText(MonitorEntity.baseActivity, "操作失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }

}
