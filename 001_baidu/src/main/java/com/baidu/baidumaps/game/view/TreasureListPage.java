/*
 * Shows the user's treasures in a paged list. The first page comes from the arguments bundle.
 * Later pages of 10 are requested through TreasureListController when the list is scrolled to its
 * footer, and the results come back as GameData events on the EventBus. The loading and noMoreData
 * flags gate those requests. The footer view serves both as the loading indicator and as the
 * scroll trigger. Tapping an item opens TreasureDetailPage; on return, a backward argument flagged
 * is_drop removes the tapped item by selectedPosition.
 */
package com.baidu.baidumaps.game.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.game.GameData;
import com.baidu.baidumaps.game.adapter.TreasureListAdapter;
import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.baidumaps.game.model.TreasureList;
import com.baidu.baidumaps.game.treasure.TreasureListController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝物列表页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TreasureListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private View pageView;
    private ListView listView;
    private TreasureListAdapter adapter;
    /**
     * Backing list shared with the adapter; pages are appended in place so notifyDataSetChanged
     * picks them up, and its size is also the footer's position in the ListView.
     */
    private List<Treasure> treasureList = new ArrayList<Treasure>();
    private RelativeLayout footerView = null;
    /**
     * Index of the last tapped item, used when the detail page returns with is_drop to remove that
     * entry.
     */
    private int selectedPosition = 0;
    /*正在加载宝物列表数据标识*/
    private boolean loading = false;
    /*已无下一页数据标识 根据本地缓存数据量判断*/
    private boolean noMoreData = false;

    /**
     * 设置Android orientation强制为竖屏
     */
    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    /**
     * 设置Android 默认的Orientation
     */
    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is reused while pageView is set; clearView nulls it in onDestroyView, so the
        // next creation inflates a fresh layout.
        if (pageView == null) {
            pageView = layoutInflater.inflate(R.layout.page_treasure_list, viewGroup, false);
        }
        return pageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //我的宝物列表页展现
        StatisticsManager.getInstance().increaseCount("dt_mytreasure_show");
        // A fresh entry loads the first page from the arguments; coming back from the detail page
        // keeps the existing list and only applies the drop result.
        if (!isNavigateBack()) {
            treasureList.addAll(extractTreasures(getArguments()));
        } else {
            removeDroppedTreasure(getBackwardArguments());
        }
        initViews(savedInstanceState);
        // Registered after initViews because the event handlers touch listView, footerView and
        // adapter.
        EventBus.getDefault().register(this);
    }

    private void removeDroppedTreasure(Bundle bundle) {
        if (null != bundle) {
            boolean isDrop = bundle.getBoolean("is_drop", false);
            if (isDrop) {
                treasureList.remove(selectedPosition);
            }
        }
    }

    private List<Treasure> extractTreasures(Bundle args) {
        List<Treasure> list = null;
        if (null != args) {
            TreasureList treasureListInfo = (TreasureList) args.getSerializable("treasure_list_info");
            if (treasureListInfo != null) {
                list = treasureListInfo.getTreasures();
            }
        }
        return list;
    }

    private void initViews(Bundle savedInstanceState) {
        //替换标题
        ((TextView) pageView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location)).setText("\u6211\u7684\u5b9d\u7269");
        pageView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setVisibility(View.INVISIBLE);
        //返回处理
        View backBtn = pageView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        backBtn.setOnClickListener(this);
        listView = (ListView) pageView.findViewById(R.id.listview_treasure);
        // The footer starts hidden and is shown only while a page request is in flight (code
        // 2000).
        footerView = (RelativeLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.share_getfrinds_list_footer, null);
        footerView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        //首次获取数据量小于10条 表示已无下一页数据
        if (!isNavigateBack() && treasureList.size() < 10) {
            noMoreData = true;
        } else if (!noMoreData) {
            // Reached on a fresh entry with at least 10 items, or when navigating back while
            // noMoreData is still false; the attached footer is what onScrollStateChanged detects
            // at the bottom.
            listView.addFooterView(footerView);
        }
        adapter = new TreasureListAdapter(getActivity(), treasureList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The footer sits at position treasureList.size(), so this guard ignores taps on it.
        if (position < treasureList.size()) {
            selectedPosition = position;
            Treasure treasureInfo = treasureList.get(position);
            // Clears the new flag on the shared list object before it is put into the detail
            // page's bundle.
            treasureInfo.setNew(false);
            Bundle bundle = new Bundle();
            bundle.putString("page_tag", getPageLogTag());
            bundle.putSerializable("treasure_info", treasureInfo);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TreasureDetailPage.class.getName(), bundle);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set://返回
                getTask().goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onViewCreated; clearView then drops pageView so the next
        // onCreateView inflates a new layout.
        EventBus.getDefault().unregister(this);
        clearView();
    }

    @Override
    public String getPageLogTag() {
        return "TreasureListPG";
    }

    public void onEventMainThread(GameData gameData) {
        TreasureList treasureListInfo;
        switch (gameData.code) {
            case 2000:  //请求宝物列表开始
                loading = true;
                footerView.setVisibility(View.VISIBLE);
                break;
            case 2001: //请求宝物列表成功
                loading = false;
                treasureListInfo = (TreasureList) gameData.data;
                // A short page (fewer than the 10 requested) marks the end: the footer is removed,
                // so the last visible position can no longer equal the item count and no further
                // request fires.
                if (treasureListInfo.getTreasures().size() < 10) {
                    noMoreData = true;
                    listView.removeFooterView(footerView);
                } else {
                    noMoreData = false;
                }
                treasureList.addAll(treasureListInfo.getTreasures());
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                break;
            case 2002: //请求宝物列表失败
                loading = false;
                String errMsg = (String) gameData.data;
                showError(errMsg);
                footerView.setVisibility(View.GONE);
                break;
            default:
        }
    }

    private void showError(String errMsg) {
        MToast.show(getActivity(), errMsg);
    }

    private void clearView() {
        pageView = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //滑到底部
        if (scrollState == SCROLL_STATE_IDLE) {
            if (treasureList != null && treasureList.size() > 0) {
                // With the footer attached, its position equals the item count, so the bottom is
                // reached when the footer is the last visible row; e.g. 10 items put the footer at
                // position 10.
                int treasureCount = treasureList.size();
                //滑动到底部的显示
                boolean scrolltobottom = absListView.getLastVisiblePosition() == treasureCount;
                //下一页拉取数据
                if (!loading && scrolltobottom && !noMoreData) {
                    // The createTime of the last loaded treasure is the paging cursor for 10 more;
                    // loading blocks duplicate requests until a 2001 or 2002 event arrives.
                    long time = treasureList.get(treasureList.size() - 1).getCreateTime();
                    TreasureListController.getInstance().requestTreasureList(time, 10);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
