/*
 * Shows a paged list of recommended features for a city and opens the detail page for a tapped
 * item. onViewCreated builds the list with a loading footer and creates a FeatureRecommendRequest
 * with this page as its listener, or keeps the old one on back navigation. onStart refills the
 * list from data the loader already holds, or reads the city from the page arguments and starts
 * loading behind a progress dialog; onDataLoaded appends the delivered items. Scrolling to the
 * footer requests the next page, and finishRequested decides whether onDestroy drops the loader.
 */
package com.baidu.baidumaps.tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.tour.adapter.FeatureRecommandListAdapter;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.TitleBar;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class FeatureRecommendPage extends BaseGPSOffPage implements AbsListView.OnScrollListener,
        DataLoader.OnDataListener, TitleBar.TitleBarClickListener {

    private View rootView = null;
    private ListView listView = null;
    private ProgressBar progressBar = null;
    private TextView loadingText = null;
    private LinearLayout footerView = null;
    private FeatureRecommandListAdapter adapter;
    private TitleBar titleBar = null;
    private Button rightButton;
    /**
     * Outlives the view: onDestroy clears it only when finishRequested is set, so initDataLoader
     * can reuse it after back navigation.
     */
    private FeatureRecommendRequest dataLoader;
    /**
     * Adapter position of the last row on screen, written by onScroll and read when scrolling
     * stops; the footer row counts as a position too.
     */
    private int lastVisibleItem;
    /**
     * Captured in onStart; the item click handler writes rid and title into this same bundle
     * before passing it on, so those keys remain in it afterwards.
     */
    public Bundle arguments;
    String cityName = "";
    /**
     * Set by the title-bar back button and by the back key; onDestroy reads it to decide whether
     * the loader is discarded.
     */
    Boolean finishRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.user_center_map_main, container, false);
        // Reset on every view creation, so an exit request from an earlier view does not carry
        // over.
        finishRequested = false;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A loader reused after back navigation may already hold data, and the adapter built in
        // initListView starts empty, so it is refilled from the loader instead of sending a new
        // request.
        if (dataLoader.getFeatureList() != null) {
            adapter.addItems(dataLoader.getFeatureList().getItems());
            adapter.notifyDataSetChanged();
        } else {
            // The current page arguments win; when there are none, the bundle kept from an earlier
            // onStart is used.
            if (this.getPageArguments() != null) {
                arguments = this.getPageArguments();
            }
            if (arguments != null) {
                cityName = arguments.getString("CityName", "");
            }
            dataLoader.start();
            showLoading(false);
        }

        // cityName stays empty when no arguments supplied one, and then only the fixed suffix is
        // shown.
        titleBar.setTitle(cityName + "特色推荐");
    }

    @Override
    public void onResume() {
        super.onResume();
        dataLoader.resume();
        // Runs on every resume, including the first, which comes right after start() in onStart.
        dataLoader.requestNextPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        dataLoader.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader object stays in the field unless the user chose to leave, so a later return
        // to this page can reuse it.
        dataLoader.release();
        if (finishRequested) {
            dataLoader = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter, then the loader, must all exist before onStart, which uses both.
        initListView();
        initDataLoader();

    }

    void initListView() {
        initTitleBar();
        footerView = (LinearLayout) View.inflate(getActivity(), R.layout.user_center_main_footer,
                null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.user_info_bottom_progressbar);
        loadingText = (TextView) footerView.findViewById(R.id.user_info_bottom_tv);

        listView = (ListView) rootView.findViewById(R.id.theme_map_list);
        listView.setOnScrollListener(this);
        listView.setSelected(false);
        // Hides the footer's spinner and text; the footer row itself stays in the list.
        setLoadingVisibility(View.GONE);
        adapter = new FeatureRecommandListAdapter(getActivity());


        // With no header rows, the footer sits at position adapter.getCount(), which
        // onScrollStateChanged compares against to detect the end of the list.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
    }

    protected void initTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        rightButton = (Button) titleBar.findViewById(R.id.title_btn_right);
        rightButton.setText(null);
        titleBar.setClickListener(this);
        titleBar.setRightVisible(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // For example, 8 rows visible from row 10 gives 10 + 8 - 1 = 17.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once the list has been scrolled to its end and more items remain
        if (lastVisibleItem >= adapter.getCount()
                && dataLoader.getFeatureList() != null
                && dataLoader.responseCount * dataLoader.countPerPage < dataLoader
                .getFeatureList().totalNum) {
            // The footer sits at index adapter.getCount(), so reaching it means the end of the
            // list is on screen. For example, 2 responses of 20 per page cover 40 items; with
            // totalNum 55, another page is fetched.
            dataLoader.requestNextPage();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Null when no page arguments were ever given; the detail page is then opened with a
            // null bundle and receives neither rid nor title.
            Bundle bundle = FeatureRecommendPage.this.arguments;
            if (bundle != null) {
                // Click positions equal adapter positions here, because the list has a footer but
                // no header.
                bundle.putString("com.baidu.BaiduMap.TOUR_CATEGORY_RID_BUNDLE",
                        adapter.getRecommendItem(position).rid);
                bundle.putString("com.baidu.BaiduMap.TOUR_CATEGORY_TITLE_BUNDLE",
                        adapter.getRecommendItem(position).title);
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RecommendDetailPage.class.getName(), bundle);
        }

    };

    @Override
    public void onLeftClick(View v) {
        // Marks a deliberate exit so onDestroy drops the loader instead of keeping it for a return
        // visit.
        getTask().goBack();
        finishRequested = true;
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public boolean onBackPressed() {
        finishRequested = true;
        // Returning false leaves the back key to the default handling; this page only records that
        // the loader may be dropped.
        return false;
    }

    /**
     * Gives both footer widgets the same visibility; any value other than the three View constants
     * changes nothing.
     */
    protected void setLoadingVisibility(int visiable) {
        switch (visiable) {
            case View.INVISIBLE:
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
                break;
            case View.VISIBLE:
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void initDataLoader() {
        // A fresh visit always gets a new loader; only back navigation reuses the one kept in the
        // field.
        if (!isNavigateBack()) {
            dataLoader = null;
        }
        if (dataLoader == null) {
            dataLoader = new FeatureRecommendRequest(this);
            dataLoader.init();
            dataLoader.setListener(this);
        }
    }

    @Override
    public void onDataLoaded() {
        // The dialog is dismissed whether or not the loader delivered a list.
        if (dataLoader.getFeatureList() != null) {
            adapter.addItems(dataLoader.getFeatureList().getItems());
            adapter.notifyDataSetChanged();
        }

        MProgressDialog.dismiss();
    }

    @Override
    public void onDataError(int errorType) {
        MProgressDialog.dismiss();
        // Here an error shows a toast and then finishes the whole activity, not just this page.
        if (!getActivity().isFinishing()) {
            Toast.makeText(getActivity(), R.string.load_err, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Shows a modal dialog that onDataLoaded and onDataError dismiss.
     */
    private void showLoading(boolean forceRefresh) {
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



}
