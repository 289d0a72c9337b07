/*
 * Shows one bus route plan: a header with title, traffic, time, distance and walking figures, the
 * list of route steps, and a taxi row with an estimated price. Construction inflates the layout,
 * fills the step list and sizes it to its full content, wires the header, sets up the taxi
 * controls, and only then attaches the layout. User actions post a single reused RouteEvent on the
 * default EventBus, with code 1026 for a step tap and 1019 for a header tap. bindTitle is called
 * afterwards to fill the header for a chosen plan.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteBusSpecialAdapter;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteViewPageBusDetailItem extends FrameLayout implements View.OnClickListener {

	private TextView titleText = null;
	private TextView trafficConditionText;
	private TextView timeText, distanceText, walkText;

	private View topView;
	private View contentView;
	private Context context = null;
	private EventBus eventBus = null;
	private RouteEvent routeEvent = null;

	private int screenWidth;
	private ArrayList<HashMap<String, Object>> busDetailItems;
	private RouteLineListView busListView = null;
	private int taxiTotalPrice;
	private boolean showTaxiButton = true;

	/**
	 * With a null context nothing is inflated or stored, which leaves an empty frame whose fields
	 * stay null.
	 */
	public RouteViewPageBusDetailItem(Context context,ArrayList<HashMap<String, Object>> busDetailListItem ,int taxiTotalPrice, boolean showTaxiBtn) {
		super(context);
		if (context != null) {
			this.context = context;
			WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			// The screen width caps the width used to measure list rows in fitListViewHeight.
			screenWidth = wm.getDefaultDisplay().getWidth();
			busDetailItems = busDetailListItem;
			this.taxiTotalPrice = taxiTotalPrice;
			eventBus = EventBus.getDefault();
			routeEvent = new RouteEvent();
			showTaxiButton = showTaxiBtn;
			initView(context);
		}
	}

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.route_busdetail_viewpage_layer, null);
		initBusList();
		initTopViews();
		initTaxiButton();
		addView(contentView);
	}

	private void initTaxiButton(){
		TextView view = (TextView)contentView.findViewById(R.id.navresult_taxi);
		String taxiStr = context.getString(R.string.route_taxi_title);
		// The price is inserted into the route_taxi_title resource string through String.format.
		taxiStr = String.format(taxiStr, taxiTotalPrice);
		view.setText(taxiStr);
		Button taxiBtn = (Button)contentView.findViewById(R.id.navresult_taxi_btn);
		taxiBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RouteUtils.launchTaxiPage(10);
			}
		});
		View taxiInfoBtn = contentView.findViewById(R.id.taxi_info_id);
		taxiInfoBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RouteUtils.launchTaxiPage(10);
			}
		});
		// The taxi controls are active only when the "taxi" component cloud switch is on and the
		// caller allowed the button. Otherwise the button is hidden, the text uses the secondary
		// colour and the info area stops taking clicks, although its listener stays set.
		if(ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi") && showTaxiButton){
			taxiBtn.setVisibility(View.VISIBLE);
			view.setTextColor(context.getResources().getColor(R.color.defaultText));
			taxiInfoBtn.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
			taxiInfoBtn.setClickable(true);
		}else{
			taxiBtn.setVisibility(View.GONE);
			view.setTextColor(context.getResources().getColor(R.color.listitem_secondtext));
			taxiInfoBtn.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night);
			taxiInfoBtn.setClickable(false);
		}
	}
	
	private void initBusList() {
		busListView = (RouteLineListView) contentView.findViewById(R.id.listview_busroute);
		busListView.setBusDetailList(busDetailItems);
		busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The same RouteEvent object is reused for every post, so its code and extras are
				// overwritten each time. positionInAll is the tapped row's position in the list.
				routeEvent.code = 1026;
				Bundle bundle = new Bundle();
				bundle.putInt("positionInAll", position);
				routeEvent.setExtras(bundle);
				eventBus.post(routeEvent);
			}
		});
		initAdapter();
	}

	private void initAdapter() {
		RouteBusSpecialAdapter specialAdapter = new RouteBusSpecialAdapter(this.context,this.busDetailItems);
		busListView.setAdapter(specialAdapter);
		specialAdapter.setListView(busListView);
		fitListViewHeight(busListView);
	}
	
	/**
	 * Sets the list height to the sum of its rows' measured heights, so the list shows every row
	 * without scrolling of its own. Each row is measured at most screenWidth wide with a height
	 * spec of 0, which is UNSPECIFIED; for example, rows of 120, 80 and 100 px give a height of
	 * 300. A null row adds nothing, and with no adapter the height is left alone.
	 */
	private void fitListViewHeight(ListView listView) {
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				if (null != listItem) {
					if (listItem instanceof ViewGroup) {
						listItem.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
					}
					listItem.measure(
							MeasureSpec.makeMeasureSpec(screenWidth,MeasureSpec.AT_MOST), 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}

	private void initTopViews() {
		topView = contentView.findViewById(R.id.route_top_id);
		// topView itself carries this id, so this lookup returns topView and the whole header
		// forwards its clicks to onClick.
		topView.findViewById(R.id.route_top_id).setOnClickListener(this);
		titleText = (TextView) topView.findViewById(R.id.tv_route_title);
		trafficConditionText = (TextView) topView.findViewById(R.id.rl_traffic_condition);
		timeText = (TextView) topView.findViewById(R.id.tv_route_time);
		distanceText = (TextView) topView.findViewById(R.id.tv_route_distance);
		walkText = (TextView) topView.findViewById(R.id.tv_route_walk);
	}

	/**
	 * Fills the header from the map at position index. A null list or an index past the end leaves
	 * the header unchanged, and index must not be negative. A missing key leaves that text as it
	 * was. ItemTrafficCondition must be an Integer: 0 hides the traffic text, 1 to 30 shows HTML
	 * from RouteUtils, and any other value, such as 45, keeps the previous visibility and text.
	 */
	public void bindTitle(ArrayList<HashMap<String, Object>> busTitleListItems,	int index) {
		if (busTitleListItems != null && busTitleListItems.size() > index) {
			HashMap<String, Object> titleItem = busTitleListItems.get(index);
			if (titleItem.containsKey("ItemTitle")) {
				titleText.setText(titleItem.get("ItemTitle").toString());
			}
			if(trafficConditionText != null){
				int condition = 0;
				if(titleItem.containsKey("ItemTrafficCondition")){
					condition = (Integer)titleItem.get("ItemTrafficCondition");
				}
				if(condition == 0){
					trafficConditionText.setVisibility(View.GONE);
				}else if(condition>0 && condition <= 30){
					trafficConditionText.setVisibility(View.VISIBLE);
					trafficConditionText.setText(Html.fromHtml(RouteUtils.getTrafficConditionHtml(condition)));
				}
			}
			if (timeText != null) {
				if (titleItem.containsKey("ItemTime")) {
					timeText.setText(titleItem.get("ItemTime").toString());
				}
			}
			if (distanceText != null) {
				if (titleItem.containsKey("ItemDistance")) {
					distanceText.setText(titleItem.get("ItemDistance").toString());
				}
			}
			if (walkText != null) {
				if (titleItem.containsKey("ItemWalkTotal")) {
					walkText.setText(titleItem.get("ItemWalkTotal").toString());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_top_id:
			routeEvent.code = 1019;
			eventBus.post(routeEvent);
			break;
		// This branch requires the context to be a BaseTask; with any other context the cast
		// throws.
		case R.id.btn_buslinedetail_back:
			((BaseTask) context).goBack();
			break;

		default:
			break;
		}
	}
}
