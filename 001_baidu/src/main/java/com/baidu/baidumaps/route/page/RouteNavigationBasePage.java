/*
 * Starts driving navigation from a start point to a named destination once the shared navigation
 * engine is ready, so subclass pages reuse one launch path. launchNavigation checks conditions in
 * a fixed order: external storage, the engine-failure flag, then whether the base engine is up and
 * the guidance engine is not mid-initialization. Each failed check ends in a toast. The guidance
 * engine starts lazily on first use, with a progress dialog shown meanwhile and navigation
 * launched from its success callback. State lives in static flags on BaiduNaviManager, which the
 * entrance page's cruiser button also reads and writes.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.platform.comapi.basestruct.Point;

public class RouteNavigationBasePage extends BasePage {

    /**
     * The destination name and uid go straight into the end route node, while the start node
     * always carries the fixed keyword 我的位置.
     */
    protected void launchNavigation(final Point sP, final Point eP,
                                    final String eName, final String eUid) {
        final Activity activity = getActivity();
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            // Toasts only while the page still has an activity; otherwise this check ends the call
            // silently.
            if (activity != null)
                Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
        } else if (BaiduNaviManager.sIsEngineInitialFailed) {
            if (activity != null)
                Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
        } else if (BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsGuidanceEngineInitializing) {
            // First use: the guidance engine starts asynchronously and navigation begins only in
            // engineInitSuccess, so this call returns before navigation starts.
            if (!BaiduNaviManager.sIsGuidanceEngineInitialized) {
                BaiduNaviManager.getInstance().initGuidanceEngine(activity, new BNaviEngineManager.NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                        // The flags are set in the posted runnable on the UI thread, so a tap
                        // arriving in between still gets the toast.
                        LogUtil.e("SDKHelper", "engineInitSuccess");
                        // Posting keeps the dialog dismissal and launch on the UI thread,
                        // whichever thread invokes the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                                BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                MProgressDialog.dismiss();
                                // Reads the page's activity when the runnable runs rather than
                                // using the captured one.
                                BaiduNaviManager.getInstance().launchNavigator(RouteNavigationBasePage.this.getActivity(),
                                        NavMapAdapter.getInstance().getStartRouteNode(NavMapAdapter.getInstance().getStartGeoPoint(sP, true),
                                                "我的位置", null), NavMapAdapter.getInstance().getEndRouteNode(NavMapAdapter.getInstance().getEndGeoPoint(eP), eName, eUid),
                                        null, 1, true, 2);
                            }
                        });
                    }

                    @Override
                    public void engineInitStart() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));
                            }
                        });
                        // While this flag is true, further taps fall through to the initializing
                        // toast instead of starting a second init.
                        BaiduNaviManager.sIsGuidanceEngineInitializing = true;
                    }

                    @Override
                    public void engineInitFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.dismiss();
                            }
                        });
                        // Clearing this flag while the initialized flag stays false lets a later
                        // tap retry initialization.
                        BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                    }
                });
            } else {
                // Engine already ready: dismisses any leftover progress dialog and launches at
                // once, with the same node arguments as the success path.
                MProgressDialog.dismiss();
                BaiduNaviManager.getInstance().launchNavigator(getActivity(),
                        NavMapAdapter.getInstance().getStartRouteNode(NavMapAdapter.getInstance().getStartGeoPoint(sP, true), "我的位置", null),
                        NavMapAdapter.getInstance().getEndRouteNode(NavMapAdapter.getInstance().getEndGeoPoint(eP), eName, eUid),
                        null, 1, true, 2);
            }
        } else {
            // Reached when the base engine is not up yet or the guidance engine is still
            // initializing.
            Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
        }
    }

}
