/*
 * Shows one cross-city bus plan as a FrameLayout with a header filled by bindData above an
 * expandable list of route segments. The constructor keeps the detail list and inflates the
 * layout. It then wires the list, which gets the same data for its icon rail plus click listeners
 * and the adapter, and finally the header. Clicks on the header, on a group of vehicle type 1 or
 * 2, or on a child holding an "index" key are posted as the shared RouteEvent on the default
 * EventBus. The list height is set by hand: measureListHeight sums the group rows and stores each
 * group's child height, and clicks on groups of types 3 to 5 add or subtract that stored amount.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteCityCrossSpecialAdapter;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跨城公交详情单个item控件，包含顶部标题栏 + ExpandableListView
 */
public class RouteCityCrossViewPageBusDetailItem extends FrameLayout implements
		View.OnClickListener {
	
	private TextView titleView = null;
	private TextView arrivalTimeView;
	private TextView timeView;
	private TextView distanceView;
	private TextView startTimeView;
	private TextView priceHintView = null;//"最低价"
	private TextView priceView = null;
	
	private View topView;

	private Context context = null;

	private View rootView;

	private EventBus eventBus = null;
	/**
	 * A single RouteEvent is reused for every post, and its code and extras are overwritten before
	 * each one. The header post sets only the code, so it does not reset the extras.
	 */
	private RouteEvent routeTask = null;
	private RouteLineExpandableListView listView = null;
	/**
	 * Keyed by group position and written only by measureListHeight. onGroupClick reads it to grow
	 * or shrink the list by exactly one group's children.
	 */
	private HashMap<Integer, Integer> groupHeights = new HashMap<Integer, Integer>();// 记录每个Group下child的总高度
	private RouteCityCrossSpecialAdapter adapter;
	/**
	 * Screen width in pixels, read once. It is the AT_MOST width used when rows are measured off
	 * screen.
	 */
	private int screenWidth;
	private ArrayList<HashMap<String,Object>> busDetailList;

	/**
	 * @param context
	 *            视图的上下文环境
	 */

	public RouteCityCrossViewPageBusDetailItem(Context context,
			ArrayList<HashMap<String,Object>> busDetailListItem) {
		super(context);
		// A null context returns right after super, so no child view is added and every field
		// keeps its default.
		if (context == null) {
			return;
		}
		this.context = context;

		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		this.busDetailList = busDetailListItem;
		eventBus = EventBus.getDefault();
		routeTask = new RouteEvent();

		// initLayout must run after busDetailList is stored, because the list and adapter read it
		// during setup.
		initLayout(context);
	}

	private void initLayout(Context context) {
		// The layout is inflated with no parent and attached afterwards by addView, once the list
		// and header are wired.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.route_citycross_busdetail_viewpage_layer, null);
		// initListView also builds the adapter and measures the list, so the list height is
		// already set when rootView is added.
		initListView();
		initTopViews();
		addView(rootView);
	}

	private void initListView() {
		listView = (RouteLineExpandableListView) rootView
				.findViewById(R.id.listview_busroute);
		// 列表绘制图标时需要数据源
		listView.setBusDetailList(busDetailList);
		// Only children that map to a plan entry open it. Returning false for the others leaves
		// the list's default handling in place.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
				HashMap<String,Object> item = (HashMap<String,Object>) adapter
						.getChildItem(groupPosition, childPosition);
				boolean isHasKey = false;
				// A null child item makes containsKey throw; the catch treats that as having no
				// "index" key.
				try {
					isHasKey = item.containsKey("index");
				} catch (Exception e) {
					isHasKey = false;
				}
				if (!isHasKey) {
					return false;
				}
				routeTask.code = 1026;
				Bundle bundle = new Bundle();
				// For example, a child with index 7 posts code 1026 with positionInAll 7.
				bundle.putInt("positionInAll", (Integer) item.get("index"));
				routeTask.setExtras(bundle);
				eventBus.post(routeTask);
				return true;
			}
		});
		// Vehicle types 1 and 2 open the plan the same way children do. Types 3 to 5 resize the
		// list so it stays tall enough for the group's expand or collapse.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
				HashMap<String,Object> group = (HashMap<String,Object>) adapter
						.getGroupItem(groupPosition);
				// The switch uses the adapter's vehicle type, not a value read from the group map.
				int type = adapter.getVehicleType(groupPosition);
				switch (type) {
				case 1:
				case 2:
					routeTask.code = 1026;
					Bundle bundle = new Bundle();
					bundle.putInt("positionInAll", (Integer) group.get("index"));
					routeTask.setExtras(bundle);
					eventBus.post(routeTask);
					break;
				case 3:
				case 4:
				case 5:
					ControlLogStatistics.getInstance().addLog("CrossCityBusDPG.expandCell");
					ViewGroup.LayoutParams params = listView.getLayoutParams();
                    // This listener runs before the list toggles the group, so an expanded group
                    // is about to collapse and loses its child height. For example, a 300px list
                    // with 200px of children becomes 500px on expand and 300px again on collapse.
                    if(listView.isGroupExpanded(groupPosition)) {
                        params.height -= groupHeights.get(groupPosition);
                    } else {
                        params.height += groupHeights.get(groupPosition);
                    }
                    // If the sum drops to zero or below, a full remeasure resets the height to the
                    // sum of all group rows.
                    if(params.height > 0) {
                    	listView.setLayoutParams(params);
                    } else {
                    	measureListHeight(listView);
                    }
					break;
				default:
					break;
				}
				// Returning false for every type means the list still expands or collapses the
				// group, even after a type 1 or 2 post.
				return false;
			}
		});
		initAdapter();
	}

	private void initAdapter() {
		adapter = new RouteCityCrossSpecialAdapter(context, busDetailList);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		// 需要测量Expandablelistview的高度:
		measureListHeight(listView);
	}

	/**
	 * Each group and child row is built through the adapter with no recycled view and measured at
	 * up to screen width. A height spec of 0 is UNSPECIFIED, so each row reports its natural
	 * height. For example, three 60px groups give a list height of 180, and group 1 with two 40px
	 * children stores 80.
	 */
	private void measureListHeight(ExpandableListView listView) {
        // Returns while no adapter exists; initAdapter sets the adapter before its first call
        // here.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = 0;
        for(int i =0 ; i < adapter.getGroupCount() ; i ++) {
            View listItemGroup = adapter.getGroupView(i , true , null , listView);
            if(listItemGroup != null ) {
                if(listItemGroup instanceof ViewGroup){
                    listItemGroup.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
                }
                listItemGroup.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), 0);
                totalHeight += listItemGroup.getMeasuredHeight();
            }
            int childHehght = 0;
            for(int j = 0 ; j < adapter.getChildrenCount(i) ; j++) {
                View listItemChild = adapter.getChildView(i , j , j == adapter.getChildrenCount(i) , null ,listView );
                if(listItemChild != null ) {
                    if(listItemChild instanceof ViewGroup){
                        listItemChild.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                    }
                    listItemChild.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), 0);
                    childHehght += listItemChild.getMeasuredHeight();
                }
            }
            // Every group gets an entry, 0 when it has no children, so group positions below the
            // count at measure time always have a value.
            groupHeights.put(i, childHehght);
        }

        // listView的初始高度等于所有Group的高度相加
    	params.height = totalHeight ;
        listView.setLayoutParams(params);
	}
	
	private void initTopViews(){
		topView = rootView.findViewById(R.id.route_top_id);
		// route_top_id is the id of topView itself, and findViewById matches the view it is called
		// on, so the listener goes on the whole header.
		topView.findViewById(R.id.route_top_id).setOnClickListener(this);
		titleView = (TextView)topView.findViewById(R.id.tv_route_title);
		priceHintView = (TextView)topView.findViewById(R.id.item_price_hint);
		priceView = (TextView)topView.findViewById(R.id.item_price);
				
		arrivalTimeView = (TextView)topView.findViewById(R.id.tv_route_arrivaltime);
		timeView = (TextView)topView.findViewById(R.id.tv_route_time);
		distanceView = (TextView)topView.findViewById(R.id.tv_route_distance);
		startTimeView = (TextView)topView.findViewById(R.id.tv_route_start_time);
		
		
	}
	
	/**
	 * Fills the header from busTitleListItems[headIndex] and returns without change when the list
	 * is null or too short. RouteUtils.getBusCtype() == 1 selects the aircraft icon and the "起飞"
	 * (takeoff) suffix; any other value selects the train icon and "出发" (departure).
	 */
	public void bindData(ArrayList<HashMap<String,Object>> busTitleListItems , int headIndex){
		if((busTitleListItems == null) || (busTitleListItems.size() <= headIndex) ){
			return;
		}
		HashMap<String, Object> titleItem = busTitleListItems.get(headIndex);
		Drawable drawable = null;

		if (RouteUtils.getBusCtype() == 1) {
			drawable = this.getResources().getDrawable(
					R.drawable.route_detail_aircraft);
		} else {
			drawable = this.getResources().getDrawable(
					R.drawable.route_detail_train);
		}
		String timeStart = (String)titleItem.get("start_time");
		if (RouteUtils.getBusCtype() == 1) {
			timeStart = RouteUtils.formatTimeText(timeStart) + "起飞";
		} else {
			timeStart = RouteUtils.formatTimeText(timeStart) + "出发";
		}

		String timeEnd = (String)titleItem.get("end_time");
		timeEnd = "预计" + RouteUtils.formatTimeText(timeEnd) + "到达";

		String price =(String) titleItem.get("price");
		String discount =(String) titleItem.get("discount");
		// A discount of "10" or "" shows nothing. Any other value is added in brackets, so price
		// "120" with discount "8.5" reads "¥120(8.5折)".
		if (discount.equalsIgnoreCase("10") || discount.equalsIgnoreCase("")) {
			discount = "";
		} else {
			discount = "(" + discount + "折)";
		}
		price = "¥" + price + discount;

		int duration = (Integer) titleItem.get("ItemTime");
		String durationS = StringFormatUtils.formatTimeString(duration);
		int distance = (Integer) titleItem.get("ItemDistance");
		// ItemDistance is in metres, so 123456 reads "123.5公里".
		String distanceS = String.format("%.1f公里", distance / 1000f);

		// setCompoundDrawables draws nothing unless bounds are set, so the icon is given its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		// ItemTitle is parsed as HTML, so markup in it is rendered rather than shown as text.
		titleView.setText(Html.fromHtml((String)titleItem.get("ItemTitle")));

		priceHintView.setText("最低价");

		priceView.setText(price);
		startTimeView.setText(timeStart);
		arrivalTimeView.setText(timeEnd);
		
		timeView.setText(durationS);
		distanceView.setText(distanceS);
		
	}

	/**
	 * A header tap posts code 1019. The back id calls goBack on the context, which must then be a
	 * BaseTask.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.route_top_id:
			routeTask.code = 1019;
			eventBus.post(routeTask);
			break;
		case R.id.btn_buslinedetail_back:
			((BaseTask) context).goBack();
			break;
		default:
			break;
		}
	}

}
