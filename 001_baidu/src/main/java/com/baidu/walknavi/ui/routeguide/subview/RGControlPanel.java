/*
 * Builds and drives the route-guide control panel buttons: location, more, speed and quit, plus a
 * scale view. The location button's action depends on btnId, which setLocateIcon sets. That action
 * either fires an FSM event or recentres the map when the state is SpaceSearch. When
 * BNavConfig.pRGLocateMode is 2, the more button pauses or resumes guidance and the speed button
 * is shown. Otherwise the more button toggles the menu through RGViewController. onShow and onHide
 * slide the buttons in and out, and they animate only the buttons whose shown state actually
 * changes.
 */
package com.baidu.walknavi.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.ui.routeguide.BNavConfig;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.ui.routeguide.control.RGEngineControl;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;
import com.baidu.walknavi.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.walknavi.util.common.BNControlLogStatistics;
import com.baidu.walknavi.util.common.CoordinateTransformUtil;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.jar.JarUtils;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

public class RGControlPanel extends RGBaseView {

	private final int CAR_3D_BTN = 1;
	private final int NORTH_2D_BTN = 2;
	private final int LOC_CAR_BTN = 3;
	/**
	 * Set only by setLocateIcon; until then it is 0, and a location click matches no case and
	 * fires no event.
	 */
	private int btnId ;
	
	private Context mContext;
	
	private RGScaleLevelView mRGScaleLevelView;
	
	private ImageButton mQuitButton;
	private ImageButton mLocationBtn;
	private ImageButton mMoreBtn;
	private ImageButton mSpeedSetBtn;
	
	
	private static final int PLAY = 1;
	private static final int PAUSE = 2;
	
	private static final int SPEED_LEVEL_NORMAL = 1;
	private static final int SPEED_LEVEL_MIDDLE = 2;
	private static final int SPEED_LEVEL_HIGH = 3;
	/**
	 * Current demo speed level, from 1 to 3; changeSpeed cycles it and updateData can set it
	 * directly.
	 */
	private int mSpeedLevel = SPEED_LEVEL_NORMAL;
	
	/**
	 * Shown state of the demo pause/play toggle; onShow uses it to pick the more-button icon.
	 */
	private int mDemoGuideState = PLAY;
	
	private ProgressBar mLocProgressBar;
	
