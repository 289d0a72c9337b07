/*
 * Shows cross-city bus routes over a map, with a bottom pager of routes and a top bar for
 * switching to train or aircraft plans. onCreate binds a BusRouteSelectionController as presenter
 * and feeds it the arguments, unless the page is being returned to. Once the view exists, the
 * pager is filled from the presenter's routes and the presenter draws the selected route. Train
 * and aircraft taps start a cross-city search, whose outcome comes back through update as an
 * Integer result type that either shows an error or opens the result page.
 */
package com.baidu.baidumaps.route.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteViewPageCityCrossBusAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.BusRouteSelectionController;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.SwitchCityCrossBusRouteTopbar;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.Observable;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultCityCrossBusDetailMapPage extends BasePage {

    private DefaultMapLayout mapLayout;
    private SwitchCityCrossBusRouteTopbar topbar;
    private ViewPager crossBusPager;
    /**
     * Posted 300 ms after each page change and removed in onDestroyView.
     */
    private Runnable refreshRunnable;

    private BusRouteSelectionController presenter;
    /**
     * 0 for train and 1 for aircraft, as set by the top bar listeners; applyBusType and
     * navigateToResult read it again.
     */
    private int requestType = 0;
    /**
     * Set by a train or aircraft tap and cleared by the next applyBusType, which then checks for a
     * type mismatch instead of syncing the top bar.
     */
    private boolean requestPending = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initArguments();
    }

    private void initArguments() {
        // When the page is returned to, the presenter keeps its state, so the arguments are not
        // loaded over it again.
        if (isNavigateBack()) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            presenter.loadFromBundle(bundle);
        }
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new BusRouteSelectionController();
        }
        // Paired with unRegisterView in onDetach.
        presenter.registerView(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_citycrossbus_detail_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() == null) {
            return;
        }

        // Layouts come first because setupContent needs crossBusPager and topbar to exist.
        initLayouts();
        setupContent();
    }

    private void setupContent() {
        refreshPresenter();
        setupCrossBusAdapter();
        applyBusType();
    }

    private void initLayouts() {
        setupTopbarListeners();
        initMapLayout();
        initBottomPager();
    }

    private void initMapLayout(){
        mapLayout = (DefaultMapLayout) getView().findViewById(R.id.map_layout);
        mapLayout.resetLocationMode();
        mapLayout.setClearButtonVisible(false);
    }

    /**
     * On a configuration change the map view is replaced by a new one at the same child index. It
     * is placed between the top bar and the bottom area.
     */
    private void rebuildMapLayout(){
        // Does nothing until initMapLayout has set the field.
        if (mapLayout != null) {
            RelativeLayout parent = (RelativeLayout) mapLayout.getParent();
            // Keeping the old child index puts the new map at the same drawing order among its
            // siblings.
            int index = parent.indexOfChild(mapLayout);
            parent.removeView(mapLayout);
            mapLayout = new DefaultMapLayout(getActivity());
            mapLayout.setActivity(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A view built in code has no XML layout rules, so the ABOVE and BELOW constraints are
            // added again here.
            params.addRule(RelativeLayout.ABOVE, R.id.buslinedetail_segment_map_bottom);
            params.addRule(RelativeLayout.BELOW, R.id.buslinedetail_segment_map_top);
            parent.addView(mapLayout, index, params);
            mapLayout.setClearButtonVisible(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuildMapLayout();
    }

    private void initBottomPager(){
        crossBusPager = (ViewPager) getView().findViewById(R.id.route_citycrossbus_bottom_viewpager);
        refreshRunnable = new Runnable(){
            @Override
            public void run() {
                refreshPresenter();
            }
        };
        crossBusPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int routeIndex) {
                presenter.setRouteIndex(routeIndex);
                if (getView() != null) {
                    getView().postDelayed(refreshRunnable, 300);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void setupCrossBusAdapter() {
        RouteViewPageCityCrossBusAdapter crossBusAdapter =
                new RouteViewPageCityCrossBusAdapter(getActivity(), presenter.getRouteItems());
        // One page per route; the pager starts at the presenter's index, so returning to the page
        // keeps the selection.
        crossBusAdapter.setCount(presenter.getRouteItems().size());
        crossBusPager.setAdapter(crossBusAdapter);
        crossBusPager.setCurrentItem(presenter.getRouteIndex());
    }

    private void setupTopbarListeners(){
        topbar = (SwitchCityCrossBusRouteTopbar) getView().findViewById(R.id.buslinedetail_segment_map_top);
        topbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current route index in RouteSearchModel before leaving; event 1018
                // does the same.
                RouteSearchModel.getInstance().setBusIndex(presenter.getRouteIndex());
                goBack();
            }
        });
        topbar.setTrainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a pending request so that applyBusType checks the returned plan type the
                // next time content is set up.
                requestPending = true;
                requestType = 0; //type of train
                // A false return means the search was not started, so a toast is shown and no
                // progress dialog appears.
                if (presenter.searchCrossCity(requestType)) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", null);
                } else {
                    MToast.show(getActivity(), "搜索失败");
                }
            }
        });
        topbar.setAircraftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPending = true;
                requestType = 1; //type of aircraft
                if (presenter.searchCrossCity(requestType)) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", null);
                } else {
                    MToast.show(getActivity(), "搜索失败");
                }
            }
        });
    }

    /**
     * Compares the requested plan type with RouteUtils.getBusCtype. For example, an aircraft
     * request (1) that came back as type 0 switches the presenter to type 0 and shows the
     * aircraft-no-result toast, while matching types change nothing. With no pending request, the
     * top bar just selects the current type.
     */
    private void applyBusType(){
        int bustype = RouteUtils.getBusCtype();
        if (requestPending) {
            requestPending = false;
            if (requestType == 1 && bustype == 0) {
                presenter.setCrossCityType(0);
                MToast.show(getActivity(), "飞机方案无结果");
            } else if (requestType == 0 && bustype == 1) {
                presenter.setCrossCityType(1);
                MToast.show(getActivity(), "火车方案无结果");
            }
        } else {
            if (topbar != null) {
                topbar.selectType(bustype);
            }
        }
    }

    private void refreshPresenter(){
        if (presenter != null) {
            presenter.showRouteDetail();
        }
    }

    private void showError(String errorInfo) {
        MToast.show(getActivity(), errorInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the page is resumed, so events and presenter updates are ignored
        // while it is paused.
        EventBus.getDefault().register(this);
        if (presenter != null) {
            presenter.register();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.unregister();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes any pending delayed refresh so it cannot redraw after the view is gone.
        if (getView() != null && refreshRunnable != null)
            getView().removeCallbacks(refreshRunnable);
        if (presenter != null) {
            presenter.clearOverview();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (presenter != null){
            presenter.unRegisterView(this);
        }
        super.onDetach();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Results that arrive after the page is detached are ignored.
        if (isAdded()) {
            // Closes the progress dialog from the train or aircraft tap for every outcome.
            MProgressDialog.dismiss();
            // data must be an Integer: 0 shows the presenter's error text, 19 opens the result
            // page, and any other value only closes the dialog.
            Integer resultType = (Integer) data;
            switch (resultType) {
                case 0:
                    if (presenter != null) {
                        showError(presenter.getErrorInfo());
                    }
                    break;
                case 19:
                    navigateToResult();
            }
        }
    }

    /**
     * A null bundle from the presenter shows the search error text instead of navigating. Unless
     * the route came from the taxi page, the page stack is first reset to its root record, so the
     * result page opens on top of the root.
     */
    private void navigateToResult() {
        Bundle bundle = presenter.buildBundle(getActivity());
        if (bundle != null) {
            // Shows the aircraft-no-result toast again when an aircraft search came back as type
            // 0.
            if (requestType == 1 && RouteUtils.getBusCtype() == 0) {
                MToast.show(getActivity(), "飞机方案无结果");
            }
            if (!isTaxiRoute()) {
                resetToRoot();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultCityCrossBusPage.class.getName(), bundle);
        } else {
            MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(11));
        }
    }

    public void resetToRoot() {
        TaskManagerFactory.getTaskManager().resetToRootRecord();
    }

    private boolean isTaxiRoute() {
        if (presenter.getFromPage() != null && "taxi".equals(presenter.getFromPage())) {
            return true;
        }
        return false;
    }

    /**
     * Event 1018 leaves the page the same way as the top bar back button, saving the route index
     * first.
     */
    public void onEventMainThread(RouteEvent msg) {
        int msgId = msg.code;
        switch (msgId) {
            case 1018:
                RouteSearchModel.getInstance().setBusIndex(presenter.getRouteIndex());
                goBack();
                break;
        }
    }
}
