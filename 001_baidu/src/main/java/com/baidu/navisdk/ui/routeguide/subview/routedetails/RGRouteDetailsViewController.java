/*
 * Creates a route details view, places it in the container found in the parent layout, and relays
 * its callbacks to RGViewController and RouteGuideFSM. The view is built only when both the
 * activity and the container exist, and show and hide check those references before use. show
 * attaches and reveals the view; hide hides it, destroys it and empties the container.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

/**
 * 路线详览
 */
public class RGRouteDetailsViewController {
	
	private Activity mActivity = null;

	private ViewGroup mRouteDetailsViewContainer = null;
	
	private RGRouteDetailsView mRouteDetailsView = null;
	
	public RGRouteDetailsViewController(Activity activity, ViewGroup viewParent) {
		mActivity = activity;
		
		// A null parent leaves the container null, so no view is created and show returns false.
		if(viewParent != null) {
			mRouteDetailsViewContainer = (ViewGroup) viewParent.findViewById(R.id.bnav_rg_route_details_container);
		}
		
		if(mActivity != null && mRouteDetailsViewContainer != null) {
			mRouteDetailsView = new RGRouteDetailsView(mActivity, true);
			mRouteDetailsView.onInitView();
			mRouteDetailsView.setBNRouteDetailsListener(new IBNRouteDetailsListener() {
				
				@Override
				public void onUpdateFullViewState(boolean showFullViewBtn) {
					
				}
				
				@Override
				public void onStartRealNavi() {
					
				}
				
				@Override
				public void onStartNavi(boolean isEmulator) {
				}
				
				// Showing the map controls also hides the more button and the network refresh
				// button.
				@Override
				public void onShowMapCtrlPanel() {
					RGViewController.getInstance().showRGControlPanel();
					RGViewController.getInstance().showMoreBtn(false);
					RGViewController.getInstance().showNetRefreshBtn(false);
				}

                @Override
				public void onResetLocMode() {
				}
				
				@Override
				public void onPageJump(int jumpTiming, Object arg) {
					// Only jump timing 1 acts, and it fires the state machine event only while the
					// current state is "RouteDetail", so a late call after leaving that state does
					// nothing.
					if(jumpTiming == 1) {
						if(RouteGuideFSM.getInstance().getCurrentState().equals("RouteDetail")) {
							RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
						}
					}
				}
				
				@Override
				public void onHideMapCtrlPanel() {
					RGViewController.getInstance().hideRGControlPanel();
				}
			});
		}
	}
	
	public void init() {
		
	}
	
	public void release() {
		
	}
	
	public boolean show() {
		boolean showResult = false;
		if(mRouteDetailsView != null && mRouteDetailsViewContainer != null) {
			// Clearing first means a second show does not add a root view that already has a
			// parent, which addView rejects.
			mRouteDetailsViewContainer.removeAllViews();
			mRouteDetailsViewContainer.addView(mRouteDetailsView.getRootView());
			mRouteDetailsViewContainer.setVisibility(View.VISIBLE);
			mRouteDetailsView.show();
			showResult = true;
		}
		return showResult;
	}
	
	/**
	 * Always returns true, even when no view or container exists.
	 */
	public boolean hide() {
		if(mRouteDetailsView != null) {
			mRouteDetailsView.hide();
			mRouteDetailsView.destory();
		}
		if(mRouteDetailsViewContainer != null) {
			mRouteDetailsViewContainer.setVisibility(View.GONE);
			mRouteDetailsViewContainer.removeAllViews();
		}
		return true;
	}
	
    public void onUpdateOrientation(int screenOriatation) {
    	mRouteDetailsView.onUpdateOrientation(screenOriatation);
	}
    
    public void onUpdateStyle(boolean isDay) {
    	if(mRouteDetailsView != null) {
    		mRouteDetailsView.onUpdateStyle(isDay);
    	}
    }
}