	/**
	 * init
	 */
	public RGControlPanel(final Context context, View view, ISubViewListener subViewListener) {

		mContext 			 = 		context;
		mSubViewListener = 		subViewListener;
		
		mRGScaleLevelView = new RGScaleLevelView(context, view);

		mLocationBtn = (ImageButton) view
				.findViewById(R.id.bnav_rg_btn_location);
		mLocationBtn.setVisibility(View.INVISIBLE);
		mLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If the menu is open, close it and cancel both pending hide timers before
				// restarting the panel auto-hide with 5 * 1000, so only one timer stays active.
				if (RGViewController.getInstance().isMenuVisible()) {
					RGViewController.getInstance().hideMenu();
					RGViewController.getInstance().cancleHideMenu();
					RGViewController.getInstance().cancleAutoHideControlPanel();
					RGViewController.getInstance().autoHideControlPanelView(5 * 1000);
				}	
				
			    BNControlLogStatistics.getInstance().addLog("FootNaviPG.turnDire");
			    switch (btnId) {
                case CAR_3D_BTN:
                    RouteGuideFSM.getInstance().run("[3D车头向上]按钮点击");
                    break;

                case NORTH_2D_BTN:
                    RouteGuideFSM.getInstance().run("[2D正北]按钮点击");
                    break;
                case LOC_CAR_BTN:
                	// In SpaceSearch the map is recentred on the car directly rather than through
                	// an FSM event.
                	if("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())){
                		locateToCarPt();
                	}else{
			 		    RouteGuideFSM.getInstance().run("[回车位]按钮点击");
                    }
			    	break;
				 default:
					 break;
                }
			}
		});
		
		mLocProgressBar = (ProgressBar)view.findViewById(R.id.bnav_rg_location_progress);
		mLocProgressBar.setVisibility(View.GONE);

		mMoreBtn = (ImageButton) view.findViewById(R.id.bnav_rg_btn_more);
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Outside SpaceSearch the mode picks the action: mode 2 toggles demo pause/play
				// and any other mode toggles the menu. In SpaceSearch the click goes to
				// onClickRefreshSpaceSearch.
				if(!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())){
					if (BNavConfig.pRGLocateMode == 2) {
						onClickDemoGPS(context);
					} else {
						onClickMoreBtn(context);
					}
				}else{
					onClickRefreshSpaceSearch();
				}

			}
		});
		// The initial icon matches the mode, and the button stays hidden until onShow.
		if (BNavConfig.pRGLocateMode == 2) {
			mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause));
		} else {
			mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_more));
		}
		mMoreBtn.setVisibility(View.INVISIBLE);
		
		mSpeedSetBtn = (ImageButton)view.findViewById(R.id.bnav_rg_btn_speed_set);
		mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1));
		mSpeedSetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeSpeed();		
			}
		});
		if (BNavConfig.pRGLocateMode == 2) {
			mSpeedSetBtn.setVisibility(View.VISIBLE);
		}
		else{
			mSpeedSetBtn.setVisibility(View.INVISIBLE);
		}
		
		mQuitButton = (ImageButton) view.findViewById(R.id.bnav_rg_btn_quit);
		mQuitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RGViewController.getInstance().showQuitDialog();
			}
		});		
		mQuitButton.setVisibility(View.INVISIBLE);
	}
	

	public void updateView() {

		updateScale();    
	}
	
	
	protected void onShow() {
		
		Animation animation = JarUtils.loadAnimation(mContext, R.anim.nsdk_anim_rg_down_in);
		mRGScaleLevelView.show();
		// The animation is attached only when the button is not on screen, so a button that is
		// already visible does not replay the slide-in.
		if (!mLocationBtn.isShown()) {
			mLocationBtn.setAnimation(animation);
		}
		mLocationBtn.setVisibility(View.VISIBLE);
		if (!mQuitButton.isShown()) {
			mQuitButton.setAnimation(animation);
		}
		mQuitButton.setVisibility(View.VISIBLE);
		
			if (!mMoreBtn.isShown()) {
				mMoreBtn.setAnimation(animation);
			}
			mMoreBtn.setVisibility(View.VISIBLE);
			// The more-button icon is chosen again on each show: in mode 2 it reflects
			// mDemoGuideState, otherwise the menu icon is restored and the speed button is hidden.
			if (BNavConfig.pRGLocateMode == 2) {
				if (PLAY == mDemoGuideState) {
					mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause));
				} else {
					mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_play));
				}
				if (!mSpeedSetBtn.isShown()) {
					mSpeedSetBtn.setAnimation(animation);
				}
				mSpeedSetBtn.setVisibility(View.VISIBLE);
			}
			else{
				mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_more));
				mSpeedSetBtn.setVisibility(View.INVISIBLE);
			}
		
		updateScale();
		
		super.onShow();
	}
	
	
	protected void onHide() {
		
		Animation animation = JarUtils.loadAnimation(mContext, R.anim.nsdk_anim_rg_down_out);
		if (mLocationBtn.isShown()) {
			mLocationBtn.setAnimation(animation);
		}
	    mLocationBtn.setVisibility(View.INVISIBLE);
		if (mQuitButton.isShown()) {
			mQuitButton.setAnimation(animation);
		}
	    mQuitButton.setVisibility(View.INVISIBLE);
	    
	    if (mMoreBtn.isShown()) {
			mMoreBtn.setAnimation(animation);
		}
		mMoreBtn.setVisibility(View.INVISIBLE);
		
		// The speed button is animated only in mode 2, but it is set invisible in every mode.
		if (BNavConfig.pRGLocateMode == 2) {
			if (mSpeedSetBtn.isShown()) {
				mSpeedSetBtn.setAnimation(animation);
			}
	    }
		mSpeedSetBtn.setVisibility(View.INVISIBLE);
	    
		super.onHide();
	}
	
	
	private void updateScale() {
		
		mRGScaleLevelView.update();
	}
	
	
	public void setLocateIcon(int resid) {
		// Only these three icons change the button; any other resid leaves both the icon and btnId
		// unchanged.
		if (resid == R.drawable.nsdk_drawable_rg_ic_car3d) {
			mLocationBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d));
			btnId = CAR_3D_BTN;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_north2d) {
			mLocationBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_north2d));
			btnId = NORTH_2D_BTN;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_locate_car_point) {
			mLocationBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_locate_car_point));
			btnId = LOC_CAR_BTN;
		}
	}
	
	
	public void showMoreBtn(boolean bShow) {
		
		if (mMoreBtn != null) {
			if (bShow) {
				
				mMoreBtn.setVisibility(View.VISIBLE);
			} else {
				
				mMoreBtn.setVisibility(View.GONE);
			}
		}
	}
	
	
	public void showLocationBtn(boolean isShow) {
		if (isShow) {
			mLocationBtn.setVisibility(View.VISIBLE);
		}else {
			mLocationBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	private void changeSpeed(){
		// Each click advances one level and wraps from HIGH back to NORMAL, passing 40, 80 and
		// then -120 to setGuidanceSpeed. The icon shows the level just entered.
		switch (mSpeedLevel) {
		case SPEED_LEVEL_NORMAL:{
			BNRouteGuider.getInstance().setGuidanceSpeed(40);
			mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_2));
			mSpeedLevel = SPEED_LEVEL_MIDDLE;
		}break;
		case SPEED_LEVEL_MIDDLE:{
			BNRouteGuider.getInstance().setGuidanceSpeed(80);
			mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_3));
			mSpeedLevel = SPEED_LEVEL_HIGH;
		}break;
		case SPEED_LEVEL_HIGH:{
			BNRouteGuider.getInstance().setGuidanceSpeed(-120);
			mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1));
			mSpeedLevel = SPEED_LEVEL_NORMAL;
		}break;
		}
	}
	
	
	/**
	 * 模拟导航：暂停/继续
	 */
	private void onClickDemoGPS(Context context) {
		
		// Pauses or resumes guidance and swaps the icon so it shows the action the next click will
		// take.
		if (mDemoGuideState == PLAY) {
			BNRouteGuider.getInstance().pauseRouteGuide();
			mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_play));
			mDemoGuideState = PAUSE;
		} else if (mDemoGuideState == PAUSE) {
			BNRouteGuider.getInstance().resumeRouteGuide();
			mMoreBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause));
			mDemoGuideState = PLAY;
		}
	}
	
	private void onClickMoreBtn(Context context) {
		
		boolean bMenuShow = RGViewController.getInstance().isMenuVisible();
		LogUtil.e("Menu", "bMenuShow = " + bMenuShow);
		// Closing the menu cancels its pending hide so the timer does not fire twice, then
		// restarts the panel auto-hide. Opening the menu schedules its own auto-hide.
		if (bMenuShow) {//隐藏菜单
			
			// cancel auto hide menu
			LogUtil.e("Menu", "onClickMoreBtn = " + bMenuShow);
			RGViewController.getInstance().hideMenu();			
			RGViewController.getInstance().cancleHideMenu();//防止定时器多次
			RGViewController.getInstance().cancleAutoHideControlPanel();//操作面板
			RGViewController.getInstance().autoHideControlPanelView(5 * 1000);
		} else {//展示菜单
			
			// auto hide menu
			LogUtil.e("Menu", "onClickMoreBtn = " + bMenuShow);
			RGViewController.getInstance().showMenu();
			RGViewController.getInstance().autoHideMenu();
		}
	}
	
	private void onClickRefreshSpaceSearch(){
		
	}
	
	@Override
	public boolean isVisibility() {
		// Always reports false, whatever show() or hide() last recorded.
		return false;
	}
	@Override
	public void updateData(Bundle b) {
		// A missing key reads as 0. Like any value outside 1 to 3, it matches no case and leaves
		// the icon and level unchanged.
		int speedLevel = b.getInt("SpeedSetLevel");
		switch (speedLevel) {
		case SPEED_LEVEL_NORMAL:{
			mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1));
			mSpeedLevel = 1;
		}break;
		case SPEED_LEVEL_MIDDLE:{
			mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_2));
			mSpeedLevel = 2;
		}break;
		case SPEED_LEVEL_HIGH:{
			mSpeedSetBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_3));
			mSpeedLevel = 3;
		}break;
		}
		
	}
	
	@Override
	public void destory() {
	}
	
	private void locateToCarPt(){
	    GeoPoint carPt = RGEngineControl.getInstance().getCarGeoPoint();
	    MapStatus st = NMapControlProxy.getInstance().getMapStatus();
	    // With no map status nothing happens. Otherwise rotation, overlooking and offsets are
	    // reset so the view is flat and centred, and the car position is converted with LL2MC and
	    // animated to, using 300 as the duration argument.
	    if (st != null){
	    	st.rotation = 0;
	    	st.overlooking = 0;
	    	st.xOffset = 0;
	    	st.yOffset = 0;
	    	
	    	Bundle b = CoordinateTransformUtil.LL2MC(carPt.getLongitudeE6()/100000.0, carPt.getLatitudeE6()/100000.0);
	    	st.centerPtX = b.getInt("MCx");
	    	st.centerPtY =  b.getInt("MCy");
	    	NMapControlProxy.getInstance().animateTo(st, 300);
		}
	}
	
}
