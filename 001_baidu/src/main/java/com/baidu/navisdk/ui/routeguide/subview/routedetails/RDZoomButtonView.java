/*
 * Wires the zoom-in, zoom-out and full-route buttons of a panel inside a given parent view to the
 * map controller and an optional listener, and redraws their backgrounds and icons from shared
 * state. initView must run first, since it looks up the views, attaches the click and touch
 * listeners, resets the enable flags and applies the button mode. The fields mIsFullView,
 * mZoomInEnabled, mZoomOutEnabled and mShowTwoBtn are all read by updateStyle, so each public
 * setter stores its flag and then calls updateStyle. A handler message of one kind hides the whole
 * panel, and a touch or click on any button removes pending ones.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * 全览放大缩小视图
 */
public class RDZoomButtonView{
	
	/**
	 * Set in initView and used for statistics events and for resolving drawable ids through
	 * BNStyleManager, so no drawable update works before initView.
	 */
	private Context mContext;
	private RelativeLayout mZoomPanelView = null;
	private ImageView mZoomInBtnView = null; // 放大按钮
	private ImageView mZoomOutBtnView = null; // 缩小按钮
	private ImageView mZoomFullViewBtnView = null; // 全览按钮
	private View mLineLeftView = null;
	private View mLineRightView = null;

	/**
	 * Static handler that holds this view and forwards each message to the private handleMessage
	 * below, where only MSG_AUTO_HIDE_ZOOMBUTTON has an effect.
	 */
	private AutoHandler mAutoHandler = new AutoHandler(this);
	private static final int MSG_AUTO_HIDE_ZOOMBUTTON = 8;
	
	private OnZoomBtnClickListener mListener;
	
	/**
	 * Starts true and is set false by each zoom click; true selects the "_off" full-view icon,
	 * false the plain one.
	 */
	private boolean mIsFullView = true; // 标识当前是否为全览状态
	private boolean mZoomInEnabled; // 放大按钮是否可用
	private boolean mZoomOutEnabled; // 缩小按钮是否可用
	/**
	 * When true the full-view button and right divider are GONE, and zoom-out takes the right-edge
	 * card background instead of the middle one.
	 */
	private boolean mShowTwoBtn; // 是否显示两个按钮
	
	private boolean mDayStyle;

