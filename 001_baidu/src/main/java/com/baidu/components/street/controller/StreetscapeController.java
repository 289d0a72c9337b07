/*
 * Singleton that turns street-view launch data, either a JSON dataset or URI query parameters,
 * into a Bundle or ComBaseParams and opens a panorama page behind a network check. openPage first
 * runs checkNetworkThen. On proceed it dispatches a "streetscape"/"DISPATCH" component request,
 * and it falls back to navigating to the page class with the bundle when dispatch returns false or
 * throws. The network check state (wifiAllowed, dialogShowing) is shared across calls. A
 * MapController taken from the map view at construction is kept for clearing the street and indoor
 * caches.
 */
package com.baidu.components.street.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.street.controller2.StreetFeatureSwitch;
import com.baidu.components.street.core.LogUtil2;
import com.baidu.components.street.core.StreetUtil;
import com.baidu.components.street.page.IndoorScapePage;
import com.baidu.components.street.page.StreetscapePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetscapeController {

    /**
     * Created during class initialization, so the map view must be obtainable from MapViewFactory
     * whenever this class is first touched.
     */
    private static StreetscapeController instance = new StreetscapeController();

    /**
     * Becomes true once the user accepts the non-Wi-Fi dialog, after which checks on a connected
     * network proceed without asking. Nothing in this class resets it.
     */
    private boolean wifiAllowed;

    private MapController mapController;

    /**
     * Keeps repeated network checks from stacking several dialogs. The two dialog button handlers
     * and the dialog's cancel listener clear it.
     */
    private boolean dialogShowing;

    private StreetscapeController() {
        this.wifiAllowed = false;
        this.mapController = null;
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        this.mapController = mapView.getController();
    }

    public static StreetscapeController getInstance() {
        return instance;
    }

    /**
     * Expects {"dataset":[{...}]} and reads only the first element, mapping
     * matchptx/matchpty/matchptz to loc_x/loc_y/loc_z, MoveDir to move_dir and pid to panoid.
     * Absent fields take the optInt/optString defaults. For example
     * {"dataset":[{"matchptx":100,"pid":"p1"}]} gives loc_x 100, loc_y 0 and panoid "p1". Returns
     * null for an empty array or a JSONException.
     */
    public Bundle parseDatasetToBundle(final String datasetJson) {
        try {
            final JSONArray dataset = new JSONObject(datasetJson).getJSONArray("dataset");
            final int len = dataset.length();
            if (len > 0) {
                final Bundle bundle = new Bundle();
                final JSONObject d = dataset.getJSONObject(0);
                bundle.putInt("loc_x", d.optInt("matchptx"));
                bundle.putInt("loc_y", d.optInt("matchpty"));
                bundle.putInt("move_dir", d.optInt("MoveDir"));
                bundle.putString("mode", d.optString("mode"));
                bundle.putInt("loc_z", d.optInt("matchptz"));
                bundle.putString("panoid", d.optString("pid"));
                return bundle;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Same mapping as parseDatasetToBundle, written into the given params. It returns that same
     * object on success but null on an empty array or bad JSON, so callers must check the result
     * rather than assume it is the argument.
     */
    public ComBaseParams fillDatasetParams(ComBaseParams parameters, final String datasetJson) {
        try {
            final JSONArray dataset = new JSONObject(datasetJson).getJSONArray("dataset");
            final int len = dataset.length();
            if (len > 0) {
                final JSONObject d = dataset.getJSONObject(0);
                parameters.putBaseParameter("loc_x", d.optInt("matchptx"));
                parameters.putBaseParameter("loc_y", d.optInt("matchpty"));
                parameters.putBaseParameter("move_dir", d.optInt("MoveDir"));
                parameters.putBaseParameter("mode", d.optString("mode"));
                parameters.putBaseParameter("loc_z", d.optInt("matchptz"));
                parameters.putBaseParameter("panoid", d.optString("pid"));
                return parameters;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Copies uid and type from the URI query. A missing key stores a null value, and a null uri
     * yields an empty bundle.
     */
    public Bundle buildUidBundle(String uri) {
        Bundle bundle = new Bundle();
        if (uri != null) {
            HashMap<String, String> urlMap = StreetUtil.getInstance().parseUrlParams(uri);
            bundle.putString("uid", urlMap.get("uid"));
            bundle.putString("type", urlMap.get("type"));
        }
        return bundle;
    }

    public ComBaseParams fillUidParams(ComBaseParams parameters, String uri) {
        if (uri != null) {
            HashMap<String, String> urlMap = StreetUtil.getInstance().parseUrlParams(uri);
            parameters.putBaseParameter("uid", urlMap.get("uid"));
            parameters.putBaseParameter("type", urlMap.get("type"));
        }
        return parameters;
    }

    /**
     * Maps query keys x, y, sid, mode, movedir and pitch to loc_x, loc_y, panoid, mode, move_dir
     * and pitch, parsing the numeric ones with 0 as the fallback. For example "?x=12&y=34&sid=abc"
     * gives loc_x 12, loc_y 34, panoid "abc", and move_dir and pitch from the fallback.
     */
    public ComBaseParams fillUrlParams(ComBaseParams parameters, String uri) {
        if (uri != null) {
            HashMap<String, String> urlMap = StreetUtil.getInstance().parseUrlParams(uri);
            parameters.putBaseParameter("loc_x", StreetUtil.getInstance().parseInt(urlMap.get("x"), 0));
            parameters.putBaseParameter("loc_y", StreetUtil.getInstance().parseInt(urlMap.get("y"), 0));
            parameters.putBaseParameter("panoid", urlMap.get("sid"));
            parameters.putBaseParameter("mode", urlMap.get("mode"));
            parameters.putBaseParameter("move_dir", StreetUtil.getInstance().parseInt(urlMap.get("movedir"), 0));
            parameters.putBaseParameter("pitch", StreetUtil.getInstance().parseInt(urlMap.get("pitch"), 0));
        }
        return parameters;
    }

    /**
     * Bundle twin of fillUrlParams with the same key mapping; the two must be changed together.
     */
    public Bundle buildUrlBundle(final String uri) {
        Bundle bundle = new Bundle();
        if (uri != null) {
            HashMap<String, String> urlMap = StreetUtil.getInstance().parseUrlParams(uri);
            bundle.putInt("loc_x", StreetUtil.getInstance().parseInt(urlMap.get("x"), 0));
            bundle.putInt("loc_y", StreetUtil.getInstance().parseInt(urlMap.get("y"), 0));
            bundle.putString("panoid", urlMap.get("sid"));
            bundle.putString("mode", urlMap.get("mode"));
            bundle.putInt("move_dir", StreetUtil.getInstance().parseInt(urlMap.get("movedir"), 0));
            bundle.putInt("pitch", StreetUtil.getInstance().parseInt(urlMap.get("pitch"), 0));
        }
        return bundle;
    }

    /**
     * Both forms are needed because the dispatch path reads parameters and the navigation fallback
     * reads bundle. parameters must be non-null. Without a sandbox context nothing happens and no
     * callback runs.
     */
    public void openPage(final TargetPage className, final Bundle bundle,
            final ComBaseParams parameters) {
        final Context context = SandboxManager.getInstance().getContext();
        if (context != null) {
            this.checkNetworkThen(context, new StreetscapeController.ProceedCallback() {

                @Override
                public void onProceed() {
                    if (!dispatchToStreetscape(parameters)) {
                        TaskManagerFactory.getTaskManager().navigateTo(context,
                                className.getClassName(), bundle);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Sets the target on the caller's params object itself before sending.
     */
    private boolean dispatchToStreetscape(ComBaseParams parameters) {
        final DefaultComRequestFactory factory = new DefaultComRequestFactory();
        final ComRequest request = factory.newComRequest("streetscape", "DISPATCH");
        parameters.setTargetParameter("street_scape_page");
        return dispatchRequest(parameters, request);
    }

    /**
     * A ComException is treated as a failed dispatch, which makes openPage fall back to page
     * navigation.
     */
    private boolean dispatchRequest(ComBaseParams parameters, ComRequest request) {
        request.setParams(parameters);
        boolean dispatchResponse = false;
        try {
            dispatchResponse = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            // fail to dispatch
        }
        return dispatchResponse;
    }

    /**
     * On each path this ends in callback.onProceed or onCancel, except when the dialog is
     * suppressed because one is already showing. In that case this call's callback never fires.
     */
    public void checkNetworkThen(final Context context, final ProceedCallback callback) {
        if (context == null) {
            callback.onCancel();
            return;
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Boxed Integer == int unboxes here, so this is a numeric comparison with TYPE_WIFI.
            boolean isWifi = Integer
                    .valueOf(NetworkUtil.getCurrentNetMode(context)) == ConnectivityManager.TYPE_WIFI;
            LogUtil2.log("network:" + NetworkUtil.getCurrentNetMode(context));
            if (isWifi || wifiAllowed) {
                callback.onProceed();
            } else {
                // Runs only on a connected non-Wi-Fi network that the user has not yet accepted.
                final BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
                builder.setTitle(null);
                builder.setMessage(R.string.streetscape_no_wifi_dialog_msg);
                builder.setPositiveButton(R.string.streetscape_no_wifi_dialog_enter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting remembers the choice in wifiAllowed before proceeding,
                                // so later checks skip the dialog.
                                dialogShowing = false;
                                wifiAllowed = true;
                                callback.onProceed();
                            }
                        });
                builder.setNegativeButton(R.string.streetscape_no_wifi_dialog_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogShowing = false;
                                dialog.dismiss();
                                callback.onCancel();
                            }
                        });
                // Covers dismissal without a button press, so the flag is cleared and the caller
                // still gets onCancel.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogShowing = false;
                        callback.onCancel();
                    }
                });
                // A second check while the dialog is up builds a builder but never shows it.
                if (!dialogShowing) {
                    builder.show();
                    dialogShowing = true;
                }
            }
        } else {
            // With no network at all, the user sees a toast and the caller is cancelled without a
            // dialog.
            MToast.show(context, R.string.streetscape_network_connect_failture);
            callback.onCancel();
        }
    }

    public boolean isPanoramaAvailable() {
        return StreetFeatureSwitch.getInstance().isNewStreetEnabled();
    }

    /**
     * Uses the controller captured in the constructor, not a fresh lookup from the map view.
     */
    public void cleanStreetCache() {
        this.mapController.cleanCache(MapController.MapLayerType.STREET);
    }

    public void cleanIndoorCache() {
        this.mapController.cleanCache(MapController.MapLayerType.INDOOR);
    }

    /**
     * Each constant carries the page class name that openPage passes to navigateTo when dispatch
     * fails.
     */
    public enum TargetPage {
        STREETSCAPE_PAGE(StreetscapePage.class.getName()),

        INDOORSCAPE_PAGE(IndoorScapePage.class.getName());

        private String className;

        TargetPage(final String className) {
            this.className = className;
        }

        private String getClassName() {
            return this.className;
        }
    }

    public interface ProceedCallback {

        void onProceed();

        void onCancel();
    }
}
