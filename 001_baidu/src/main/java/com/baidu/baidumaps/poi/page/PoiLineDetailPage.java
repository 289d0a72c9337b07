/*
 * Shows the details of one transit line (name, service times, fare, monthly-ticket flag and its
 * station list) and keeps them current. The stored search result is put into the BusLineController
 * model, and updateLineInfo renders it into the header views and the list adapter, then scrolls to
 * the nearest station. Station taps, pull-to-refresh and EmptyEvent posts each ask the controller
 * for a new search or selection. Replies come back through update() only between onResume and
 * onPause, and there they re-render, show an error toast or open BusLineMapPage. Each render
 * starts real-time updates, and onDestroyView stops them.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.events.EmptyEvent;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.poi.adapter.PoiLineDetailAdapter;
import com.baidu.baidumaps.poi.search.BusLineController;
import com.baidu.baidumaps.poi.widget.PoiBusLineListView;
import com.baidu.baidumaps.poi.widget.RefreshableView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiLineDetailPage extends BaseGPSOffPage implements View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshableView.OnRefreshListener2, Binder, Observer {
    /**
     * Log tag returned by getPageLogTag; the list-cell log key in onItemClick uses the same
     * prefix.
     */
    private static final String PAGE_TAG = "BLDPG";
    private View rootView = null;
    private PoiBusLineListView busLineListView = null;
    /**
     * The adapter gets the list built in onCreateView, so updateLineInfo must clear and refill
     * this same instance rather than assign a new one, or the adapter would keep showing the old
     * rows.
     */
    private ArrayList<HashMap<String, Object>> lineItems = new ArrayList<HashMap<String, Object>>();
    private PoiLineDetailAdapter adapter = null;
    private RelativeLayout subwayCityLayout = null;
    private TextView lineNameView = null;
    private TextView startTimeView = null;
    private TextView endTimeView = null;
    private LinearLayout realTimeIconLayout = null;// 实时图标
    private TextView ticketInfoView = null;
    private TextView monthTicketView = null;
    private TextView priceView = null;
    private TextView subwayLineTextView = null;
    private TextView locationView = null;

    private LinearLayout goToButtonLayout = null;
    private LinearLayout searchAroundButtonLayout = null;
    /**
     * Holds the page's model (detail result, city id, search key, origin flags) and runs the
     * searches whose replies reach update().
     */
    private BusLineController busLineModel = new BusLineController();
    private Dialog progressDialog = null;

    // 下拉控件
    private RefreshableView refreshableView;

    // 实时公交线路，自动将站定到路线当前节点
    private ScrollView scrollView = null;
    /**
     * Written by updateLineInfo and read later by scrollRunnable, so the delayed scroll uses the
     * offset of the latest render.
     */
    private int scrollOffset = 0;
    private Runnable scrollRunnable;

    private EventBus eventBus;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.poi_linedetail_page, container, false);

        lineNameView = (TextView) rootView.findViewById(R.id.PoiLineName);
        startTimeView = (TextView) rootView.findViewById(R.id.start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.end_time);
        realTimeIconLayout = (LinearLayout) rootView.findViewById(R.id.real_time_icon);
        subwayCityLayout = (RelativeLayout) rootView.findViewById(R.id.SubwayCity);
        subwayLineTextView = (TextView) subwayCityLayout.findViewById(R.id.tv_listitem_singleline_text);
        busLineListView = (PoiBusLineListView) rootView.findViewById(R.id.PassbySubwayline);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
        refreshableView = (RefreshableView) rootView.findViewById(R.id.poi_refreshable);
        refreshableView.setOnRefreshListener(this);

        priceView = (TextView) rootView.findViewById(R.id.bussubwayprice);
        locationView = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        goToButtonLayout = (LinearLayout) rootView.findViewById(R.id.ButtonGoTo);
        searchAroundButtonLayout = (LinearLayout) rootView.findViewById(R.id.ButtonSearchAround);
        // Replaces the list from the field initializer, and this instance is the one the adapter
        // below shares.
        lineItems = new ArrayList<HashMap<String, Object>>();
        adapter = new PoiLineDetailAdapter(getActivity(), lineItems, R.layout.poibusresult_listitems,
                new String[] { "ItemText" }, new int[] { R.id.TextView01 });
        busLineListView.setAdapter(adapter);

        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);

        // The scroll is posted rather than done at once so the ScrollView has laid out the
        // refilled list first.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                scrollToPosition(scrollOffset);
            }
        };

        return rootView;
    }

    private void scrollToPosition(int srcoffset) {
        scrollView.scrollTo(0, srcoffset);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // Records the tapped row index with the log entry, before the search starts.
        ControlLogStatistics.getInstance().addArg("listitem_index", position);
        ControlLogStatistics.getInstance().addLog("BLDPG.buslineInfoListCell");

        // The progress dialog stays up until update() dismisses it when any reply arrives.
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        busLineModel.selectStation(position);
    }

    private void updateLineInfo(boolean rfresh) {
        // With no result or no lines, this returns before touching lineItems, so the earlier rows
        // stay on screen.
        if (busLineModel.getModel().busDetailResult == null
                || busLineModel.getModel().busDetailResult.getDetails().size() == 0) {
            return;
        }
        // 目前只处理一条线路
        BusDetailResult.OneLineInfo line = busLineModel.getModel().busDetailResult.getDetails(0);
        int rtinfoSY = busLineModel.getModel().busDetailResult.rtinfoSY;

        // Clearing happens before the station check, so a line with no stations leaves lineItems
        // empty and returns before the adapter is told.
        lineItems.clear();
        ArrayList<BusDetailResult.OneLineInfo.Station> details = line.getStations();
        if (details == null || details.size() == 0) {
            return;
        }

        String[] extInfo = new String[4];
        // 公交信息：时间
        extInfo[0] = line.starttime;
        extInfo[1] = line.endtime;
        lineNameView.setText(line.name);
        startTimeView.setText(line.starttime);
        endTimeView.setText(line.endtime);
        // The real-time icon shows only when the controller reports an update time above zero.
        if (busLineModel.getRtbusUpdateTime() > 0) {
            realTimeIconLayout.setVisibility(View.VISIBLE);
        } else {
            realTimeIconLayout.setVisibility(View.GONE);
        }

        String strMaxPrice = "";
        // maxprice is scaled down by 100, so 250 becomes "2.50元"; if formatting throws,
        // strMaxPrice stays "" and only the label is shown.
        try {
            strMaxPrice = String.format("%.2f元", line.maxprice / 100.0f);
        } catch (Exception e) {

        }

        if (line.ismonticket) {
            priceView.setText("票价：  " + strMaxPrice + " |月票信息：允许月票");
        } else {
            priceView.setText("票价：  " + strMaxPrice + " |月票信息：不允许月票");
        }

        HashMap<String, Object> item = new HashMap<String, Object>();
        String[] strCaption = new String[details.size()];
        int[] sarrRealInfoHasNext = new int[details.size()];
        ArrayList<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos = new ArrayList<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>>();
        for (int i = 0; i < details.size(); i++) {
            strCaption[i] = String.format("%s", details.get(i).name);

            // A station without valid real-time info always gets flag 0; otherwise the flag is 1
            // only if a next vehicle is reported. The list view receives these flags through
            // setSegmentFlags.
            if (!details.get(i).hasValidRealTimeInfo()) {
                sarrRealInfoHasNext[i] = 0;
            } else {
                sarrRealInfoHasNext[i] = details.get(i).realTimeInfo.nextVehicle.has_next_vehicle ? 1 : 0;
            }
            item = new HashMap<String, Object>();
            // The row text is stored before the suffix is added, so the list row shows the plain
            // name while the caption array passed to the adapter carries "(离我最近)" for the nearest
            // station.
            if (line.nearestStationIdx == i) {
                item.put("ItemText", strCaption[i]);
                strCaption[i] = strCaption[i] + "(离我最近)";
            } else {
                item.put("ItemText", strCaption[i]);
            }
            subwayInfos.add(details.get(i).subwaysInfo);
            lineItems.add(item);

        }
        int selidx = line.nearestStationIdx;

        // Runs on every render, including renders after a refresh; onDestroyView stops it.
        busLineModel.startRealtimeUpdates();

        if (adapter != null) {
            adapter.setLineData(strCaption, extInfo, rtinfoSY, line.nearestStationIdx, subwayInfos);
            adapter.notifyDataSetChanged();
            busLineListView.setSegmentFlags(sarrRealInfoHasNext);
        }

        // The item height is the measured list height divided evenly over the rows: 600 px over 6
        // rows gives 100, and a nearest index of 3 scrolls to 300.
        int listviewHeight = StatUrlBuilder.measureListViewHeight(busLineListView, 10);
        int itemHeight = listviewHeight / adapter.getCount();
        // A negative nearest index, or a zero item height, skips the scroll and leaves
        // scrollOffset at its last value.
        if (selidx >= 0 && itemHeight > 0) {
            scrollOffset = selidx * (itemHeight);
            scrollView.postDelayed(scrollRunnable, 100);
        }

    }

    @Override
    public void onDestroyView() {
        // Dropping the pending scroll keeps it from running against a view that is being torn
        // down.
        if (scrollView != null && scrollRunnable != null) {
            scrollView.removeCallbacks(scrollRunnable);
        }
        // updateLineInfo starts the refresh again when the view is made anew.
        busLineModel.stopRealtimeUpdates();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These unregister calls pair with the registrations in onResume, so no events or search
        // replies reach the page while it is paused.
        eventBus.unregister(this);
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public String getPageLogTag() {
        return PAGE_TAG;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is unboxed as an Integer, so the search model must always pass a task code here.
        int taskCode = (Integer) data;
        // Dismissed before the switch so that every reply, error or success, closes the dialog
        // from onItemClick.
        MProgressDialog.dismiss();
        switch (taskCode) {
            // Error reply: the toast text comes from the resolver's last error code, and a running
            // pull-to-refresh is ended so the spinner does not hang.
            case 0:
                int iCode = SearchResolver.getInstance().getSearchResultError();
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(iCode));
                if (refreshableView != null && refreshableView.isRefreshing()) {
                    refreshableView.finishRefresh();
                }
                break;
            case 12:
                // The result is read again from the resolver and only replaces the model when
                // present, so a null reply keeps the old data on screen.
                if (SearchResolver.getInstance().querySearchResult(12, 1) != null) {
                    busLineModel.getModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance()
                            .querySearchResult(12, 1);
                    updateLineInfo(true);
                }
                // A pull-to-refresh ends once a type 12 reply arrives, with or without a result.
                if (refreshableView != null && refreshableView.isRefreshing()) {
                    refreshableView.finishRefresh();
                }
                break;
            // Opens the map page with the model's current index, search key and city, and passes
            // FromBusline as false.
            case 6:
                Bundle bundle = new Bundle();
                bundle.putInt("poiindex", busLineModel.getModel().poiIndex);
                bundle.putBoolean("FromBusline", false);
                bundle.putString("SearchKey", busLineModel.getModel().searchKey);
                bundle.putInt("CityId", busLineModel.getModel().cityId);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BusLineMapPage.class.getName(), bundle);
                break;
        }
    }

    /**
     * ActionBinding in onViewCreated wires this method to the view id in the annotation.
     */
    @Binding(@Id(R.id.LinearLayout01))
    private void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout01:
                // Same choice as the location button in onClick: a page opened from the map goes
                // back, and any other opens the line map.
                if (busLineModel.getModel().fromMap) {// 如果来自地图，则直接返回
                    goBack();
                } else {
                    busLineModel.openBusLineMap();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 公交概况界面
        new ActionBinding(this, view).startBinding();
        // 设置监听事件
        busLineListView.setOnItemClickListener(this);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing bundle leaves the model's earlier city, origin and key values in place.
            busLineModel.getModel().cityId = bundle.getInt("CityId");
            busLineModel.getModel().fromPoiList = bundle.getBoolean("FromPoiList", false);
            busLineModel.getModel().searchKey = bundle.getString("SearchKey");
        }
        busLineModel.getModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance()
                .querySearchResult(12, 1);
        // The controller gets the activity before updateLineInfo starts real-time updates through
        // it.
        busLineModel.setActivity(getActivity());
        updateLineInfo(true);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Reads getPageArguments rather than the bundle passed in. fromMap is set only here, while
        // fromPoiList is read again from getArguments in onViewCreated.
        Bundle args = this.getPageArguments();
        if (args != null) {
            busLineModel.getModel().fromPoiList = args.getBoolean("FromPoiList", false);
            busLineModel.getModel().fromMap = args.getBoolean("FromMap", false);
        }
    }

    public int[] getCustomAnimations() {
        // With animations disabled this returns four zero ids; otherwise pages not opened from the
        // POI list slide vertically.
        if (!GlobalConfig.getInstance().isAnimationEnabled()) {

            return new int[4];
        }
        if (!busLineModel.getModel().fromPoiList) {
            int[] animatons = new int[4];
            animatons[0] = R.anim.slide_in_bottom;
            animatons[1] = R.anim.slide_out_top;
            animatons[2] = R.anim.slide_in_top;
            animatons[3] = R.anim.slide_out_bottom;
            return animatons;
        }
        // Pages opened from the POI list use the base page's animations.
        return super.getCustomAnimations();
    }

    /**
     * EventBus calls this on the main thread while the page is registered, that is, between
     * onResume and onPause; each event starts a fresh line-detail search whose reply arrives in
     * update().
     */
    public void onEventMainThread(EmptyEvent emptyEvent) {
        if (emptyEvent != null && getActivity() != null && emptyEvent != null) {
            busLineModel.searchBusLineDetail();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
                // The speed-set button always goes back, whatever the page's origin.
                goBack();
                break;
            case com.baidu.walknavi.R.id.bnav_rg_location_layout:
                if (busLineModel.getModel().fromMap) {// 如果来自地图，则直接返回
                    goBack();
                } else {
                    busLineModel.openBusLineMap();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onRefresh(RefreshableView refreshableView) {
        if (busLineModel != null) {
            busLineModel.searchBusLineDetail();
        }
    }

}
