/*
 * Hosts the offline map screen, where a radio group switches a child container between the
 * download list and the city list. Each fragment is created lazily and reused, so its state
 * survives tab switches. Both are registered as OfflineMapManager observers from onStart to
 * onStop, so they reload on manager changes only while the page is started. onViewCreated replays
 * the current tab so the container is filled the first time it is shown.
 */
package com.baidu.baidumaps.base.localmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * LocalMapPage 离线地图视图.
 */
@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class LocalMapPage extends BaseGPSOffPage implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Events
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // 创建离线地图视图
        View root = inflater.inflate(R.layout.local_map, container, false);
        // 设置离线地图导航事件
        this.tabGroup = (RadioGroup) root.findViewById(R.id.local_map_tab);
        // The listener is set before onViewCreated replays the checked tab, so that replay and
        // later taps go through the same path.
        this.tabGroup.setOnCheckedChangeListener(this);
        // 设置顶部操作栏
        root.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // The checked tab is replayed by a direct call because setting the listener does not
        // report the selection already in the layout. If no tab is checked, the id is -1, no case
        // matches, and the container stays empty.
        super.onViewCreated(view, savedInstanceState);
        // 初始化tab选择
        onCheckedChanged(this.tabGroup, this.tabGroup.getCheckedRadioButtonId());
    }

    @Override
    public void onStart(){
        super.onStart();
        // The getters create both fragments if needed, so each one observes even before its tab is
        // first shown. This pairs with deleteObserver in onStop.
        OfflineMapManager.getInstance().addObserver(getDownloadListFragment());
        OfflineMapManager.getInstance().addObserver(getCityListFragment());
    }

    @Override
    public void onPause(){
        super.onPause();
        LocalMapUtil.hideSoftInput(getView());
    }

    @Override
    public void onStop(){
        try {
            // The finally block lets super.onStop run even if removing an observer throws.
            OfflineMapManager.getInstance().deleteObserver(getDownloadListFragment());
            OfflineMapManager.getInstance().deleteObserver(getCityListFragment());
        } finally {
            super.onStop();
        }
    }
    
    /**
     * OnClickListener 接口实现
     */

    @Override
    public void onClick(View view){
        switch(view.getId()){
        case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:{
            // The back control uses an id from another module's resources and returns to the
            // previous page in the task.
            getTask().goBack();
        }break;
        }
    }

    /**
     * OnCheckedChangeListener 接口实现
     */

    @Override
    public void onCheckedChanged(RadioGroup group, int id){
        switch(id){
        case R.id.local_map_tab_download_list:
            {
            showFragment(getDownloadListFragment(), null);
            // The log key is the page tag plus a suffix, for example
            // OffLMapPG.lm_layout_dl_downloading.
            ControlLogStatistics.getInstance().addLog(getPageLogTag()+"."+"lm_layout_dl_downloading");
            }break;
        case R.id.local_map_tab_city_list:
            {
            showFragment(getCityListFragment(), null);
            ControlLogStatistics.getInstance().addLog(getPageLogTag()+"."+"lm_layout_dl");
            }break;
        }
    }

    /**
     * 自定义方法
     */
    @Override
    public String getPageLogTag() {
        return "OffLMapPG";
    }

    void selectDownloadTab() {
        // Checking the button fires onCheckedChanged, which shows the download list;
        // package-private so other classes in this package can switch tabs.
        this.tabGroup.check(R.id.local_map_tab_download_list);
    }

    /**
     * 单例返回 LocalMapDownloadListFragment
     * @return LocalMapDownloadListFragment 对象
     */
    private LocalMapDownloadListFragment getDownloadListFragment(){
        // Creates the fragment once and returns the same instance afterwards, so showFragment and
        // the observer calls in onStart and onStop all use one object.
        if(this.downloadListFragment==null){
            synchronized(LocalMapPage.class){
                if(this.downloadListFragment==null){
                    this.downloadListFragment = new LocalMapDownloadListFragment();
                }
            }
        }
        return this.downloadListFragment;
    }

    /**
     * 单例返回 LocalMapCityListFragment
     * @return LocalMapCityListFragment 对象
     */
    private LocalMapCityListFragment getCityListFragment(){
        if(this.cityListFragment==null){
            synchronized(LocalMapPage.class){
                if (this.cityListFragment == null) {
                    this.cityListFragment = new LocalMapCityListFragment();
                }
            }
        }
        return this.cityListFragment;
    }

    /**
     * 以fragment替换显示；如果参数中有Arguments，会被fragment记录。
     * @param fragment
     */
    private void showFragment(Fragment fragment, Bundle arguments){
        // Does nothing when not attached. replace swaps out whatever fragment the container holds,
        // and the commit is applied later, not at once.
        if(getActivity()!=null){
            if(arguments!=null){
                fragment.setArguments(arguments);
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.local_map_tab_fragment, fragment);
            transaction.commit();
        }
    }

    /**
     * Fields
     */

    private volatile LocalMapDownloadListFragment downloadListFragment;
    /**
     * Held so the same instance is shown, observed and removed.
     */
    private volatile LocalMapCityListFragment cityListFragment;
    private volatile RadioGroup tabGroup;
}
