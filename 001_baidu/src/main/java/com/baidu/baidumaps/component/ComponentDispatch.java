/*
 * Sends requests to named components through the shared ComponentManager, each built by a
 * DefaultComRequestFactory with the action "DISPATCH". Fixed helpers exist for the taxi and
 * monitor components. The open-API path takes the component name from a parameter map, waits for
 * the manager to finish initializing before dispatching, and returns to the map page when the name
 * is missing. A ComException from dispatch is only printed.
 */
package com.baidu.baidumaps.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.ComConstant;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.ManagerInitCallback;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.HashMap;
import java.util.Map;

public class ComponentDispatch {

    /**
     * A null bundle sends the request with no params. A key missing from the bundle reads as 0.0
     * for coordinates and as null for the texts.
     */
    public static void dispatchTaxi(Bundle bundle) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest comRequest = factory.newComRequest("taxi", "DISPATCH");
        if (bundle != null) {
            ComParams comParams = new ComBaseParams();
            comParams.setDoubleParameter("taxi_go_where_loc_lat", bundle.getDouble("taxi_go_where_loc_lat"))
                    .setDoubleParameter("taxi_go_where_loc_lng", bundle.getDouble("taxi_go_where_loc_lng"))
                    .setDoubleParameter("taxi_from_where_loc_lat", bundle.getDouble("taxi_from_where_loc_lat"))
                    .setDoubleParameter("taxi_from_where_loc_lng", bundle.getDouble("taxi_from_where_loc_lng"))
                    .setParameter("taxi_from_where_text", bundle.getString("taxi_from_where_text"))
                    .setParameter("taxi_go_where_text", bundle.getString("taxi_go_where_text"));
            comRequest.setParams(comParams);
        }

        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            e.printStackTrace();
        }
    }

    public static void dispatchMonitor() {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest comRequest = factory.newComRequest("monitor", "DISPATCH");
        // Only the launch mode is passed.
        ComParams params = new ComBaseParams();
        params.setParameter("lanuch_model", "normal");
        comRequest.setParams(params);
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
            Log.e("yxx", "dispatch----");
        } catch (ComException e) {
            Log.e("yxx", "dispatch----" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void dispatchOpenApi(final Map<String, String> openApiParam) {
        // Three failure cases lead to the same outcome: a null map, a map without the
        // component-name key, or an empty name.
        boolean loadFailed = openApiParam == null;
        // 入参没有传入组件名
        if (!loadFailed && !openApiParam.containsKey(ComConstant.OPEN_API.COM_NAME)) {
            loadFailed = true;
        }
        // Left null when the map already failed, which TextUtils.isEmpty also treats as empty.
        final String categoryParam = loadFailed ? null : openApiParam.get(ComConstant.OPEN_API.COM_NAME);
        if (TextUtils.isEmpty(categoryParam)) {
            loadFailed = true;
        }

        // Without a container activity nothing happens: the manager is not initialized, no
        // navigation happens and nothing is logged.
        final Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (context != null) {
            final boolean failed = loadFailed;
            // The manager is initialized even for a failed request; the callback then returns
            // early and dispatches nothing.
            ComponentManager.initComponentManager(context, new ManagerInitCallback() {
                @Override public void onInnerComponentInitOk() {
                    if (failed) {
                        return;
                    }
                    DefaultComRequestFactory factory = new DefaultComRequestFactory();
                    ComRequest comRequest = factory.newComRequest(categoryParam, "DISPATCH");
                    // 参数传递
                    ComParams comParams = new ComBaseParams();
                    // The "target" entry is copied into the target parameter, and the whole map is
                    // passed on as base parameters as well.
                    if (openApiParam.containsKey("target")) {
                        comParams.setTargetParameter(openApiParam.get("target"));
                    }
                    comParams.setBaseParameters((HashMap) openApiParam);
                    comRequest.setParams(comParams);
                    try {
                        ComponentManager.getComponentManager().dispatch(comRequest);
                    } catch (ComException e) {
                        e.printStackTrace();
                    }
                }
            });

            // This runs right after the callback is registered, not inside it.
            if (loadFailed) {
                TaskManagerFactory.getTaskManager().navigateTo(context, MapFramePage.class.getName());
            } else {
                // For a component named "taxi" the logged entry is "OpenApi:mc_taxi".
                ControlLogStatistics.getInstance().addLog("OpenApi:mc_" + categoryParam);
            }
        }
    }

}
