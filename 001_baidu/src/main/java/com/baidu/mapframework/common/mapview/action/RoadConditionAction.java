/*
 * Traffic toggle. perform keeps the map's traffic layer, MapViewConfig's traffic flag and the
 * button icon in step. A click flips the stored flag and shows a toast. onBinded and
 * TrafficBtnRefreshEvent reapply the stored value. Registration is not sticky, so refresh events
 * posted before onStateCreate are not delivered.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * 路况开关事件.
 *
 * <pre>
 * 1、接收自身相关用户事件
 * 2、接收相关外部事件
 *
 * 3、开关状态变化、初始化
 *
 * </pre>
 *
 */
public class RoadConditionAction implements Binder, Stateful {
	private MapGLSurfaceView mMapView;
	private MapViewConfig mMapViewConfig;
	private Context mContext;
	private ImageButton mRoadConditionBtn;

	public RoadConditionAction(View container) {
		// The application context is used for the toast rather than the view's context.
		mContext = container.getContext().getApplicationContext();
		mRoadConditionBtn = (ImageButton) container.findViewById(R.id.road_condition);
		mMapViewConfig = MapViewConfig.getInstance();
		mMapView = MapViewFactory.getInstance().getMapView();
	}

	@Override
	public void onStateCreate() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStateDestroy() {
		EventBus.getDefault().unregister(this);
	}

	@Binding(@Id(R.id.road_condition))
	private void onRoadConditionClick(View v) {
		//路况按钮·点击事件
		ControlLogStatistics.getInstance().addLog("BaseMapPG.trafficButton");

		// Read from MapViewConfig, not the map view. Example: stored false gives true, the "on"
		// toast and perform(true).
		boolean isTraffic = !mMapViewConfig.isTraffic();
		// 切换时给用户一个文字提示
		MToast.show(mContext, isTraffic ? R.string.roadcondition_on : R.string.roadcondition_off);
		//save
		perform(isTraffic);
	}


	@Override
	public void onBinded() {
		// Applies the saved traffic state to the map and the icon once binding is done.
		boolean isTraffic = mMapViewConfig.isTraffic();
		perform(isTraffic);
	}

	public void onEventMainThread(TrafficBtnRefreshEvent event) {
		boolean isTraffic = mMapViewConfig.isTraffic();
		perform(isTraffic);
	}



	/**
	 * The map, the config and the icon are updated together, so none of them drifts out of step.
	 */
	private void perform(boolean isTraffic) {
		mMapView.setTraffic(isTraffic);
		mMapViewConfig.setTraffic(isTraffic);
		mRoadConditionBtn.setImageResource(isTraffic ? R.drawable.main_icon_roadcondition_on : R.drawable.main_icon_roadcondition_off);
	}
}
