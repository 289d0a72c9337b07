/*
 * Map search button. A click posts a MapSearchEvent with EVENT_CLICK, and the class listens for
 * MapSearchEvent itself to show or hide the button on EVENT_GONE and EVENT_VISIABLE. Bus
 * registration is sticky and runs between onStateCreate and onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.beans.MapSearchEvent;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

/**
 * 添加百度地图搜索到地图
 *
 * <pre>
 * 1、接收自身相关用户事件、外部事件显示隐藏
 *
 * </pre>
 *
 */
public class MapSearchLayer implements Binder, Stateful {

	private ImageButton mMapSearchBtn;
	private Activity mActivity;

	public MapSearchLayer(View container) {
		mMapSearchBtn = (ImageButton) container.findViewById(R.id.map_search);
	}

	@Binding(@Id(R.id.map_search))
	private void onMapSearchClick(View v) {
		// This instance also receives its own click event, and the switch ignores it through
		// default.
		EventBus.getDefault().post(new MapSearchEvent(MapSearchEvent.EVENT.EVENT_CLICK));
	}

	@Override
	public void onBinded() {
		//nothing to do
	}


	@Override
	public void onStateCreate() {
		//reg
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStateDestroy() {
		//unreg
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(MapSearchEvent evt) {
		switch (evt.mEvent) {
			case EVENT_GONE:
				mMapSearchBtn.setVisibility(View.GONE);
				break;
			case EVENT_VISIABLE:
				mMapSearchBtn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
}
