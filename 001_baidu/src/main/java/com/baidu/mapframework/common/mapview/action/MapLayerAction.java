/*
 * Drives the layer button and the layer panel. The panel is a MapLayerWindowFragment shown over a
 * dimmed container, found by tag in the activity's decor view, with a close button and a heat-map
 * example strip. A click on the button toggles the panel. The close button, taps on the container,
 * MotionEvent bus events and onStateDestroy all dismiss it. The fragment is added once and
 * afterwards only shown or hidden. On the first MapInitEvent the stored map mode is applied, and
 * show or hide events for the favourite, indoor and heat-map layers are posted from GlobalConfig.
 */
package com.baidu.mapframework.common.mapview.action;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.ControlLayerBtnEvent;
import com.baidu.mapframework.common.beans.map.FavLayerHideEvent;
import com.baidu.mapframework.common.beans.map.FavLayerShowUpdateEvent;
import com.baidu.mapframework.common.beans.map.HotLayerHideEvent;
import com.baidu.mapframework.common.beans.map.HotLayerShowEvent;
import com.baidu.mapframework.common.beans.map.IndoorLayerHideEvent;
import com.baidu.mapframework.common.beans.map.IndoorLayerShowEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MapLayerWindowFragment;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * 处理图层浮层弹出和关闭
 *
 * <pre>
 * 1、接收自身相关用户事件
 * 2、接收目标事件
 * 3、事件传递的关系
 *
 * 4、目的
 * 处理图层浮层弹出和关闭
 *
 * </pre>
 *
 */
public class MapLayerAction implements Binder, Stateful {
	private EventBus mEventBus;

	private ImageButton mMapLayersBtn;//图层按钮
	private ImageView mLayerNewView;
	private View mCloseLayerBtn;//图层展开后的关闭按钮
	private LinearLayout mLayerContainer;
	private MapGLSurfaceView mMapView;
	private MapLayerWindowFragment mFragment;
	/**
	 * Static, so the layer state is set up once for all instances, even when a new MapLayerAction
	 * is built.
	 */
	private static boolean isBaseMapInited = false;
	/**
	 * Per instance; false means the fragment is not added yet and the close button is not yet in
	 * the container.
	 */
	private boolean isPopWindowInited = false;
	private FragmentActivity mActivity;

	private Animation hyperspaceJumpAnimation;
	private LinearLayout mHotExample;

	public MapLayerAction(View container) {
		mEventBus = EventBus.getDefault();

		// The cast requires the sandbox activity to be a FragmentActivity; its support fragment
		// manager hosts the panel.
		mActivity = (FragmentActivity) SandboxManager.getInstance().getActivity();
		Log.i("test", "MapLayerAction init : " + mActivity.getClass().getSimpleName());
		String tag = mActivity.getString(R.string.tag_map_layer);
		// Looked up by tag across the whole window, not inside the given container.
		mLayerContainer = (LinearLayout) mActivity.getWindow().getDecorView().findViewWithTag(tag);

		mMapLayersBtn = (ImageButton) container.findViewById(R.id.map_layers);

		mLayerNewView = (ImageView) container.findViewById(R.id.iv_layer_new);
		// The badge shows only when the config flag is on and hot-map city info is present.
		if (GlobalConfig.getInstance().isLayerNewOn() && MapDataEngine.getInstance().getHotMapCityInfo()) {
			mLayerNewView.setVisibility(View.VISIBLE);
		} else {
			mLayerNewView.setVisibility(View.GONE);
		}

		mMapView = MapViewFactory.getInstance().getMapView();
		mFragment = new MapLayerWindowFragment();

		// Inflated without a parent; the first showPopupWindow attaches it to the container.
		mCloseLayerBtn = LayoutInflater.from(mActivity).inflate(R.layout.maplayer_close_btn, null);
		ImageView btn = (ImageView)mCloseLayerBtn.findViewById(R.id.map_layers_close);
		mHotExample = (LinearLayout)mCloseLayerBtn.findViewById(R.id.ll_hot_example);
		btn.setOnClickListener(mDismissClickListener);

		// 初始化扫描启动的动画效果
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mActivity, com.baidu.navisdk.R.anim.nsdk_anim_cruise_detecting);

		hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the example strip when the animation finishes, so the strip shows only
				// while it plays.
				mHotExample.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Binding(@Id(R.id.map_layers))
	private void onMapLayersClick(View v) { // 点击图层事件
		//图层按钮点击
		ControlLogStatistics.getInstance().addLog("BaseMapPG.layerManButton");

		// 展示过后就不展示了
		if (GlobalConfig.getInstance().isLayerNewOn() && MapDataEngine.getInstance().getHotMapCityInfo()) {
			// Clearing the flag keeps the badge hidden for later instances; this instance hides it
			// below in every case.
			GlobalConfig.getInstance().setLayerNewOnOff(false);
		}
		mLayerNewView.setVisibility(View.GONE);

		// Fragment visibility decides the toggle, so a hidden fragment counts as closed.
		if (mFragment != null && mFragment.isVisible()) {
			dismissPopupWindow();
		} else {
			showPopupWindow();
		}

	}

	/**
	 * 计算图层的高度
	 */
	private int caculateMarginTop() {
		int[] location = new int[2];
		//用来获取状态栏高度
		Rect rect = new Rect();
		Window win = mActivity.getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;// 状态栏顶部
		mMapLayersBtn.getLocationInWindow(location); // mMapLayersBtn的所在窗口的位置

		// Distance from the visible frame's top to the button's bottom. Example: button at y 250,
		// status bar 50, height 80 gives 280.
		return location[1] - statusBarHeight + mMapLayersBtn.getHeight();
	}

