/*
 * Shows a route plan summary bar whose layout and click codes depend on the page name passed in.
 * The detail page gets the top layout with a back button, and any other page gets the bottom bar
 * layout. The title, the info area and the show-map button all report through one RouteEvent
 * posted on the default EventBus. bindTitle fills the texts from a list of title maps.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.BaseTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteViewPageItem extends FrameLayout implements View.OnClickListener {
	
	private TextView titleText = null;
	private TextView trafficConditionText;
	private TextView timeText, distanceText, walkText;
	private View infoView = null;
	private Context context = null;

	private String pageName = null;
	private EventBus eventBus = null;
	private RouteEvent routeEvent = null;

	public RouteViewPageItem(Context context, String pageName) {
		super(context);
		// Both arguments must be non-null; otherwise nothing is inflated and the fields stay null.
		if (context != null && pageName != null) {
			eventBus = EventBus.getDefault();
			routeEvent = new RouteEvent();
			this.context = context;
			this.pageName = pageName;
			initView(context);
		}

	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = null;

		// The choice rests only on the name's suffix, so any name ending in
		// RouteResultBusDetailPage gets the top layout.
		if (pageName.endsWith("RouteResultBusDetailPage")){
			view = inflater.inflate(R.layout.pageitem_route_top_view, null);
			view.findViewById(R.id.btn_buslinedetail_back).setOnClickListener(this);
		}else{
			view = inflater.inflate(R.layout.pageitem_route_bottom_view, null);
			view.setBackgroundResource(R.drawable.route_bottom_bar_bg);
		}
			
		titleText = (TextView) view.findViewById(R.id.tv_route_title);
		titleText.setOnClickListener(this);
		infoView = view.findViewById(R.id.tv_route_info);
		infoView.setOnClickListener(this);
		trafficConditionText = (TextView) view.findViewById(R.id.rl_traffic_condition);
		timeText = (TextView) view.findViewById(R.id.tv_route_time);
		distanceText = (TextView) view.findViewById(R.id.tv_route_distance);
		walkText = (TextView) view.findViewById(R.id.tv_route_walk);

		Button btnShowMap = (Button) view.findViewById(R.id.btn_showmap);
		btnShowMap.setOnClickListener(this);
		addView(view);
	}

	public void bindTitle(ArrayList<HashMap<String, Object>> busTitleListItems, int index) {
		if (busTitleListItems != null && busTitleListItems.size() > index) {
			HashMap<String, Object> titleItem = busTitleListItems.get(index);
			// Unlike the other texts, a missing ItemTitle clears the title to an empty string
			// instead of keeping the old text. For the traffic condition, 0 hides the text, 1 to
			// 30 shows it, and any other value keeps the previous state.
			String title = "";
			if (titleItem.containsKey("ItemTitle")) {
				title = titleItem.get("ItemTitle").toString();
			}
			titleText.setText(title);
			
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
		case R.id.tv_route_title:
		case R.id.btn_showmap:
		case R.id.tv_route_info:
			// The detail page posts code 1019 and the detail map page posts 1018. For any other
			// name the shared event is posted with whatever code it already holds.
			if (pageName != null) {
				if (pageName.endsWith("RouteResultBusDetailPage"))
					routeEvent.code = 1019;
				else if (pageName.endsWith("RouteResultBusDetailMapPage"))
					routeEvent.code = 1018;
				eventBus.post(routeEvent);
			}
			break;
		// The back button exists only in the top layout, and the cast requires the context to be a
		// BaseTask.
		case R.id.btn_buslinedetail_back:
		    ((BaseTask) context).goBack();
		    break;
		default:
			break;
		}
	}
}
