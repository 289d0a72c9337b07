/*
 * Shows bus plans on a map, with a pager of plan cards and a dot indicator beneath. A
 * BusRouteOverviewController is loaded from the arguments, draws the selected plan and its station
 * labels on the DefaultMapLayout, and reports search results through update(Observable, Object).
 * Swiping the pager posts a delayed RouteEvent 1015 that this page receives over EventBus to
 * redraw the map for the new plan, and event 1018 opens the text detail page. Car and walk buttons
 * start searches whose integer results either show an error or navigate to a detail map page. A
 * MyLocationBar replaces the normal bottom bar when a PointItem event arrives and is removed by
 * back or a LocationPlaceholder event.
 */
package com.baidu.baidumaps.route.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.widget.CirclePageIndicator;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteViewPageAdapter;
import com.baidu.baidumaps.route.detail.BusRouteOverviewController;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.Observable;

/**
 * 公交路线详情地图页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusDetailMapPage extends BasePage implements ViewPager.OnPageChangeListener {

    private View rootView = null;

    private BusRouteOverviewController controller = null;
    /**
     * One RouteEvent and one Bundle are reused for every swipe; two swipes within 500 ms post the
     * same object twice, both carrying the last index.
     */
    private RouteEvent msgEvent = null;

    private DefaultMapLayout mapLayout = null;

    private CirclePageIndicator indicator = null;

    private Bundle extras = null;

    private SwitchRouteTopbar topbar = null;
    private MyLocationBar myLocationBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_busroute_detail_map, container, false);

        if (container != null) {
            container.setClickable(false);
        }

        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        msgEvent = new RouteEvent();
        extras = new Bundle();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Created once and kept across view recreation; registerView here is paired with
        // unRegisterView in onDestroyView.
        if (controller == null) {
            controller = new BusRouteOverviewController();
        }
        controller.registerView(this);

        Bundle bundle = this.getArguments();
        // Going back happens only on a fresh entry; when returning to this page, a failed load
        // still continues with the controller's existing state.
        if (!controller.loadFromBundle(bundle) && !isNavigateBack()) {
            goBack();
            return;
        }
        initMapViews();
        setupPlaceholder();
        // The last flag is true on first entry and false when navigating back; selectBus always
        // passes true.
        controller.showRouteOverview(
                controller.getSelectedIndex(), mapLayout, !isNavigateBack());
        controller.showBusStationLabels(controller.getSelectedIndex());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mapLayout == null) {
            return;
        }
        // Swaps in a new map layout in the same parent, which must be a RelativeLayout, placed
        // between the top bar and the bottom area by the two layout rules.
        RelativeLayout container = (RelativeLayout)mapLayout.getParent();
        container.removeView(mapLayout);
        
        mapLayout = new DefaultMapLayout(getActivity());
       
        mapLayout.setActivity(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.buslinedetail_segment_map_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.buslinedetail_segment_map_top);
       
        container.addView(mapLayout, params);
        
        mapLayout.setClearButtonVisible(false);  
    }

    /**
     * 初始化地图及相关控件
     */
    private void initMapViews() {
        initTopbar();
                
        // This is the layout instance that onConfigurationChanged later replaces.
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.map_layout);
        mapLayout.resetLocationMode();
        mapLayout.setClearButtonVisible(false);
        RouteViewPageAdapter mPageAdapter = new RouteViewPageAdapter(getActivity(), controller.getRouteItems(),
                RouteResultBusDetailMapPage.class.getName());
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(mPageAdapter);
        // Pager and indicator both start at the controller's selected plan so the card and map
        // agree.
        pager.setCurrentItem(controller.getSelectedIndex());
        pager.setOnPageChangeListener(this);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(controller.getSelectedIndex());
    }

    private void initTopbar() {
        topbar = (SwitchRouteTopbar) rootView.findViewById(R.id.buslinedetail_segment_map_top);
        topbar.selectRoutePlan(10);
        topbar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }

        });
        topbar.setOnCarClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // startCarSearch reports whether the search began; the dialog it opens is closed
                // in handleControllerResult for any result except 7.
                if (controller.startCarSearch()) {
                    MProgressDialog.show(getActivity(), null,
                            "正在搜索您所需的信息...",
                            controller.cancelListener);
                } else {
                    MToast.show(getActivity(), "搜索失败");
                }
            }

        });
        topbar.setOnFootClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (controller.startFootSearch()) {
                    MProgressDialog.show(getActivity(), null,
                            "正在搜索您所需的信息...", controller.cancelListener);
                } else {
                    MToast.show(getActivity(), "搜索失败");
                }
            }

        });

        // Options clicks are accepted but do nothing.
        topbar.setOnOptionsClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            // Controller registration is active only between onResume and onPause.
            controller.register();
        }
    }

    @Override
    public void onPause() {
        if (controller != null) {
            controller.unregister();
        }
        super.onPause();
    }

    private void setupPlaceholder() {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public boolean onBackPressed() {
        // While the location bar is attached, back closes it through the LocationPlaceholder
        // handler and is consumed.
        if (this.myLocationBar != null && this.myLocationBar.isAttached()) {
            onEventMainThread(new LocationPlaceholder());
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onPageSelected(int index) {
        // extras is created in onCreateView, so it is cleared and refilled with the new index
        // before every post.
        if (extras != null) {
            extras.clear();
            extras.putInt("busIndex", index);
        }

        msgEvent.setExtras(extras);
        msgEvent.code = 1015;
        // The post waits 500 ms and goes through EventBus, so this page and any other RouteEvent
        // subscriber see code 1015, and the map redraws half a second after the swipe.
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(msgEvent), 500L);
    }

    @Override
    public void onDestroyView() {
        // Tear-down order: detach from the controller, stop EventBus delivery, clear the overlay,
        // then drop rootView before the superclass call.
        if (controller != null) {
            controller.unRegisterView(this);
        }

        EventBus.getDefault().unregister(this);
        releaseView();
        super.onDestroyView();
    }


    @Override
    public String getPageLogTag() {
        return "BusDMapPG";
    }



    ///////////////////////////////////////////////////////////////////////////////
    //// EventBus
    ///////////////////////////////////////////////////////////////////////////////
    public void onEventMainThread(RouteEvent msg) {
        switch (msg.code) {
        case 1015:
            Bundle bundle = msg.getExtras();
            if (bundle != null) {
                if (indicator != null) {
                    // getInt falls back to plan 0 when busIndex is absent.
                    indicator.setCurrentItem(bundle.getInt("busIndex", 0));
                }
                selectBus(bundle.getInt("busIndex", 0));
            }
            break;

        case 1018:
            navigateToBusDetail();
            break;
        default:
            break;
        }
    }

    public void onEventMainThread(PointItem e) {
        if (this.myLocationBar != null) {
            // Replaces the normal bottom bar with the location bar for this point.
            this.myLocationBar.initialize(getActivity(), e);
            this.myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(LocationPlaceholder event) {
        if (this.myLocationBar != null) {
            this.myLocationBar.release();
            this.myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);
        }
    }


    private void navigateToBusDetail() {
        // The chosen route is selected and the map overlay cleared before the detail page opens
        // with an empty bundle.
        controller.selectRoute();
        controller.clearOverlay();
        Bundle arguments = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultBusDetailPage.class.getName(), arguments);
    }

    private void selectBus(int busIndex) {
        controller.showRouteOverview(busIndex, mapLayout, true);
        controller.showBusStationLabels(busIndex);
    }

    private void releaseView() {
        if (controller != null) {
            controller.clearOverlay();
        }
        rootView = null;
    }

    private void navigateToPrimaryRouteDetail() {
        // A null bundle means nothing happens; otherwise the task stack is reset to its root
        // first, unless this page was reached from the taxi page.
        Bundle arguments = controller.buildWalkBundle();
        if (arguments != null) {
            if (!this.isTaxiRoute()) {
                this.resetTaskStack();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailMapPage.class.getName(),
                    arguments);
        }
    }

    private void navigateToSecondaryRouteDetail() {
        Bundle arguments = controller.buildBusBundle();
        if (arguments != null) {

            if (!this.isTaxiRoute()) {
                this.resetTaskStack();
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailMapPage.class.getName(),
                    arguments);
        }
    }

    private boolean isTaxiRoute() {
        return  controller.getFromPage() != null && "taxi".equals(controller.getFromPage());
    }

    private void resetTaskStack() {
        TaskManagerFactory.getTaskManager().resetToRootRecord();
    }

    private void showError(String errorInfo) {
        MToast.show(getActivity(), errorInfo);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data must be an Integer; a null would fail at intValue, and results from other
        // observables are ignored.
        Integer type = (Integer)data;
        if (observable instanceof BusRouteOverviewController) {
            BusRouteOverviewController sourceController = (BusRouteOverviewController) observable;
            handleControllerResult(type.intValue(), sourceController);
        }
    }

    private void handleControllerResult(int type, BusRouteOverviewController sourceController) {
        // Result 7 leaves the progress dialog open; every other result closes it before the
        // switch.
        if (type != 7) {
            MProgressDialog.dismiss();
        }
        // 0 shows the controller's error text, 9 opens the walk detail map, 18 the bus detail map,
        // and -1 or any other value does nothing further.
        switch (type) {
            case 0:
                if (controller != null) {
                    showError(controller.getErrorInfo());
                }
                break;
            case 9:
                navigateToPrimaryRouteDetail();
                break;
            case 18:
                navigateToSecondaryRouteDetail();
                break;
            case -1:
                break;
            default:
                break;
        }
    }
}