	public void onEventMainThread(MapInitEvent event) {
		// The static flag lets only the first MapInitEvent apply the layer state.
		if (!isBaseMapInited) {
			isBaseMapInited = true;
			initMapLayerStatus();
		}
	}

	public void onEventMainThread(ControlLayerBtnEvent event) {
		if (!event.getIfShow()) {
			mMapLayersBtn.setVisibility(View.GONE);
		} else {
			mMapLayersBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化图层状态
	 */
	private void initMapLayerStatus() {
		MapStatus mapStatus = mMapView.getMapStatus();
		switch (MapViewConfig.getInstance().getMapMode()) {
			// Satellite mode changes only the imagery and keeps the current tilt.
			case SATELLITE:
				mMapView.setSatellite(true);
				break;
			case _2D:
				mMapView.setSatellite(false);
				mapStatus.overlooking = 0;
				mMapView.animateTo(mapStatus, 300); // 设置2D
				break;
			case _3D:
				mMapView.setSatellite(false);
				mapStatus.overlooking = -45;
				mMapView.animateTo(mapStatus, 300); // 设置3D
				break;
			default:
				break;
		}

		//从配置文件中初始化个性化选择为继承
		GlobalConfig globalConfig = GlobalConfig.getInstance();
		// Each layer gets either a show or a hide event, so subscribers always receive an explicit
		// state.
		mEventBus.post(globalConfig.isFavouriteLayerOn() ? new FavLayerShowUpdateEvent() : new FavLayerHideEvent());
		mEventBus.post(globalConfig.isIndoorLayerOn() ? new IndoorLayerShowEvent() : new IndoorLayerHideEvent());
		mEventBus.post(globalConfig.isHotMapLayerOn() ? new HotLayerShowEvent() : new HotLayerHideEvent());

	}

	public boolean isPopupWindowShowing() {
		return mFragment != null && mFragment.isVisible();
	}

	/**
	 * 打开图层选项窗口
	 */
	private void showPopupWindow() {
		mCloseLayerBtn.setVisibility(View.VISIBLE);
		mLayerContainer.setClickable(true);
		mHotExample.clearAnimation();

		// Black at alpha 100 of 255 dims the map behind the panel.
		mLayerContainer.setBackgroundColor(Color.BLACK);
		mLayerContainer.getBackground().setAlpha(100);

		// Refreshed before the transaction so the panel shows the current layer state.
		mFragment.refreshLayers();

		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();

		ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);

		// On the first call, the close button is wrapped in a full-width row as tall as
		// caculateMarginTop, and it replaces the container's children. A tap on the container then
		// dismisses the panel, and the fragment is added to android.R.id.tabhost. Later calls only
		// show the fragment.
		if (!isPopWindowInited) {
			LinearLayout v = new LinearLayout(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, caculateMarginTop());
			v.setLayoutParams(params);
			v.addView(mCloseLayerBtn);
			mLayerContainer.removeAllViews();
			mLayerContainer.addView(v);
			mLayerContainer.setOnClickListener(mDismissClickListener);

			ft.add(android.R.id.tabhost, mFragment);
			isPopWindowInited = true;
		}else{
			ft.show(mFragment);
		}

		// A plain commit throws if the activity's state is already saved. Dismissing uses
		// commitAllowingStateLoss instead.
		ft.commit();

	}

	/**
	 * 关闭图层窗体
	 */
	public void dismissPopupWindow() {
		// The container is reset only while visible; an invisible container keeps its background
		// and clickability.
		if (mLayerContainer != null && mLayerContainer.getVisibility() == View.VISIBLE) {
			mLayerContainer.setClickable(false);
			mLayerContainer.setBackgroundColor(Color.TRANSPARENT);
		}

		if(mCloseLayerBtn != null){
			mCloseLayerBtn.setVisibility(View.GONE);
		}

		if (mHotExample != null) {
			mHotExample.clearAnimation();
			mHotExample.setVisibility(View.GONE);
		}

		// The hide transaction runs only while the fragment is visible, so further calls change
		// views but commit nothing.
		if(mFragment != null && mFragment.isVisible()){
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);

			ft.hide(mFragment);
			ft.commitAllowingStateLoss();
		}

	}

	@Override
	public void onBinded() {
		//nothing to do
	}

	@Override
	public void onStateCreate() {
		//reg
		mEventBus.registerSticky(this);
	}

	@Override
	public void onStateDestroy() {
		//unreg
		mEventBus.unregister(this);
		// Called after unregistering, so no bus event can reopen the panel during teardown.
		dismissPopupWindow(); // 销毁的时候，隐藏浮层
	}

	private View.OnClickListener mDismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismissPopupWindow();
		}
	};

	/**
	 * 屏幕点击事件
	 */
	public void onEventMainThread(MotionEvent event) {
		// Any MotionEvent posted on the bus closes the panel.
		dismissPopupWindow();
	}


	public void onEventMainThread(HeatMapLayerButtonEvent event) {
		// Checking the heat map starts the strip's animation, and its listener hides the strip at
		// the end. Unchecking stops it at once.
		if (event.isChecked()) {
			mHotExample.setVisibility(View.VISIBLE);
			mHotExample.startAnimation(hyperspaceJumpAnimation);
		} else {
			mHotExample.clearAnimation();
			mHotExample.setVisibility(View.GONE);
		}
	}

}
