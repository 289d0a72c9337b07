/*
 * Starts turn-by-turn navigation between two points and first brings up the navigation engines
 * when needed. A recorded engine failure or a guidance init already in progress ends the call with
 * a toast. The base engine is started without waiting. If the guidance engine is not ready, it is
 * started behind a progress dialog; its start callback blocks until the base engine is ready or
 * has failed, and its success callback then launches the navigator on the UI thread. If the
 * guidance engine is already initialized, the navigator launches at once. All coordination goes
 * through static flags on BaiduNaviManager.
 */
package com.baidu.baidumaps.entry.b;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.platform.comapi.basestruct.Point;

public class NavigateAction extends BaseAction {

    public NavigateAction(OpenApiController controller, EntryUtils.LaunchMode mode) {
        super(controller, mode);
    }

    public void startNavigation(final Point startPoint, final Point endPoint, final String startName,
            final String endName) {
        final Activity activity = controller.getActivity();
        // Both checks end the call with a toast, so a second call made while the guidance engine
        // is initializing does not start another init.
        if (BaiduNaviManager.sIsEngineInitialFailed) {
            Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
            return;
        } else if (BaiduNaviManager.sIsGuidanceEngineInitializing) {
            Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial +
                " sIsGuidanceEngineInitialized=" + BaiduNaviManager.sIsGuidanceEngineInitialized);
        // The success callback only sets sIsBaseEngineInitialized, and the guidance start callback
        // waits on that flag.
        if (!BaiduNaviManager.sIsBaseEngineInitial) {
            BaiduNaviManager.getInstance().initBaseEngine(activity, new BNaviEngineManager.NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    LogUtil.e("SDKHelper", "initEngine engineInitSuccess");
                    // Setting this flag releases the wait loop in the guidance engine's start
                    // callback.
                    BaiduNaviManager.sIsBaseEngineInitialized = true;
                }

                @Override
                public void engineInitStart() {

                }

                @Override
                public void engineInitFail() {

                }
            });
        }

        if (!BaiduNaviManager.sIsGuidanceEngineInitialized) {
            // The cast requires the controller's activity to be a FragmentActivity; any other
            // activity throws ClassCastException here.
            MProgressDialog.show((FragmentActivity) activity, "",
                    activity.getString(R.string.nav_engine_is_initializing));
            BaiduNaviManager.getInstance().initGuidanceEngine(activity, new BNaviEngineManager.NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {

                    LogUtil.e("SDKHelper", "engineInitSuccess");
                    // Setting the flags, dismissing the dialog and launching the navigator are
                    // posted to the UI thread, because this callback is not assumed to run there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 初始化引擎OK，则引擎已经初始化完成，引擎client可用。
                            BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                            // Clearing the initializing flag lets a later call get past the
                            // in-progress check.
                            BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                            MProgressDialog.dismiss();
                            // The start point is converted with false as its second argument and
                            // both route nodes get null as their third argument. The trailing
                            // arguments null, 1, true, 2 match the launch in the
                            // already-initialized branch.
                            BaiduNaviManager
                                    .getInstance()
                                    .launchNavigator(
                                            controller.getActivity(),
                                            NavMapAdapter.getInstance().getStartRouteNode(
                                                    NavMapAdapter.getInstance().getStartGeoPoint(startPoint, false),
                                                    startName, null),
                                            NavMapAdapter.getInstance().getEndRouteNode(
                                                    NavMapAdapter.getInstance().getEndGeoPoint(endPoint), endName, null),
                                            null, 1, true, 2);
                        }
                    });
                }

                @Override
                public void engineInitStart() {
                    // The flag is set before the wait loop so that a call to startNavigation made
                    // during the wait is turned away with a toast.
                    BaiduNaviManager.sIsGuidanceEngineInitializing = true;

                    LogUtil.e("SDKHelper", "engineInitSuccess sIsBaseEngineInitialized is " +
                            BaiduNaviManager.sIsBaseEngineInitialized);
                    // Guidance init waits here, checking once per second, until the base engine
                    // reports success or failure, or the thread is interrupted.
                    while (!BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsEngineInitialFailed) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // Restoring the interrupt status keeps the interruption visible after
                            // the loop is left early.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    LogUtil.e("SDKHelper", "engineInitSuccess sIsBaseEngineInitialized is " +
                            BaiduNaviManager.sIsBaseEngineInitialized);
                }

                @Override
                public void engineInitFail() {
                    // Only the dialog dismissal is posted to the UI thread. The initializing flag
                    // is cleared at once on the callback's thread, and
                    // sIsGuidanceEngineInitialized stays false, so a later call can try the init
                    // again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MProgressDialog.dismiss();
                        }
                    });
                    BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                }
            });
        } else {
            // Same launch as in the success callback, run directly on the calling thread because
            // no init is pending.
            BaiduNaviManager
                    .getInstance()
                    .launchNavigator(
                            controller.getActivity(),
                            NavMapAdapter.getInstance().getStartRouteNode(
                                    NavMapAdapter.getInstance().getStartGeoPoint(startPoint, false), startName, null),
                            NavMapAdapter.getInstance().getEndRouteNode(NavMapAdapter.getInstance().getEndGeoPoint(endPoint), endName, null),
                            null, 1, true, 2);

        }
    }

}
