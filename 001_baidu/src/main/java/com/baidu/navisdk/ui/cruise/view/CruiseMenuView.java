/*
 * Builds the cruise settings menu as either a portrait layout with switches or a landscape row of
 * tappable items, chosen by the current orientation. It keeps four cruise voice flags in step
 * across three places: mBundle, the cruise engine through CruiseEngineControlProxy, and
 * PreferenceHelper. In each place a stored 0 means on and 1 means off. The constructor seeds
 * mBundle from preferences, and initView must then run to inflate the layout;
 * onConfigurationChanged runs it again. Switch changes go through onCheckedChanged and landscape
 * taps through mHorizotalItemClickedListener and setMenuItemOn, while onUpdateStyle recolors
 * whichever layout was built.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.control.CruiseEngineControlProxy;
import com.baidu.navisdk.ui.cruise.model.CruiseHorizontalMenuNode;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.SwitchButton;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

/**
 * 巡航设置菜单
 */
public class CruiseMenuView extends View implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * 菜单listener
	 *
	 */
	public interface IMenuBackClickListener {
		/**
		 * Called by notifyMenuBackClicked, both for the back button and after jumping to the
		 * offline data manager page.
		 */
		public void onClickMenuBack();
	}

	/**
	 * Root RelativeLayout inside mMenuView, replaced on every initView; onUpdateStyle does nothing
	 * while it is null.
	 */
	public RelativeLayout mMenu;
	
	/** 返回按钮 */
	private ImageView mBack;
	
	/** 开启或关闭摄像头的勾选框 */
	private SwitchButton mCameraSwitch;
	
	/** 开启或关闭测速的勾选框 */
	private SwitchButton mSpeedSwitch;
	
	/** 开启或关闭交规的勾选框 */
	private SwitchButton mBreakRulesSwitch;
	
	/** 开启或关闭信息提示的勾选框 */
	private SwitchButton mSafeSwitch;
	
	/**
	 * Assigned only in the portrait branch of initView, as are mDiv2View and the line, title and
	 * desc arrays.
	 */
	private LinearLayout mHorizontalLayout = null;
	
	private View mDiv2View = null;
	
	/**
	 * Separator view ids; initView stores each found view in mLineViews at the same index.
	 */
	private static final int[] sLineViewIds = new int[] {
		R.id.bnav_cruise_menu_line1,
		R.id.bnav_cruise_menu_line2,
		R.id.bnav_cruise_menu_line3,
		R.id.bnav_cruise_menu_line4,
		R.id.bnav_cruise_menu_line5,
	};
	
	/**
	 * onUpdateStyle calls setBackgroundDrawable on every element without a null check, so each id
	 * must resolve in the portrait layout.
	 */
	private View[] mLineViews = new View[sLineViewIds.length];
	
	/**
	 * Title ids in the order speed, camera, break rules, safe, data, qa; these views are only
	 * recolored, never written.
	 */
	private static final int[] sTitleViewIds = new int[] {
		R.id.bnav_cruise_menu_tv_speed,
		R.id.bnav_cruise_menu_tv_camera,
		R.id.bnav_cruise_menu_tv_break_rules,
		R.id.bnav_cruise_menu_tv_safe,
		R.id.bnav_cruise_menu_tv_data,
		R.id.bnav_cruise_menu_tv_qa,
	};
	
	/**
	 * onUpdateStyle skips null entries here and in mDescViews.
	 */
	private TextView[] mTitleViews = new TextView[sTitleViewIds.length];
	
	private static final int[] sDescViewIds = new int[] {
		R.id.bnav_cruise_menu_tv_speed_desc,
		R.id.bnav_cruise_menu_tv_camera_desc,
		R.id.bnav_cruise_menu_tv_break_rules_desc,
		R.id.bnav_cruise_menu_tv_safe_desc,
		R.id.bnav_cruise_menu_tv_data_desc,
		R.id.bnav_cruise_menu_tv_qa_desc,
	};
	
	private TextView[] mDescViews = new TextView[sDescViewIds.length];
	
	/**
	 * Click targets for the QA dialog and the offline data page; onClick tells them apart by view
	 * id.
	 */
	private View mQaItemView = null;
	
	private View mDataItemView = null;

	/**
	 * Inflated root of the layout chosen at the most recent initView call.
	 */
	public View mMenuView;
	
	// 横屏菜单
	private HorizontalScrollView mScrollView;
	
	/**
	 * Landscape container holding one CruiseHorizontalMenuItem per mMenuNodes entry; onUpdateStyle
	 * relies on child i matching node i.
	 */
	private LinearLayout mContent;
	
	/**
	 * Rebuilt by initHorizontalMenuNodes with one node per sMenuNameIds entry, six in all.
	 */
	private ArrayList<CruiseHorizontalMenuNode> mMenuNodes;
	
	private IMenuBackClickListener mMenuBackClickListener = null;
	
	private Context mContext;

	/**
	 * Set by casting the constructor's Context, so a Context that is not an Activity throws
	 * ClassCastException.
	 */
	private Activity mActivity;
	
	/**
	 * Holds all four Close* flags together; every change sends the whole bundle to the engine, so
	 * the other three flags are resent with their current values.
	 */
	private Bundle mBundle;
	
	/** 是否是日间模式 */
	private boolean mDayStyle = true;
	
	/**
	 * Fills mBundle from preferences only; no views exist until initView is called.
	 */
	public CruiseMenuView(Context context) {
		super(context);
		mActivity = (Activity) context;
		mContext = context;
		mBundle = new Bundle();
		
		// If any one of the three split camera keys exists, all three are copied, and a missing
		// key reads as 0 (on).
		PreferenceHelper preferences = PreferenceHelper.getInstance(context);
		// cruise setting
		if (preferences.contains("CloseSpeedCamera") || preferences.contains("CloseTrafficLightCamera")
				|| preferences.contains("ClosePeccanryCamera")) {
			mBundle.putInt("CloseSpeedCamera", preferences.getInt("CloseSpeedCamera", 0));
			mBundle.putInt("CloseTrafficLightCamera", preferences.getInt("CloseTrafficLightCamera", 0));
			mBundle.putInt("ClosePeccanryCamera", preferences.getInt("ClosePeccanryCamera", 0));
		} else {
			// 从旧的统一摄像头开关迁移
			int closeCamera = preferences.getInt("CloseCamera", 0);
			preferences.putInt("CloseSpeedCamera", closeCamera);
			preferences.putInt("CloseTrafficLightCamera", closeCamera);
			preferences.putInt("ClosePeccanryCamera", closeCamera);
			mBundle.putInt("CloseSpeedCamera", closeCamera);
			mBundle.putInt("CloseTrafficLightCamera", closeCamera);
			mBundle.putInt("ClosePeccanryCamera", closeCamera);
		}
		
		// CloseTrafficSign is outside the migration and defaults to 0 (on).
		mBundle.putInt("CloseTrafficSign", preferences.getInt("CloseTrafficSign", 0));
	}

	public void initView() {
		// Orientation is read from the Context's resources on every call, so after a rotation the
		// other layout is inflated.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏菜单
			mMenuView = JarUtils.inflate(mActivity, R.layout.nsdk_layout_cruise_menu_port, null);
			mMenu = (RelativeLayout) mMenuView.findViewById(R.id.bnav_cruise_menu);
			mBack = (ImageView) mMenu.findViewById(R.id.bnav_cruise_menu_back);
			mBack.setOnClickListener(this);
			
			mCameraSwitch = (SwitchButton) mMenu.findViewById(R.id.bnav_cruise_menu_checkbox_camera);
			mCameraSwitch.setOnCheckedChangeListener(this);
			
			// A switch shows checked when its stored flag is 0. The listener is already attached,
			// but onCheckedChanged acts only when switch and stored flag disagree, so restoring
			// the stored state changes no setting.
			mCameraSwitch.setChecked(PreferenceHelper.getInstance(mContext).getInt("CloseTrafficLightCamera", 0) == 0);
			
			mSpeedSwitch = (SwitchButton) mMenu.findViewById(R.id.bnav_cruise_menu_checkbox_speed);
			mSpeedSwitch.setOnCheckedChangeListener(this);
			
			mSpeedSwitch.setChecked(PreferenceHelper.getInstance(mContext).getInt("CloseSpeedCamera", 0) == 0);
			
			mBreakRulesSwitch = (SwitchButton) mMenu.findViewById(R.id.bnav_cruise_menu_checkbox_break_rules);
			mBreakRulesSwitch.setOnCheckedChangeListener(this);
			
			mBreakRulesSwitch.setChecked(PreferenceHelper.getInstance(mContext).getInt("ClosePeccanryCamera", 0) == 0);
			
			mSafeSwitch = (SwitchButton) mMenu.findViewById(R.id.bnav_cruise_menu_checkbox_safe);
			mSafeSwitch.setOnCheckedChangeListener(this);
			
			mSafeSwitch.setChecked(PreferenceHelper.getInstance(mContext).getInt("CloseTrafficSign", 0) == 0);
			mHorizontalLayout = (LinearLayout) mMenu.findViewById(R.id.bnav_cruise_menu_voice_mode);
			mDiv2View = mMenu.findViewById(R.id.bnav_cruise_div2);
			
			mQaItemView = mMenu.findViewById(R.id.bnav_cruise_menu_qa);
			mQaItemView.setOnClickListener(this);
			mDataItemView = mMenu.findViewById(R.id.bnav_cruise_menu_data);
			mDataItemView.setOnClickListener(this);
			
			// Fills the three view arrays by index from their matching id arrays.
			int i = 0;
			for (i = 0; i < sLineViewIds.length; i++) {
				mLineViews[i] = mMenu.findViewById(sLineViewIds[i]);
			}
			
			for (i = 0; i < sTitleViewIds.length; i++) {
				mTitleViews[i] = (TextView) mMenu.findViewById(sTitleViewIds[i]);
			}
			
			for (i = 0; i < sDescViewIds.length; i++) {
				mDescViews[i] = (TextView) mMenu.findViewById(sDescViewIds[i]);
			}
			
		} else {
			// 横屏菜单
			mMenuView = JarUtils.inflate(mActivity, R.layout.nsdk_layout_cruise_menu_land, null);
			mMenu = (RelativeLayout) mMenuView.findViewById(R.id.bnav_cruise_menu);
			mBack = (ImageView) mMenu.findViewById(R.id.bnav_cruise_menu_back);
			mBack.setOnClickListener(this);
			
			mScrollView = (HorizontalScrollView) mMenu.findViewById(R.id.bnav_cruise_hlv_node_menu);
			// The item container is looked up inside the scroll view rather than directly in
			// mMenu.
			mContent = (LinearLayout) mScrollView.findViewById(R.id.content);
            
			// Must come before the loop below, which reads mMenuNodes.
			this.initHorizontalMenuNodes();
			
            int size = mMenuNodes.size();
	        for (int index = 0; index < size; index++) {
	        	CruiseHorizontalMenuItem menuItem = new CruiseHorizontalMenuItem(mContext, null);
	        	CruiseHorizontalMenuNode node = mMenuNodes.get(index);
	        	menuItem.init(node.mMenuName, node.mButtonName, node.mMenuDesc, node.mMenuIcon);
	        	menuItem.setItemClickedListener(mHorizotalItemClickedListener);
	        	menuItem.onUpdateStyle(mDayStyle);
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        	// 2dp left and right margins, so neighbouring items sit 4dp apart.
	        	int margin = ScreenUtil.dip2px(mContext, 2);
	        	params.setMargins(margin, 0, margin, 0);
	            mContent.addView(menuItem, params);
	            // The status badge is set up by matching the node's display name against the same
	            // localized strings. Toggle items get their on/off badge from preferences; data
	            // and QA have no flag, so their badge is hidden.
	            if (node.mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_camera))) {
	            	this.initItemStatus(menuItem, "CloseTrafficLightCamera");
				} else if (node.mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_speed))) {
	            	this.initItemStatus(menuItem, "CloseSpeedCamera");
				} else if (node.mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_break_rules))) {
	            	this.initItemStatus(menuItem, "ClosePeccanryCamera");
				} else if (node.mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_safe))) {
	            	this.initItemStatus(menuItem, "CloseTrafficSign");
				} else if (node.mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_newer_qa))) {
					menuItem.mTvItemStatus.setVisibility(android.view.View.INVISIBLE);
				} else if (node.mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_offline_data_manager))) {
					menuItem.mTvItemStatus.setVisibility(android.view.View.INVISIBLE);
				}
	        }
		}
		
		// Applies the remembered day/night style to the views just inflated.
		onUpdateStyle(mDayStyle);
	}
	
	/**
	 * Null item or key returns without change. Stored 0 gives the on text with a green ellipse;
	 * any other value gives off with a red ellipse. For example, CloseSpeedCamera=1 shows off in
	 * red.
	 */
	private void initItemStatus(CruiseHorizontalMenuItem item, String key) {
		if (item == null || key == null) {
			return;
		}
		
		int closeItem = PreferenceHelper.getInstance(mContext).getInt(key, 0);
		String title = closeItem == 0 ? JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on) : JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off);
		item.mTvItemStatus.setText(title);
		Drawable drawableBg = null;
		drawableBg = closeItem == 0 ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse) :
			JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse);
		item.mTvItemStatus.setBackgroundDrawable(drawableBg);
	}

	/**
	 * sMenuNameIds, sMenuIconIds and sMenuDescIds are parallel: index 0 is speed, then camera,
	 * break rules, safe, data manager, qa. initHorizontalMenuNodes indexes all three by
	 * sMenuNameIds.length, so they must keep the same length and order.
	 */
	private static final int[] sMenuNameIds = new int[] {
		R.string.nsdk_string_cruise_voice_speed,
		R.string.nsdk_string_cruise_voice_camera,
		R.string.nsdk_string_cruise_voice_break_rules,
		R.string.nsdk_string_cruise_voice_safe,
		R.string.nsdk_string_cruise_offline_data_manager,
		R.string.nsdk_string_cruise_newer_qa,
	};
	
	private static final int[] sMenuIconIds = new int[] {
		R.drawable.nsdk_drawable_cruise_setting_voice_speed,
		R.drawable.nsdk_drawable_cruise_setting_voice_redlight,
		R.drawable.nsdk_drawable_cruise_setting_voice_break_rules,
	    R.drawable.nsdk_drawable_cruise_setting_voice_safe,
	    R.drawable.nsdk_drawable_setting_icon_data_manage_horizontal,
		R.drawable.nsdk_drawable_cruise_setting_guide
	};
	
	private static final int[] sMenuDescIds = new int[] {
		R.string.nsdk_string_cruise_voice_speed_desc,
		R.string.nsdk_string_cruise_voice_camera_desc,
		R.string.nsdk_string_cruise_voice_break_rules_desc,
		R.string.nsdk_string_cruise_voice_safe_desc,
		R.string.nsdk_string_cruise_offline_data_manager_desc,
		R.string.nsdk_string_cruise_newer_qa_desc,
	};
	
	/**
	 * 初始化横屏菜单数据
	 */
	private void initHorizontalMenuNodes() {
		// A new list on each call, so calling initView again does not duplicate nodes.
		mMenuNodes = new ArrayList<CruiseHorizontalMenuNode>();
		int size = sMenuNameIds.length;
		for (int index = 0; index < size; index++) {
			// The button text always starts as the on string; initView later overwrites the badge
			// with the stored state through initItemStatus.
			CruiseHorizontalMenuNode menuNode = new CruiseHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds[index]), 
					JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on), 
					JarUtils.getResources().getString(sMenuDescIds[index]), 
					sMenuIconIds[index]);
			mMenuNodes.add(menuNode);
		}
	}
	
	/**
	* 设置菜单状态
	*
	* */
	private void setMenuItemOn(String key, boolean isOn, int menuTitle, TextView titleTv, String clickCode) {
		// Landscape toggle path. The order is: update mBundle, push it to the engine, persist,
		// toast, record statistics, then refresh the badge. Example: key CloseSpeedCamera with
		// isOn false stores 1 in both mBundle and preferences and shows off on a red ellipse.
		if (key == null)
			return;
		mBundle.putInt(key, isOn ? 0 : 1);
		CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
		// Writes the same value as the bundle line above: !isOn ? 1 : 0 equals isOn ? 0 : 1.
		PreferenceHelper.getInstance(mContext).putInt(key, !isOn ? 1 : 0);
		String text = JarUtils.getResources().getString(menuTitle);
		TipTool.onCreateToastDialog(mContext, text);
		// A null clickCode skips statistics and a null titleTv skips the badge update; the setting
		// is still applied.
		if (clickCode != null) {
			BNStatisticsManager.onEvent(mContext, clickCode, clickCode);
		}
		if (titleTv != null) {
			if (isOn) {
				titleTv.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
				titleTv.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
			} else {
				titleTv.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
				titleTv.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
			}
		}
	}
	
	/**
	 * 监听横竖屏切换事件
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-inflates for the new orientation and rebinds every view field; mDayStyle keeps the
		// last style, which initView reapplies.
		this.initView();
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bnav_cruise_menu_back) {
			notifyMenuBackClicked();
		} else if (v.getId() == R.id.bnav_cruise_menu_data) {
			// Opens the data page first, then closes the menu through the back listener, then
			// records the event.
			BCruiser.getInstance().innerJumpToOfflineDataManagerPage();
			notifyMenuBackClicked();
			BNStatisticsManager.onEvent(mContext, "31062", "31062");
		} else if (v.getId() == R.id.bnav_cruise_menu_qa) {
			showQaDialog();
		}
	}
	
	/**
	 * 显示答疑界面
	 */
	private void showQaDialog() {
		// Shown with a full-screen, no-title theme on the Activity.
		CruiseQADialog qaDialog = new CruiseQADialog(mActivity,
				android.R.style.Theme_Black_NoTitleBar);
		qaDialog.show();
		BNStatisticsManager.onEvent(mContext, "10233", "10233");
	}
	
	/**
	 * 设置监听
	 * @param l
	 */
	public void setMenuBackClickListener(IMenuBackClickListener l) {
		this.mMenuBackClickListener = l;
	}
	
	/**
	 * 通知界面观察者事件
	 */
	public void notifyMenuBackClicked() {
		// Nothing happens when no listener is registered.
		if (mMenuBackClickListener != null) {
			mMenuBackClickListener.onClickMenuBack();
		}
	}
	
	/**
	 * 主动刷新
	 */
	public void onUpdateStyle(boolean isDay) {
		// The style is stored before the null check, so a later initView still applies it even if
		// no layout exists yet.
		mDayStyle = isDay;
		if (mMenu == null || mMenuView == null) return;
		
		// Light gray background for day, dark gray for night, as opaque ARGB values.
		mMenu.setBackgroundColor(isDay?0xfff7f7f7:0xff363b40);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏菜单
			if (mCameraSwitch == null
					|| mSafeSwitch == null 
					|| mHorizontalLayout == null 
					|| mDiv2View == null) {
				return;
			}
			
			mCameraSwitch.setDayStyle(isDay);
			mSafeSwitch.setDayStyle(isDay);
			// The speed and break rules switches are restyled only when both were found.
			if (mSpeedSwitch != null && mBreakRulesSwitch != null) {
				mSpeedSwitch.setDayStyle(isDay);
				mBreakRulesSwitch.setDayStyle(isDay);
			}
			
			mHorizontalLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
					R.drawable.nsdk_drawable_common_bg_prj_card_selector) :
						JarUtils.getResources().getDrawable(
								R.drawable.nsdk_drawable_common_bg_prj_card_night));
			mDiv2View.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
					R.drawable.nsdk_drawable_common_bg_prj_card_selector) :
								JarUtils.getResources().getDrawable(
					R.drawable.nsdk_drawable_common_bg_prj_card_night));
			
			Drawable lineBg = null;
			// Day uses the horizontal line drawable and night the vertical night one. The drawable
			// is fetched again for each line instead of being shared.
			for (View v : mLineViews) {
				lineBg = isDay ? JarUtils.getResources().getDrawable(
						R.drawable.nsdk_drawable_rg_line_horizontal) :
						JarUtils.getResources().getDrawable(
								R.drawable.nsdk_drawable_rg_line_vertical_night);
				v.setBackgroundDrawable(lineBg);
			}
			
			int mainTxtColor = JarUtils.getResources().getColor(R.color.nsdk_color_setting_list_item_text_main);
			int mainTxtColorNight = JarUtils.getResources().getColor(R.color.nsdk_color_setting_list_item_text_main_night)
				;
			for (TextView textView : mTitleViews) {
				if (textView != null) {
					textView.setTextColor(isDay ? mainTxtColor : mainTxtColorNight);
				}
			}
			
			int subTxtColor = JarUtils.getResources().getColor(R.color.nsdk_color_setting_list_item_text_sub);
			int subTxtColorNight = JarUtils.getResources().getColor(R.color.nsdk_color_setting_list_item_text_sub_night);
			for (TextView textView : mDescViews) {
				if (textView != null) {
					textView.setTextColor(isDay ? subTxtColor  : subTxtColorNight);
				}
			}
		} else {
			// Landscape: the item list must be non-empty and the container bound before restyling.
			if (mContent == null || mMenuNodes == null || mMenuNodes.size() <= 0) {
				return;
			}
			int size = mMenuNodes.size();
	        for (int index = 0; index < size; index++) {
	        	// The cast assumes children 0..size-1 of mContent are the menu items in node
	        	// order; any other child at those indexes would throw ClassCastException.
	        	CruiseHorizontalMenuItem item = (CruiseHorizontalMenuItem) mContent.getChildAt(index);
	        	item.onUpdateStyle(isDay);
	        	
	        }
		}
	}

	/**
	 * Portrait switches only: in landscape nothing changes apart from the 10214 event, which is
	 * recorded for every call. Each branch acts only when the switch and stored flag disagree,
	 * e.g. checking the camera switch while CloseTrafficLightCamera=1 stores 0, pushes the bundle
	 * and toasts open. A matching state does nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 点击统计
		BNStatisticsManager.onEvent(mContext, "10214", "10214");
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏菜单
			if (buttonView.getId() == R.id.bnav_cruise_menu_checkbox_camera) {
				if (isChecked 
						&& PreferenceHelper.getInstance(mContext).getInt("CloseTrafficLightCamera", 0) == 1) {
					mBundle.putInt("CloseTrafficLightCamera", 0);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("CloseTrafficLightCamera", 0);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_camera_open));
					BNStatisticsManager.onEvent(mContext, "10231", "10231");
				} else if (!isChecked 
						&& PreferenceHelper.getInstance(mContext).getInt("CloseTrafficLightCamera", 0) == 0) {
					mBundle.putInt("CloseTrafficLightCamera", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("CloseTrafficLightCamera", 1);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_camera_close));
					BNStatisticsManager.onEvent(mContext, "10231", "10231");
				}
			} else if (buttonView.getId() == R.id.bnav_cruise_menu_checkbox_speed) {
				// The flag is read once; the camera and safe branches read preferences again in
				// each condition instead.
				int isClosed = PreferenceHelper.getInstance(mContext).getInt("CloseSpeedCamera", 0);
				if (isChecked && isClosed == 1) {
					mBundle.putInt("CloseSpeedCamera", 0);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("CloseSpeedCamera", 0);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_speed_open));
					BNStatisticsManager.onEvent(mContext, "10230", "10230");
				} else if (!isChecked && isClosed == 0) {
					mBundle.putInt("CloseSpeedCamera", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("CloseSpeedCamera", 1);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_speed_close));
					BNStatisticsManager.onEvent(mContext, "10230", "10230");
				}
			} else if (buttonView.getId() == R.id.bnav_cruise_menu_checkbox_break_rules) {
				int isClosed = PreferenceHelper.getInstance(mContext).getInt("ClosePeccanryCamera", 0);
				if (isChecked && isClosed == 1) {
					mBundle.putInt("ClosePeccanryCamera", 0);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("ClosePeccanryCamera", 0);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_break_rules_open));
					BNStatisticsManager.onEvent(mContext, "10232", "10232");
				} else if (!isChecked && isClosed == 0) {
					mBundle.putInt("ClosePeccanryCamera", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("ClosePeccanryCamera", 1);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_break_rules_close));
					BNStatisticsManager.onEvent(mContext, "10232", "10232");
				}
			} else if (buttonView.getId() == R.id.bnav_cruise_menu_checkbox_safe) {
				if (isChecked && PreferenceHelper.getInstance(mContext).getInt("CloseTrafficSign", 0) == 1) {
					mBundle.putInt("CloseTrafficSign", 0);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("CloseTrafficSign", 0);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_safe_open));
					// The safe toggle records different events for opening (10219) and closing
					// (10220); the other toggles use one code for both directions.
					BNStatisticsManager.onEvent(mContext, "10219", "10219");
				} else if (!isChecked 
						&& PreferenceHelper.getInstance(mContext).getInt("CloseTrafficSign", 0) == 0) {
					mBundle.putInt("CloseTrafficSign", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt("CloseTrafficSign", 1);
					TipTool.onCreateToastDialog(mContext,
							JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_safe_close));
					BNStatisticsManager.onEvent(mContext, "10220", "10220");
				}
			}
		}
	}
	
	/**
	 * 横屏监听
	 */
	private CruiseHorizontalMenuItem.ItemClickedListener mHorizotalItemClickedListener = new CruiseHorizontalMenuItem.ItemClickedListener() {
		
		// Landscape taps invert the stored flag. Stored 1 calls setMenuItemOn with isOn true,
		// which stores 0 and shows on. Stored 0, the default, turns the item off. The 10214 event
		// is recorded before any branch.
		@Override
		public void onItemClicked(String menuTitle, TextView titleTv) {
			// 点击统计
			BNStatisticsManager.onEvent(mContext, "10214", "10214");
			// The menu is told apart by its localized title text, so titles must match the strings
			// used in initHorizontalMenuNodes.
			if (menuTitle.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_camera))) {
				int isClosed = PreferenceHelper.getInstance(mContext).getInt("CloseTrafficLightCamera", 0);
				if (isClosed == 1) {
					setMenuItemOn("CloseTrafficLightCamera", true, R.string.nsdk_string_cruise_voice_camera_open, titleTv, "10231");
				} else {
					setMenuItemOn("CloseTrafficLightCamera", false, R.string.nsdk_string_cruise_voice_camera_close, titleTv, "10231");
				}
			} else if (menuTitle.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_speed))) {
				int isClosed = PreferenceHelper.getInstance(mContext).getInt("CloseSpeedCamera", 0);
				if (isClosed == 1) {
					setMenuItemOn("CloseSpeedCamera", true, R.string.nsdk_string_cruise_voice_speed_open, titleTv, "10230");
				} else {
					setMenuItemOn("CloseSpeedCamera", false, R.string.nsdk_string_cruise_voice_speed_close, titleTv, "10230");
				}
			} else if (menuTitle.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_break_rules))) {
				int isClosed = PreferenceHelper.getInstance(mContext).getInt("ClosePeccanryCamera", 0);
				if (isClosed == 1) {
					setMenuItemOn("ClosePeccanryCamera", true, R.string.nsdk_string_cruise_voice_break_rules_open, titleTv, "10232");
				} else {
					setMenuItemOn("ClosePeccanryCamera", false, R.string.nsdk_string_cruise_voice_break_rules_close, titleTv, "10232");
				}
			} else if (menuTitle.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_voice_safe))) {
				int isClosed = PreferenceHelper.getInstance(mContext).getInt("CloseTrafficSign", 0);
				if (isClosed == 1) {
					setMenuItemOn("CloseTrafficSign", true, R.string.nsdk_string_cruise_voice_safe_open, titleTv, "10219");
				} else {
					setMenuItemOn("CloseTrafficSign", false, R.string.nsdk_string_cruise_voice_safe_close, titleTv, "10220");
				}
			} else if (menuTitle.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_offline_data_manager))) {
				// Same sequence as the portrait data item in onClick: open the page, close the
				// menu, record 31062.
				BCruiser.getInstance().innerJumpToOfflineDataManagerPage();
				notifyMenuBackClicked();
				BNStatisticsManager.onEvent(mContext, "31062", "31062");
			} else if (menuTitle.equals(JarUtils.getResources().getString(R.string.nsdk_string_cruise_newer_qa))) {
				showQaDialog();
			}
		}
	};
	
}
