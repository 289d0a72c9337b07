/*
 * Shows the steps of a bus route as a list with two kinds of row, each built from a HashMap in
 * listItems. Rows whose "ItemType" is 3 show a bus step with start, end, direction and real-time
 * texts, an optional tip capsule and a collapsible list of stops passed; every other row shows one
 * walking text. When a stop list is expanded or collapsed, its state is remembered per position
 * and the height of the ListView given through setListView grows or shrinks by that stop view's
 * recorded height, so setListView must be called for the expand button to act.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.RouteAfterStationView;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteBusSpecialAdapter extends BaseAdapter {
	/**
	 * Expanded or collapsed state of the stop list, keyed by row position; a position with no
	 * entry falls back to the layout's default visibility.
	 */
	private Map<Integer,Boolean> expandedStates = new HashMap<Integer, Boolean>();	
    /**
     * Height of each row's stop view as measured in getView, keyed by position, added to or taken
     * from the ListView height on expand and collapse.
     */
    private Map<Integer, Integer> listHeights = new HashMap<Integer, Integer>();
	/**
	 * Set through setListView; while null, clicks on the expand button do nothing.
	 */
	private ListView listView;
	private Context context;
	private ArrayList<HashMap<String, Object>> listItems;

	public RouteBusSpecialAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.listItems = listItem;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Maps view type 1 back to ItemType 3 so the switch and later branches test the value the
		// data uses; every other item type becomes 0, the walking layout.
		final int type = getItemViewType(position) == 1 ? 3 : 0;
		
		RouteBusSpecialViewHolder viewHolder;
		// ListView hands back only views of the same view type, so a recycled view's holder has
		// the matching layout's fields filled and the other layout's fields null.
		if(convertView == null){
			viewHolder = new RouteBusSpecialViewHolder();
			switch (type){
				case 3:
					convertView = View.inflate(context, R.layout.busspecial_list_items, null);
					viewHolder.startText = (TextView) convertView.findViewById(R.id.start_text);
					viewHolder.endText = (TextView) convertView.findViewById(R.id.end_text);
					viewHolder.directText = (TextView) convertView.findViewById(R.id.direct_text);
					viewHolder.rtbusText = (TextView) convertView.findViewById(R.id.rtbus_text);
					viewHolder.expandButton = (ImageView) convertView.findViewById(R.id.expand_btn);
					viewHolder.tipView = (RoundCornerTextView) convertView.findViewById(R.id.time_capsule);
					viewHolder.rtdInfoLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
					viewHolder.divider = convertView.findViewById(R.id.ItemDivider);
					viewHolder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
					viewHolder.afterStationView = (RouteAfterStationView) convertView.findViewById(R.id.after_station);
					// Records the stop view's visibility as set in the layout, used for positions
					// the user has not toggled.
					viewHolder.defaultStationVisibility = viewHolder.afterStationView.getVisibility();
					convertView.setTag(viewHolder);
					break;

				default:
					convertView = View.inflate(context, R.layout.busspecial_linearlayout_station_items, null);
					viewHolder.walkText = (TextView) convertView.findViewById(R.id.walk_text);
					viewHolder.divider = convertView.findViewById(R.id.ItemDivider);
					viewHolder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
					convertView.setTag(viewHolder);
					break;
			}
		}
		else 
			viewHolder = (RouteBusSpecialViewHolder) convertView.getTag();
		// 根据元素所在位置来设置其背景图样
		final int count = getCount();
		// Picks a background by where the row sits: alone, first, middle or last; the divider is
		// hidden for a lone row and for the last row.
		if ( count == 1 ) {
			viewHolder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
			viewHolder.divider.setVisibility(View.GONE);
		} else if ( position == 0 ) {
			viewHolder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
			viewHolder.divider.setVisibility(View.VISIBLE);		
		} else if ( position < count - 1 ) {
			viewHolder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
			viewHolder.divider.setVisibility(View.GONE);
		}
		
		// getCount returns listItems.size(), so this holds for every position the ListView asks
		// for.
		if ( position < listItems.size() ) {
			HashMap<String, Object> map = listItems.get(position);
			if ( map != null ) {
				
				if (type == 3) {
					// A step_tip of 0 hides the capsule; any other value shows it only when both
					// the text, rendered as HTML, and the background colour string are present.
					if ( map.containsKey("step_tip") ) {
						int tip = (Integer) map.get("step_tip");
						if ( tip == 0 ) {
							viewHolder.tipView.setVisibility(View.GONE);
						} else if ( map.containsKey("step_tip_text") && map.containsKey("step_tip_background") ) {
							viewHolder.tipView.setVisibility(View.VISIBLE);
							viewHolder.tipView.setText(Html.fromHtml((String) map.get("step_tip_text")));
							viewHolder.tipView.setFillColor(StringFormatUtils.getRGB((String) map.get("step_tip_background")));
						}
					} else {
						viewHolder.tipView.setVisibility(View.GONE);
					}
					
					if (map.containsKey("step_line_stops")) {
						List<String> stations = (List<String>) map.get("step_line_stops");
						if ( stations != null && stations.size() > 0 ) {
							viewHolder.afterStationView.setStations(stations);
							
							//计算afterStationView的高度并记录，用于展开/收起时调整列表高度
							RouteUtils.adjustLinearLayoutHeight(viewHolder.afterStationView);
							listHeights.put(position, viewHolder.afterStationView.getLayoutParams().height);
							// A toggled position keeps its state across recycling, and the button
							// icon mirrors the stop view, showing the collapse icon while the
							// stops are visible.
							if (expandedStates.containsKey(position)) {
								if (expandedStates.get(position)) {
									viewHolder.afterStationView.setVisibility(View.VISIBLE);
									viewHolder.expandButton.setImageResource(R.drawable.icon_detail_collapse);
								} else {
									viewHolder.afterStationView.setVisibility(View.GONE);
									viewHolder.expandButton.setImageResource(R.drawable.icon_detail_expansion);
								}
								
							} else {
								viewHolder.afterStationView.setVisibility(viewHolder.defaultStationVisibility);
								viewHolder.expandButton.setImageResource(viewHolder.defaultStationVisibility == View.VISIBLE
										? R.drawable.icon_detail_collapse : R.drawable.icon_detail_expansion);
							}
							//显示/隐藏途经站点部分
							viewHolder.expandButton.setVisibility(View.VISIBLE);
							// The holder and position are captured per bind and the listener is
							// replaced on each bind, so a recycled button acts on the row it now
							// shows.
							final RouteBusSpecialViewHolder capturedHolder = viewHolder;
							viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ListView mlist = listView;
									if (mlist != null) {
										// Collapsing subtracts the stored height from the
										// ListView's layout height and expanding adds it; for
										// example a 600 pixel list with a 120 pixel stop view
										// becomes 480 when collapsed and 600 again when expanded.
										// A position with no stored height only toggles
										// visibility.
										if (capturedHolder.afterStationView.getVisibility() == View.VISIBLE) {
											capturedHolder.afterStationView.setVisibility(View.GONE);
											expandedStates.put(position, false);
											ViewGroup.LayoutParams params = mlist.getLayoutParams();
											if (listHeights.containsKey(position)) {
												params.height -= listHeights.get(position);
											}
											
											// The new layout params are applied and the list
											// redrawn so the changed height takes effect.
											mlist.requestLayout();
											mlist.setLayoutParams(params);
											mlist.invalidate();
											capturedHolder.expandButton.setImageResource(R.drawable.icon_detail_expansion);
										} else if (capturedHolder.afterStationView.getVisibility() == View.GONE) {
											capturedHolder.afterStationView.setVisibility(View.VISIBLE);
											expandedStates.put(position, true);
											ViewGroup.LayoutParams params = mlist.getLayoutParams();
											if (listHeights.containsKey(position)) {
												params.height += listHeights.get(position);											
											}
											mlist.requestLayout();
											mlist.setLayoutParams(params);
											mlist.invalidate();
											capturedHolder.expandButton.setImageResource(R.drawable.icon_detail_collapse);
										}
									}
								}
							});
						} else {
							viewHolder.afterStationView.setVisibility(View.GONE);
							viewHolder.expandButton.setVisibility(View.GONE);
						}
					} else {
						viewHolder.afterStationView.setVisibility(View.GONE);
						viewHolder.expandButton.setVisibility(View.GONE);
					}
					
					// Each text is shown only when its instruction string is non-empty; without an
					// instruction object all four texts and the real-time info block are hidden.
					if ( map.containsKey("step_dictinstructions") ) {
						Bus.Routes.Legs.Steps.Step.DictInstruction dictInstruction = (Bus.Routes.Legs.Steps.Step.DictInstruction) map.get("step_dictinstructions");
						if ( dictInstruction != null ) {
							setTextOrHide(viewHolder.startText, dictInstruction.getStartText());
							setTextOrHide(viewHolder.endText, dictInstruction.getEndText());
							setTextOrHide(viewHolder.rtbusText, dictInstruction.getRtbusText());
							setTextOrHide(viewHolder.directText, dictInstruction.getDirectText());
							viewHolder.rtdInfoLayout.setVisibility(View.VISIBLE);
						} else {
							viewHolder.startText.setVisibility(View.GONE);
							viewHolder.endText.setVisibility(View.GONE);
							viewHolder.rtbusText.setVisibility(View.GONE);
							viewHolder.directText.setVisibility(View.GONE);
							viewHolder.rtdInfoLayout.setVisibility(View.GONE);
						}
					} else {
						viewHolder.startText.setVisibility(View.GONE);
						viewHolder.endText.setVisibility(View.GONE);
						viewHolder.rtbusText.setVisibility(View.GONE);
						viewHolder.directText.setVisibility(View.GONE);
						viewHolder.rtdInfoLayout.setVisibility(View.GONE);
					}
				} else {
					// Walking rows carry only walkText; the bus-step fields of the holder are null
					// for this layout.
					if ( map.containsKey("step_dictinstructions") ) {
						Bus.Routes.Legs.Steps.Step.DictInstruction dictInstruction = (Bus.Routes.Legs.Steps.Step.DictInstruction) map.get("step_dictinstructions");
						if ( dictInstruction != null ) {
							setTextOrHide(viewHolder.walkText, dictInstruction.getWalkText());
						} else {
							viewHolder.walkText.setVisibility(View.GONE);
						}
					} else {
						viewHolder.walkText.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Hides the view when StringUtils.isEmpty reports the content empty; otherwise shows it and
	 * renders the content as HTML, so markup in instruction strings is styled rather than shown
	 * literally.
	 */
	public void setTextOrHide( TextView textView, String content ) {
		if( !StringUtils.isEmpty(content) ) {
			textView.setVisibility( View.VISIBLE );
			textView.setText(Html.fromHtml(content));
		} else {
			textView.setVisibility( View.GONE );
		}
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A missing "ItemType" key yields null, and unboxing it throws a NullPointerException; the
		// value 3 maps to view type 1 and all others to 0.
		int type = (Integer) listItems.get(position).get("ItemType");
		return type == 3? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Holds views of either layout; only the inflated layout's fields are set, plus itemLayout and
	 * divider, which both layouts have.
	 */
	private static class RouteBusSpecialViewHolder {
		private TextView walkText;
		private TextView startText;
		private TextView endText;
		private TextView rtbusText;
		private TextView directText;
		private RoundCornerTextView tipView;
		private ImageView expandButton;
		private RelativeLayout rtdInfoLayout;
		private RouteAfterStationView afterStationView;
		private int defaultStationVisibility;
		private View itemLayout;
		private View divider;
	}
}
