/*
 * The constructors chain to one that reads the options visibility attribute, inflates the bar into
 * this layout, and maps type 0 to the train icon and type 1 to the aircraft icon. That order
 * matters, because registerTypeViews and applyOptionsVisibility both use views that initViews
 * looks up. Selection is driven from outside through selectType. A tap on an icon calls its
 * listener only when that icon is not already selected, and nothing here changes the selection on
 * a tap.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.HashMap;

/**
 * Top bar with train and aircraft type icons, a back button and an options button. Clicks are
 * forwarded to listeners supplied by the caller. The search view is always hidden.
 */
public class SwitchCityCrossBusRouteTopbar extends RelativeLayout implements View.OnClickListener {
	
	private OnClickListener trainListener;

	private OnClickListener aircraftListener;

	private OnClickListener backListener;
	
	private OnClickListener optionsListener;
	
	private View rootView = null;
	
	private ImageView trainIcon = null;
	
	private ImageView aircraftIcon = null;
	
	private TextView searchText = null;
	
	private TextView optionsText = null;
	
	/**
	 * Holds View.VISIBLE, INVISIBLE or GONE, read from index 0 of the AsyncImageView styleable. It
	 * stays VISIBLE when no attributes are given or the value is absent.
	 */
	private int optionsVisibilityMode = View.VISIBLE;

	private HashMap<Integer,View> typeViews = new HashMap<Integer,View>();
	
	public SwitchCityCrossBusRouteTopbar(Context context) {
		this(context, null);
	}

	public SwitchCityCrossBusRouteTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchCityCrossBusRouteTopbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
			optionsVisibilityMode = a.getInt(0, View.VISIBLE);
			a.recycle();
		}
		
		initViews();
		registerTypeViews();
		applyOptionsVisibility();
	}
	
	private void registerTypeViews(){
		typeViews.put(Integer.valueOf(0), trainIcon);
		typeViews.put(Integer.valueOf(1), aircraftIcon);
	}
	
	/**
	 * Clears both icons, then selects the one mapped to type. For example, selectType(1) selects
	 * only the aircraft icon, while selectType(5) leaves neither selected, after which a tap on
	 * either icon reaches its listener.
	 */
	public void selectType(int type){
		trainIcon.setSelected(false);
		aircraftIcon.setSelected(false);
		if(typeViews.containsKey(Integer.valueOf(type))){
			View view = typeViews.get(Integer.valueOf(type));
			view.setSelected(true);
		}
	}

	private void initViews() {
		// Inflating with this as root attaches the layout directly, so rootView is the bar itself.
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.common_topbar_cross_city_route, this);
		// The back listener is tied to the view with this walknavi id inside the inflated layout.
		rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
		optionsText = (TextView) rootView.findViewById(R.id.iv_topbar_right_options);
		optionsText.setOnClickListener(this);
		searchText = (TextView) rootView.findViewById(R.id.iv_topbar_right_search);
		searchText.setVisibility(View.GONE);
		trainIcon = (ImageView) rootView.findViewById(R.id.iv_topbar_train);
		trainIcon.setOnClickListener(this);
		aircraftIcon = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_aircraft);
		aircraftIcon.setOnClickListener(this);
	}

	/**
	 * Any value other than the three visibility constants leaves the options text as the layout
	 * defined it.
	 */
	private void applyOptionsVisibility(){
		if(optionsVisibilityMode == View.VISIBLE){
			optionsText.setVisibility(View.VISIBLE);
		}else if(optionsVisibilityMode == View.INVISIBLE){
			optionsText.setVisibility(View.INVISIBLE);
		}else if(optionsVisibilityMode == View.GONE){
			optionsText.setVisibility(View.GONE);
		}
	}
	
	public void setTrainListener(OnClickListener listener) {
		trainListener = listener;
	}
	
	public void setAircraftListener(OnClickListener listener) {
		aircraftListener = listener;
	}
	
	public void setBackListener(OnClickListener listener) {
		backListener = listener;
	}
	
	public void setOptionsListener(OnClickListener listener) {
		optionsListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
			if(backListener != null){
				backListener.onClick(v);
			}
			break;
		case R.id.iv_topbar_right_options:
			if(optionsListener != null){
				optionsListener.onClick(v);
			}
			break;
			
		case R.id.iv_topbar_train:
			// Taps on the selected icon are dropped. The tap itself selects nothing, so repeated
			// taps keep reaching the listener until selectType marks the icon.
			if(!trainIcon.isSelected()){
				if(trainListener != null){
					trainListener.onClick(v);
				}
			}
			break;
		case R.id.iv_topbar_middle_aircraft:
			if(!aircraftIcon.isSelected()){
				if(aircraftListener != null){
					aircraftListener.onClick(v);
				}
			}
			break;

		default:
			break;
		}
	}
	
	
}