	/**
	 * Each click first cancels a pending auto-hide so the panel stays up while in use. Zoom clicks
	 * change the map, notify the listener, then leave full-view state, which swaps the full-view
	 * icon. The full-view click only notifies the listener and leaves mIsFullView unchanged; the
	 * caller sets it with updateFullViewState.
	 */
	private View.OnClickListener mZoomBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAutoHandler.removeMessages(MSG_AUTO_HIDE_ZOOMBUTTON);
			if (v == mZoomInBtnView) { // 地图放大
				BNStatisticsManager.onEvent(mContext, "10047", "10047");
				BNMapController.getInstance().zoomIn();
				if (mListener != null) {
					mListener.onZoomInBtnClick();
				}
				updateFullViewState(false);
			} else if (v == mZoomOutBtnView) { // 地图缩小
				BNStatisticsManager.onEvent(mContext, "10048", "10048");
				BNMapController.getInstance().zoomOut();
				if (mListener != null) {
					mListener.onZoomOutBtnClick();
				}
				updateFullViewState(false);
			} else if (v == mZoomFullViewBtnView) { // 显示全程
				BNStatisticsManager.onEvent(mContext, "10140", "10140");
				if (mListener != null) {
					mListener.onZoomFullViewBtnClick();
				}
			}
		}
	};
	
	/**
	 * Cancels the auto-hide on any touch event, before the click fires; returning false leaves the
	 * event unconsumed so the click listener still runs.
	 */
	private View.OnTouchListener mZoomBtnTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == mZoomInBtnView || v == mZoomOutBtnView || v == mZoomFullViewBtnView) {
                mAutoHandler.removeMessages(MSG_AUTO_HIDE_ZOOMBUTTON);
            }
            return false;
        }
    };
	
	private static class AutoHandler extends Handler {
		
		private RDZoomButtonView mView;
		
		private AutoHandler(RDZoomButtonView view) {
			mView = view;
		}

		@Override
		public void handleMessage(Message msg) {
			mView.handleMessage(msg);
		}
	}

	/**
	 * 初始化view
	 */
	public void initView(Context context, View parent, boolean twoBtnMode) {
		mContext = context;
		mZoomPanelView = (RelativeLayout) parent.findViewById(R.id.nav_zoom_panel);
		mZoomInBtnView = (ImageView) parent.findViewById(R.id.btn_zoom_in);
		mZoomOutBtnView = (ImageView) parent.findViewById(R.id.btn_zoom_out);
		mZoomFullViewBtnView = (ImageView) parent.findViewById(R.id.btn_zoom_full_view);
		mLineLeftView = parent.findViewById(R.id.line_left);
		mLineRightView = parent.findViewById(R.id.line_right);
		// The same two listeners serve all three buttons and tell them apart by comparing the view
		// reference.
		mZoomInBtnView.setOnClickListener(mZoomBtnClickListener);
		mZoomOutBtnView.setOnClickListener(mZoomBtnClickListener);
		mZoomFullViewBtnView.setOnClickListener(mZoomBtnClickListener);
		
		 mZoomInBtnView.setOnTouchListener(mZoomBtnTouchListener);
	     mZoomOutBtnView.setOnTouchListener(mZoomBtnTouchListener);
	     mZoomFullViewBtnView.setOnTouchListener(mZoomBtnTouchListener);
		
		// Flags are reset before setTwoBtnMode so its updateStyle call draws both zoom icons
		// enabled; mIsFullView is not reset here and keeps its prior value.
		mDayStyle = true;
		mZoomInEnabled = true;
		mZoomOutEnabled = true;
		setTwoBtnMode(twoBtnMode);
	}
	
	/**
	 * 设置成两个按钮的显示方案
	 */
	public void setTwoBtnMode(boolean twoBtnMode) {
		// Visibility is updated before style, and updateStyle picks the zoom-out background from
		// this same flag.
		mShowTwoBtn = twoBtnMode;
		updateZoomBtnVisibility();
		updateStyle();
	}
	
	/**
	 * Only icons change, for example (false, true) shows zoom_in_disabled and zoom_out_normal;
	 * clicks are not blocked here.
	 */
	public void updateZoomBtn(boolean zoomInEnabled,  boolean zoomOutEnabled) {
		mZoomInEnabled = zoomInEnabled;
		mZoomOutEnabled = zoomOutEnabled;
		updateStyle();
	}
	
	
	/**
	 * True shows the "_off" icon. The icon is set even in two-button mode, where the button is
	 * GONE, so it is correct once three-button mode returns.
	 */
	public void updateFullViewState(boolean showFullViewBtn) {
		LogUtil.e("jzc", "onZoomFullViewBtnClick FullView=" + showFullViewBtn);
		mIsFullView = showFullViewBtn;
		if (mIsFullView) {
			mZoomFullViewBtnView.setImageDrawable(JarUtils.getResources().getDrawable(
					BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_rg_ic_fullview_off")));
		} else {
			mZoomFullViewBtnView.setImageDrawable(JarUtils.getResources().getDrawable(
					BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_rg_ic_fullview")));
		}
	}
	
	public boolean isFullView() {
		return mIsFullView;
	}
	
	public void setZoomBtnClickListener(OnZoomBtnClickListener listener) {
		mListener = listener;
	}

	/**
	 * 显示放大缩小视图
	 */
	public void show() {
		mZoomPanelView.setVisibility(View.VISIBLE);
		// Once the panel is visible, asks the parent chain to recompute transparent regions around
		// the zoom-in button.
		mZoomInBtnView.getParent().requestTransparentRegion(mZoomInBtnView);
	}
	
	/**
	 * 隐藏放大缩小视图
	 */
	public void hide() {
		mZoomPanelView.setVisibility(View.GONE);
	}
	
	/**
	 * Stores the flag, then re-resolves every background and icon through BNStyleManager.
	 */
	public void onUpdateStyle(boolean isDayStyle) {
		mDayStyle = isDayStyle;
		updateStyle();
	}

	/**
	 * 切换日夜模式
	 */
	private void updateStyle() {
		// Zoom-in always takes the left card edge. In three-button mode zoom-out is the middle
		// piece and full-view the right edge; in two-button mode zoom-out becomes the right edge.
		mZoomInBtnView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
		        "nsdk_drawable_common_bg_prj_card_left_selector")));
		mLineLeftView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
		        "nsdk_drawable_common_line_vertical")));
		if (!mShowTwoBtn) {
			mZoomOutBtnView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_common_bg_prj_card_middle_selector")));
			mLineRightView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_common_line_vertical")));
			mZoomFullViewBtnView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_common_bg_prj_card_right_selector")));
			// The full-view icon is redrawn from mIsFullView so a style switch keeps the current
			// full-view state.
			if (mIsFullView) {
			    mZoomFullViewBtnView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			            "nsdk_drawable_rg_ic_fullview_off")));	    
			} else {
			    mZoomFullViewBtnView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			            "nsdk_drawable_rg_ic_fullview")));	    
			}
		} else {
            mZoomOutBtnView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
                    "nsdk_drawable_common_bg_prj_card_right_selector")));
		}
		
		// The enable flags only choose between normal and disabled icons.
		if (mZoomInEnabled) {
			mZoomInBtnView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_rg_btn_zoom_in_normal")));
		} else {
			mZoomInBtnView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_rg_btn_zoom_in_disabled")));
		}
		if (mZoomOutEnabled) {
			mZoomOutBtnView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_rg_btn_zoom_out_normal")));
		} else {
			mZoomOutBtnView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, 
			        "nsdk_drawable_rg_btn_zoom_out_disabled")));
		}
		
	}

	/**
	 * 切换放大和缩小全览按钮的显示
	 */
	private void updateZoomBtnVisibility() {
		if (mShowTwoBtn) {
			mZoomFullViewBtnView.setVisibility(View.GONE);
			mLineRightView.setVisibility(View.GONE);
		} else {
			mZoomFullViewBtnView.setVisibility(View.VISIBLE);
			mLineRightView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the auto-hide kind acts, by hiding the whole panel; other kinds are ignored.
	 */
	private void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTO_HIDE_ZOOMBUTTON:
			hide();
			break;

		default:
			break;
		}
	}
	
	/**
	 * For the zoom buttons these callbacks run after the map has already zoomed; the full-view
	 * callback is the only effect of that button.
	 */
	public interface OnZoomBtnClickListener {
		public void onZoomInBtnClick();
		public void onZoomOutBtnClick();
		public void onZoomFullViewBtnClick();
	}
}
