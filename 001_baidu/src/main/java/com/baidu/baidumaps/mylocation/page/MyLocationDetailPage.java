/*
 * Shows the area around one point: its street address, a tabbed list of nearby places by category,
 * and shortcut buttons that run keyword searches. onViewCreated takes the coordinates from the
 * arguments or the current location, builds the list views, and starts a search controller and a
 * reverse-geocode loader, which both get this page's PageHandler. Replies come back as handler
 * messages: a search result fills the adapter, an address fills a text view, and two other
 * messages reset the page stack and open a list page or a detail map page. The chosen tab and the
 * last result live on the page object, so a back navigation redraws them without searching again.
 */
package com.baidu.baidumaps.mylocation.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.mylocation.adapter.RecommandNearbyAdapter;
import com.baidu.baidumaps.mylocation.controller.MyLocationSearchController;
import com.baidu.baidumaps.mylocation.controller.ReverseGeocodeController;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.model.CategoryMap;
import com.baidu.baidumaps.mylocation.model.LocationResult;
import com.baidu.baidumaps.mylocation.model.PoiItem;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.promote.PromoteEntryView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.Task;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.lang.ref.WeakReference;

/**
 * A details page that shows the nearby places around one point and opens result pages from its
 * tabs and buttons.
 */
@SuppressLint("ResourceAsColor")
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class MyLocationDetailPage extends BaseGPSOffPage implements View.OnClickListener {


    /**
     * Radio buttons in the list header, one per category tab; selectTab checks the one that
     * matches the adapter category keys "cater", "life", "hotel" or "busstop".
     */
    private RadioButton catRadio, musicRadio, hotelRadio, trafficRadio;
    /**
     * Runs the city search, keyword searches and POI detail opening. It is built only when both
     * coordinates are non-zero, so it stays null when the page goes back at once.
     */
    private MyLocationSearchController presenter;

    LayoutInflater inflater;
    /**
     * Looks up the address for the point; the handler's message 0 branch reads an "address" string
     * from the message data.
     */
    private ReverseGeocodeController nearbyLoader;

    ListView poiListView = null;
    RecommandNearbyAdapter nearbyAdapter   = null;
    LinearLayout            headerView      = null;
    RelativeLayout          footerView      = null;
    /**
     * Row whose label updateTabButtons sets per tab; clicking it runs a keyword search for the
     * whole current category.
     */
    View                    showAllResultView = null;
    TextView                showAllText       = null;
    /**
     * Shortcut buttons that search by their own text; updateTabButtons relabels only the first
     * three for each tab.
     */
    Button                  moreButton1       = null;
    Button                  moreButton2       = null;
    Button                  moreButton3       = null;
    Button                  moreButton4       = null;
    Button                  moreButton5       = null;

    View rootView = null;
    /**
     * Adapter category saved in onDestroyView and before leaving for a search or a detail page, so
     * it can be applied again when the view is rebuilt on navigating back.
     */
    private String selectedTab = null;
    private Handler handler    = null;

    /**
     * Last result shown; it outlives the view, which lets a back navigation show it without a new
     * search.
     */
    public LocationResult poiResult    = null;
    private TextView      addressView  = null;

    private String detailTitle = "详 情";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated only when no view is kept; onDestroyView clears rootView, so the
        // next view creation inflates a fresh one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mylocation_lookaround, container, false);
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new PageHandler(this);

        Bundle bundle = getArguments();
        // Coordinates are ints read from "LocX" (longitude) and "LocY" (latitude); zero counts as
        // missing.
        int longitude = 0;
        int latitude = 0;

        if (bundle != null) {
            longitude = bundle.getInt("LocX");
            latitude = bundle.getInt("LocY");
        }
        //经纬度校验
        if ((longitude == 0 || latitude == 0) && LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locationData = LocationManager.getInstance().getCurLocation(null);
            longitude = (int) locationData.longitude;
            latitude = (int) locationData.latitude;
        }

        // Unless both values are non-zero, no controller is built and the page goes back.
        if (longitude != 0 && latitude != 0) {
            presenter = new MyLocationSearchController(getActivity(), handler, longitude, latitude);

            // Must run before selectTab and setAdapter below, since they use the list view, radio
            // buttons and tab labels that initViews binds.
            initViews();

            MyLocationButtons mlocationBar = (MyLocationButtons) rootView.findViewById(R.id.mylocation_buttons);
            // The buttons bar runs its own query for the same point; onActivityResult forwards
            // results to that active query.
            mlocationBar.startQuery(getActivity(), longitude, latitude);

            // 地址
            addressView = (TextView) rootView.findViewById(R.id.tv_address);

            handler = new PageHandler(this);
            nearbyLoader = new ReverseGeocodeController(handler);
            nearbyLoader.queryAddress(longitude, latitude);

            // The adapter is created before selectTab, which sets the adapter's category and
            // refreshes it.
            nearbyAdapter = new RecommandNearbyAdapter(getActivity(), null);
            nearbyAdapter.setLocation(longitude, latitude);

            // The default tab is "cater", which checks catRadio and sets the food labels.
            nearbyAdapter.setCategory("cater");
            selectTab(nearbyAdapter.getCategory());
            poiListView.setAdapter(nearbyAdapter);
            presenter.start();

            // Paired with unregisterObserver in onDestroyView.
            presenter.registerObserver();
            // On a fresh visit, or when no result was kept, a search is started. When navigating
            // back with a kept result, that result and tab are shown instead, and nothing is
            // fetched again.
            if (!isNavigateBack() || poiResult == null) {
                presenter.startCitySearch();
            } else {
                // The saved category is applied before showPoiResult, so the shortcut labels match
                // the tab that was open before leaving.
                if (selectedTab != null) {
                    nearbyAdapter.setCategory(selectedTab);
                }
                showPoiResult(poiResult);

                selectTab(selectedTab);
            }
        } else {
            goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the active query of the location buttons as a Sina authorization
        // result; nothing happens when no query is active.
        MyLocationButtons buttons = (MyLocationButtons) rootView.findViewById(R.id.mylocation_buttons);
        if (buttons != null && buttons.getActiveQuery() != null) {
            buttons.getActiveQuery().onSinaAuthorizeResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Before going back, a PointItem built from the "title" argument and the "LocY"/"LocX" point
     * is handed to MyLocationBar, the same as the title-bar back button in onClick.
     */
    @Override
    public boolean onBackPressed() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            GeoPoint mPt = new GeoPoint(bundle.getInt("LocY"), bundle.getInt("LocX"));
            String mTitle = bundle.getString("title");
            MyLocationBar.setPendingEvent(new PointItem(mTitle, mPt));
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter exists only if valid coordinates were found, so it is null-checked before
        // it is stopped.
        if (presenter != null) {
            presenter.stop();
            presenter.unregisterObserver();
        }

        rootView = null;

        // Saves the current category so that the next onViewCreated can restore that tab on a back
        // navigation.
        if (nearbyAdapter != null) {
            selectedTab = nearbyAdapter.getCategory();
        } else {
            selectedTab = null;
        }

        rootView = null;
        // PageHandler holds the page only weakly; the page drops its own handler reference as
        // well.
        handler = null;
        if (nearbyLoader != null) {
            nearbyLoader.destroy();
        }
        nearbyLoader = null;

    }

    private void initViews() {

        inflater = getActivity().getLayoutInflater();
        poiListView = (ListView) rootView.findViewById(R.id.lvPoiList);

        // The header is added as a non-selectable row, so list positions are shifted by one; the
        // item click listener subtracts one for this reason.
        headerView = (LinearLayout) inflater.inflate(R.layout.include_mylocation_lookaround_listhead, null);
        PromoteEntryView promoteEntryView = (PromoteEntryView) headerView.findViewById(R.id.ll_promote);
        // show reports whether the promotion entry should appear, and the header's promotion row
        // is shown or removed from the layout to match.
        boolean visiable = promoteEntryView.show(getActivity(), 2);
        if (visiable) {
            headerView.findViewById(R.id.ll_promote).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.ll_promote).setVisibility(View.GONE);
        }
        poiListView.addHeaderView(headerView, null, false);

        catRadio = (RadioButton) headerView.findViewById(R.id.btn_cater);
        musicRadio = (RadioButton) headerView.findViewById(R.id.btn_music);
        hotelRadio = (RadioButton) headerView.findViewById(R.id.btn_hotel);
        trafficRadio = (RadioButton) headerView.findViewById(R.id.btn_traffic);

        catRadio.setOnClickListener(this);
        musicRadio.setOnClickListener(this);
        hotelRadio.setOnClickListener(this);
        trafficRadio.setOnClickListener(this);

        footerView = (RelativeLayout) inflater.inflate(R.layout.include_mylocation_lookaround_listfooter, null);
        // The footer is also non-selectable, so clicks on it are not treated as POI clicks.
        poiListView.addFooterView(footerView, null, false);

        showAllResultView = rootView.findViewById(R.id.myloc_show_all_result);
        showAllText = (TextView) rootView.findViewById(R.id.myloc_show_all_text);
        moreButton1 = (Button) rootView.findViewById(R.id.btnMyDetailMore1);
        moreButton2 = (Button) rootView.findViewById(R.id.btnMyDetailMore2);
        moreButton3 = (Button) rootView.findViewById(R.id.btnMyDetailMore3);
        moreButton4 = (Button) rootView.findViewById(R.id.btnMyDetailMore4);
        moreButton5 = (Button) rootView.findViewById(R.id.btnMyDetailMore5);

        showAllResultView.setOnClickListener(showAllClickListener);

        moreButton1.setOnClickListener(this);
        moreButton2.setOnClickListener(this);
        moreButton3.setOnClickListener(this);
        moreButton4.setOnClickListener(this);
        moreButton5.setOnClickListener(this);

        poiListView.setOnItemClickListener(itemClickListener);

        // A view from the walk-navigation title layout acts as this page's back button; onClick
        // handles its id.
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
        TextView textView = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        textView.setText(detailTitle);
        // The title bar's location area stays hidden but still takes up its space.
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setVisibility(View.INVISIBLE);

    }

    /**
     * Gives the result to the adapter, sets the shortcut labels for the current category,
     * refreshes the list and keeps the result for a later return.
     */
    private void showPoiResult(LocationResult poiResult) {
        nearbyAdapter.setSearchResult(poiResult);
        updateTabButtons(nearbyAdapter.getCategory());
        nearbyAdapter.notifyDataSetChanged();
        this.poiResult = poiResult;
    }

    // 查看全部结果
    View.OnClickListener showAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String categoryKey = nearbyAdapter.getCategory();
            // The category key is mapped to a display label through CategoryMap, and that label
            // becomes the search keyword; one label is swapped for a broader search term first.
            String category = CategoryMap.categories.get(categoryKey);
            selectedTab = nearbyAdapter.getCategory();
            if ("玩乐".equals(category)) {
                category = "休闲娱乐";
            }
            presenter.startKeywordSearch(category);
        }
    };

    // poi点击事件回调
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // HeaderViewListAdapter gives header and footer rows the id -1, so only real items go
            // on; for example, position 1 is adapter item 0.
            if (id >= 0) {
                selectedTab = nearbyAdapter.getCategory();
                presenter.openPoiDetail((PoiItem) nearbyAdapter.getItem(position - 1));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set: {
                // Acts only when the page belongs to a task, and then goes back the same way
                // onBackPressed does.
                Task task = getTask();
                if (null != task) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        GeoPoint mPt = new GeoPoint(bundle.getInt("LocY"), bundle.getInt("LocX"));
                        String mTitle = bundle.getString("title");
                        MyLocationBar.setPendingEvent(new PointItem(mTitle, mPt));
                    }
                    task.goBack();
                }
            }
            break;

            case R.id.btnMyDetailMore1:
            case R.id.btnMyDetailMore2:
            case R.id.btnMyDetailMore3:
            case R.id.btnMyDetailMore4:
            case R.id.btnMyDetailMore5: {
                String text = ((Button) v).getText().toString();
                // The tab is saved before the search leaves this page, so it comes back selected.
                selectedTab = nearbyAdapter.getCategory();
                presenter.startKeywordSearch(text);
            }
            break;
            case R.id.btn_cater:
                // Each radio logs a statistic and selects its tab key: btn_music maps to "life"
                // and btn_traffic to "busstop".
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.food");
                selectTab("cater");
                break;
            case R.id.btn_music:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.playfulness");
                selectTab("life");
                break;
            case R.id.btn_hotel:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.hotel");
                selectTab("hotel");
                break;
            case R.id.btn_traffic:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.traffic");
                selectTab("busstop");
                break;

        }

    }

    @SuppressLint("ResourceAsColor")
    private void selectTab(String tabName) {

        // A null or unknown key checks no radio and leaves the labels as they are, but it is still
        // set on the adapter.
        if ("cater".equals(tabName)) {
            catRadio.setChecked(true);
        } else if ("life".equals(tabName)) {
            musicRadio.setChecked(true);
        } else if ("hotel".equals(tabName)) {
            hotelRadio.setChecked(true);
        } else if ("busstop".equals(tabName)) {
            trafficRadio.setChecked(true);
        }

        nearbyAdapter.setCategory(tabName);
        updateTabButtons(tabName);
        nearbyAdapter.notifyDataSetChanged();

    }

    /**
     * 根据不同的分类，更新Tab栏上展示的按钮内容
     *
     * @param tabName
     */
    private void updateTabButtons(String tabName) {

        // Only the label text and buttons 1 to 3 change here; buttons 4 and 5 keep whatever text
        // they already have.
        if ("cater".equals(tabName)) {
            showAllText.setText("查看全部美食");
            moreButton1.setText("中餐");
            moreButton2.setText("小吃快餐");
            moreButton3.setText("川菜");

        } else if ("life".equals(tabName)) {
            showAllText.setText("查看全部玩乐");
            moreButton1.setText("电影院");
            moreButton2.setText("KTV");
            moreButton3.setText("咖啡厅");

        } else if ("hotel".equals(tabName)) {
            showAllText.setText("查看全部酒店");
            moreButton1.setText("快捷酒店");
            moreButton2.setText("星级酒店");
            moreButton3.setText("度假村");

        } else if ("busstop".equals(tabName)) {
            showAllText.setText("查看全部交通");
            moreButton1.setText("公交站");
            moreButton2.setText("地铁站");
            moreButton3.setText("加油站");

        }
    }

    /**
     * Holds the page through a WeakReference, so queued messages do not keep a destroyed page
     * alive; a message that arrives after the page is collected is dropped.
     */
    private static class PageHandler extends Handler {
        private WeakReference<MyLocationDetailPage> pageRef;

        PageHandler(MyLocationDetailPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            MyLocationDetailPage page = pageRef.get();

            if (page == null) return;
            switch (msg.what) {

                // The progress dialog is dismissed even when the result is null; only a non-null
                // result is shown.
                case 11: {
                    LocationResult poiResult = (LocationResult) msg.obj;
                    MProgressDialog.dismiss();
                    if (poiResult != null) {
                        page.showPoiResult(poiResult);
                    }
                }
                break;
                case 0:
                    Bundle data = msg.getData();
                    page.showAddress(data);
                    break;
                // Messages 13 and 14 both reset the stack to keep this page, then open PoiListPage
                // or PoiDetailMapPage with the message's data bundle.
                case 13:
                    page.resetPageStack(MyLocationDetailPage.class.getName());
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),PoiListPage.class.getName(), msg.getData());
                    break;

                case 14:
                    page.resetPageStack(MyLocationDetailPage.class.getName());
                    data = msg.getData();
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(), PoiDetailMapPage.class.getName(), data);
                    break;
            }
        }
    }

    /**
     * A missing, empty or blank address is ignored, so the previous text stays.
     */
    private void showAddress(Bundle data) {
        if (data != null) {
            String address = data.getString("address");
            if (address != null && address.trim().length() > 0) {
                addressView.setText(address);
            }
        }
    }

    /**
     * Resets the task's history to a record of MapsActivity with the given page name, which clears
     * pages stacked above it before the next navigation.
     */
    public void resetPageStack(String keepPageClassName) {
        HistoryRecord homeRecord =
                new HistoryRecord(MapsActivity.class.getName(), keepPageClassName);
        TaskManagerFactory.getTaskManager().resetStackStatus(homeRecord);
    }
}
