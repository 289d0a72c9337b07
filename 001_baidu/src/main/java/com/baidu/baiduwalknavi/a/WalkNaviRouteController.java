/*
 * Turns native engine messages into EventBus events for walking-navigation route info and
 * street-view routes. A single, eagerly created instance registers one main-thread Handler for
 * four message ids. When one of those messages arrives, it repeats the last fetch using the index,
 * or the center, radius and layer, stored by fetchRouteInfo and fetchPanoRoute. It then posts a
 * RouteInfoEvent, StreetScapeRouteEvent or RouteErrorEvent. useBaseEngine chooses between
 * PanoDataEngine and GuidanceControl for those fetches, and each event carries the controller's
 * shared Bundle field rather than a new one. openStreetScape checks an args Bundle and opens the
 * street-view page with heading, pitch and panorama id.
 */
package com.baidu.baiduwalknavi.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baiduwalknavi.b.RouteErrorEvent;
import com.baidu.baiduwalknavi.b.RouteInfoEvent;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.beans.StreetScapeRouteEvent;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.StreetRouteOverlay;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.panodata.PanoDataEngine;
import com.baidu.walknavi.jni.control.GuidanceControl;

import de.greenrobot.event.EventBus;

public class WalkNaviRouteController implements StreetRouteOverlay.WalkNaviUpdateListener{
    public static final String TAG = WalkNaviRouteController.class.getSimpleName();

    /**
     * Created during class initialization, so the constructor registers the message handlers once,
     * the first time the class is used.
     */
    private static WalkNaviRouteController instance = new WalkNaviRouteController();

    /**
     * Selects PanoDataEngine when true and GuidanceControl when false for fetchRouteInfo,
     * fetchPanoRoute and fetchWalkPlanPano.
     */
    boolean useBaseEngine = true;

    /**
     * Field initializers run before this body, so handler already exists when it is registered.
     * guidanceControl and panoDataEngine have no initializers, so both null checks pass in this
     * single private constructor.
     */
    private WalkNaviRouteController() {
        registerHandlers();
        if(guidanceControl == null){
            guidanceControl = new GuidanceControl();
        }
        if(panoDataEngine == null){
            panoDataEngine = new PanoDataEngine();
            panoDataEngine.create();
        }
    }

    /**
     * Bound to the main looper, so dispatchMessage and the EventBus posts it makes run on the main
     * thread whatever thread sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WalkNaviRouteController.this.dispatchMessage(msg);
            super.handleMessage(msg);
        }
    };
    /**
     * Parameters of the last fetchRouteInfo or fetchPanoRoute call, replayed by dispatchMessage
     * when the engine signals.
     */
    private int curIndex;
    private int layerId;
    private int radius;
    private int centerX;
    private int centerY;

    public static WalkNaviRouteController getInstance() {
        return instance;
    }

    public void registerHandlers() {
        MessageProxy.registerMessageHandler(4104, handler);
        MessageProxy.registerMessageHandler(4099, handler);
        MessageProxy.registerMessageHandler(600, handler);
        MessageProxy.registerMessageHandler(601, handler);
    }

