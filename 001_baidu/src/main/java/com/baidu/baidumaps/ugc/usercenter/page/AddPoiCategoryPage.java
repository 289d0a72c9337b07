/*
 * Shows a titled list of categories from AddPoiListAdapter and returns the tapped one to the
 * previous page. The layout is inflated first, then onViewCreated wires the title bar and list.
 * The left title button goes back with no result. Tapping a row goes back with a Bundle holding
 * that row's text under "category_name_key".
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidumaps.common.widget.BaseCommonListItemView;
import com.baidu.baidumaps.ugc.usercenter.adapter.AddPoiListAdapter;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.navisdk.R;

public class AddPoiCategoryPage extends BaseGPSOffPage implements AdapterView.OnItemClickListener, TitleBar.TitleBarClickListener {
    private ListView listView;
    private AddPoiListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nsdk_layout_cruise_newerguide_land, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews looks up child views, so it must run after the layout has been inflated in
        // onCreateView.
        initViews(view);
    }

    private void initViews(View view) {
        TitleBar mTitleBar = (TitleBar) view.findViewById(com.baidu.BaiduMap.customGear.R.id.title_bar);
        mTitleBar.setTitle("添加商户");
        mTitleBar.setRightVisible(false);
        mTitleBar.setClickListener(this);
        listView = (ListView) view.findViewById(com.baidu.BaiduMap.customGear.R.id.category_list);
        // Separate spacer views serve as the header and footer of the list
        View headerView = LayoutInflater.from(getActivity())
                .inflate(com.baidu.BaiduMap.customGear.R.layout.user_center_footer, null);
        View footerView = LayoutInflater.from(getActivity())
                .inflate(com.baidu.BaiduMap.customGear.R.layout.user_center_footer, null);
        // Passing false for isSelectable keeps both spacers from being clicked, so onItemClick
        // fires only for adapter rows.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
        adapter = new AddPoiListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        // Returns without a result, unlike onItemClick.
        goBack();
    }

    /**
     * The right button is hidden in initViews, so nothing is expected here.
     */
    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The text comes from the clicked row view, not from the adapter by position, so the
        // header's shift of positions by one does not matter.
        String category = ((BaseCommonListItemView) view).getText();
        Bundle bundle = new Bundle();
        bundle.putString("category_name_key", category);
        // The bundle carries the chosen category back to the page that opened this one.
        goBack(bundle);
    }
}
