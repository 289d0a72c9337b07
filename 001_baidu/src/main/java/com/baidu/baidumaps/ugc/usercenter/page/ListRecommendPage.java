package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.baidumaps.personalcenter.UserCenterDataManager;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapListInfo;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapListResponse;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.search2.SearchController;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The recommended theme maps near the user (the hot list, result code 20); a theme opens its
 * details page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ListRecommendPage extends BaseGPSOffPage implements Observer {

    private final ArrayList<ThemeMapListInfo> themes = new ArrayList<ThemeMapListInfo>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeMapListInfo theme = themes.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.BaiduMap.THEME_MAP_BUNDLE_THEMEID", theme.level);
                bundle.putString("com.baidu.BaiduMap.THEME_MAP_BUNDLE_TITLE", theme.url);
                bundle.putString("com.baidu.BaiduMap.THEME_MAP_BUNDLE_DESC", theme.content);
                bundle.putString("com.baidu.BaiduMap.THEME_MAP_BUNDLE_CREATEBY", theme.name);
                bundle.putInt("com.baidu.BaiduMap.THEME_MAP_BUNDLE_ATTNUM", theme.itemCount);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        ListRecommendDetailsPage.class.getName(), bundle);
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserCenterDataManager.getInstance().addObserver(this);
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        SearchController.getInstance().searchNearby(0, 10, "mapclient", 1,
                GlobalConfig.getInstance().getLastLocationCityCode(), (int) loc.longitude, (int) loc.latitude);
        show(UserCenterDataManager.getInstance().getThemeMapListData());
    }

    @Override
    public void onPause() {
        UserCenterDataManager.getInstance().deleteObserver(this);
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (Integer.valueOf(20).equals(data)) {
            show(UserCenterDataManager.getInstance().getThemeMapListData());
        }
    }

    private void show(ThemeMapListResponse response) {
        themes.clear();
        adapter.clear();
        if (response != null && response.getThemeMapList() != null) {
            for (ThemeMapListInfo theme : response.getThemeMapList()) {
                themes.add(theme);
                adapter.add(theme.url);
            }
        }
    }
}