    /**
     * The outer switch lets only the four registered ids through; the inner switch handles each
     * id.
     */
    private void dispatchMessage(Message msg) {
        int mWhat = msg.what;

        switch (mWhat) {
            case 4104:
            case 4099:
            case 600:
            case 601:
                switch (mWhat) {
                    // Repeats the last panorama-route request with the stored layer, center and
                    // radius, but only when arg1 is 0.
                    case 4099:{
                        if (msg.arg1 == 0) {
                            boolean ret = fetchPanoRoute(layerId, centerX, centerY, radius, panoBundle);
                            if (ret) {
                                StreetScapeRouteEvent streetScapeRouteEvent = new StreetScapeRouteEvent(panoBundle);
                                EventBus.getDefault().post(streetScapeRouteEvent);
                            }
                        }
                    }
                    break;
                    // Refetches route info for the last requested index whatever arg1 is.
                    case 4104: {
                        boolean ret = fetchRouteInfo(curIndex);
                        if (ret) {
                            RouteInfoEvent routeInfoEvent = new RouteInfoEvent(routeInfoBundle);
                            EventBus.getDefault().post(routeInfoEvent);
                        }
                    }
                    break;
                    case 600: {
                        // A non-zero arg1 posts an error event instead of fetching; this break
                        // leaves only the inner switch.
                        if(msg.arg1 != 0){
                            EventBus.getDefault().post(new RouteErrorEvent());
                            break;
                        }
                        boolean ret = fetchRouteInfo(curIndex);
                        if (ret) {
                            RouteInfoEvent routeInfoEvent = new RouteInfoEvent(routeInfoBundle);
                            EventBus.getDefault().post(routeInfoEvent);
                        }
                    }
                    break;
                    case 601: {
                        // This branch calls panoDataEngine directly whatever useBaseEngine is set
                        // to, and does not use layerId.
                        if(msg.arg1 == 0) {
                            boolean ret = panoDataEngine.getCurPanoramaRoute(centerX, centerY, radius, panoBundle);
                            if (ret) {
                                StreetScapeRouteEvent streetScapeRouteEvent = new StreetScapeRouteEvent(panoBundle);
                                EventBus.getDefault().post(streetScapeRouteEvent);
                            }
                        }
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }
    private GuidanceControl guidanceControl;
    private PanoDataEngine panoDataEngine;
    Bundle infoBundle = new Bundle();
    /**
     * Filled by fetchRouteInfo; the getter returns this same object.
     */
    Bundle routeInfoBundle = new Bundle();
    Bundle panoBundle = new Bundle();
    public Bundle getRouteInfoBundle() {
        return routeInfoBundle;
    }
    /**
     * The index is stored before fetching, so a later 4104 or successful 600 message refetches the
     * same item.
     */
    public boolean fetchRouteInfo(int index){
        curIndex = index;
        return useBaseEngine ? panoDataEngine.getRouteInfoItemPano(index,
                routeInfoBundle) : guidanceControl.GetRouteInfoItemPano(index, routeInfoBundle);
    }
    /**
     * All four arguments are stored for replay, even though the base-engine path does not pass the
     * layer id on.
     */
    public boolean fetchPanoRoute(int unPanoLayerID, int stCenterX, int stCenterY,
                                  int unRadius, Bundle bundle) {

        layerId = unPanoLayerID;
        radius = unRadius;
        centerX = stCenterX;
        centerY = stCenterY;

        return useBaseEngine ? panoDataEngine.getCurPanoramaRoute(stCenterX, stCenterY, unRadius, bundle)
                : guidanceControl.GetCurPanoramaRoute(unPanoLayerID, stCenterX, stCenterY, unRadius, bundle);
    }
    /**
     * Loads the walk plan into the panorama engine only on the base-engine path and only when a
     * plan result exists; otherwise it returns false without calling any engine.
     */
    public boolean fetchWalkPlanPano(){
        boolean ret = false;
        WalkPlan entry = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
        if(useBaseEngine && entry != null) {
                ret = panoDataEngine.loadWalkPlan(entry.toByteArray());
        }
        return ret;
    }
    public void setBaseEngine(boolean val){
        useBaseEngine = val;
    }
    /**
     * Changes only the layer used by the next replayed panorama fetch on message 4099.
     */
    public void setLayerId(int id){
        layerId = id;
    }

    /**
     * Shows a toast and returns when args is null or "cPanoID" is missing or empty. Heading and
     * pitch are cast from float, which truncates toward zero: 45.9 becomes 45 and -3.7 becomes -3.
     */
    public static void openStreetScape(Context context, Bundle args) {
        if (args == null || args.getString("cPanoID") == null || args.getString("cPanoID").equalsIgnoreCase("")) {
            MToast.show(context, "街景加载失败");
            return;
        }
        Bundle bundle = new Bundle();
        ComBaseParams params = buildStreetParams(args);
        bundle.putString("from_source",
                "walk");
        bundle.putInt("heading",
                (int) args.getFloat("fHeading"));
        bundle.putInt("pitch",
                (int) args.getFloat("elevation"));
        bundle.putString("panoid", args.getString("cPanoID"));
        StreetscapeController.getInstance().openPage(StreetscapeController.TargetPage.STREETSCAPE_PAGE,
                bundle, params);
    }

    /**
     * Puts the same four keys and values as the page Bundle built in openStreetScape into a
     * ComBaseParams.
     */
    private static ComBaseParams buildStreetParams(Bundle args) {
        ComBaseParams params = new ComBaseParams();
        params.putBaseParameter("from_source",
                "walk");
        params.putBaseParameter("heading",
                (int) args.getFloat("fHeading"));
        params.putBaseParameter("pitch",
                (int) args.getFloat("elevation"));
        params.putBaseParameter("panoid", args.getString("cPanoID"));
        return params;
    }


    /**
     * Always reports true and does nothing else.
     */
    @Override
    public boolean onWNStreetRouteLayerUpdate() {
        return true;
    }
}
