/*
 * Builds the rows of an expandable list of cross-city bus route legs. Each group is a HashMap
 * whose Integer under "vehicletype" picks how it is drawn. Types 1 and 2 are intercity legs with
 * title, stations, times and price. Type 1 with a phone number also gets a call text and a
 * timetable page link. Types 3 to 5 are in-city legs whose child steps come from the list under
 * "incitydetails": type 3 children show instruction text plus a collapsible stop list, and types 4
 * and 5 show one instruction line and an icon. Open/closed state and measured stop-list height are
 * kept per child under a "group_child" key, so recycled rows restore their state. A toggle resizes
 * the ListView passed to setListView by the recorded height.
 */
package com.baidu.baidumaps.route.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.TrainDetailPage;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.RouteAfterStationView;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跨城巴士查询路线结果适配器
 */
public class RouteCityCrossSpecialAdapter extends BaseExpandableListAdapter {
    /**
     * Source rows, one HashMap per group; the constructor stores the caller's list reference, so
     * items added or removed by the caller show after the next refresh.
     */
    private ArrayList<HashMap<String, Object>> busDetailListItems = null;
    private final LayoutInflater inflater;
    /**
     * Used to dial numbers and cast to Activity for page navigation, so a timetable click needs an
     * Activity context.
     */
    private Context context;
    /**
     * Open or closed state of each child's stop list, keyed by getStateKey; a child with no entry
     * is treated as closed when bound.
     */
    private HashMap<String, Boolean> expandStates = new HashMap<String, Boolean>();
    /**
     * Stop-list height per child key, recorded each time a child with stops is bound and used as
     * the amount the ListView grows or shrinks on a toggle.
     */
    private HashMap<String, Integer> stopsHeights = new HashMap<String, Integer>();
    /**
     * List whose height is adjusted on toggles; while it is null the expand button does nothing.
     */
    private ListView listView;

    public RouteCityCrossSpecialAdapter(Context context, ArrayList<HashMap<String, Object>> busDetailListItem) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        busDetailListItems = busDetailListItem;
    }

    // 总步骤数
    @Override
    public int getGroupCount() {
        return getItemCount();
    }

    // 总步骤数
    public int getItemCount() {
        return busDetailListItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public Object getGroupItem(int groupPosition) {
        return busDetailListItems.get(groupPosition);
    }

    // 组的 Id
    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position itself, so with hasStableIds returning true the ids only stay
        // tied to the same data while the list order is unchanged.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HashMap<String, Object> group = (HashMap<String, Object>) getGroupItem(groupPosition);
        // Types 1 and 2 use the intercity layout and types 3 to 5 the in-city layout; any other
        // type returns convertView unchanged.
        int type = getVehicleType(groupPosition);
        switch (type) {
            case 1:
            case 2:
                convertView = bindCityToCityGroupView(groupPosition, convertView, parent, group);
                break;
            case 3:
            case 4:
            case 5:
                convertView = bindInCityGroupView(groupPosition, isExpanded, convertView, parent, group);
                break;
        }
        return convertView;
    }

    private View bindInCityGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent,
            HashMap<String, Object> group) {
        // A recycled view is reused only through its tag, which must be a ViewHolder filled by
        // this method.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.bus_route_citycross_list_incity, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.startNameText = (TextView) convertView.findViewById(R.id.title_text_start);
            holder.endNameText = (TextView) convertView.findViewById(R.id.title_text_end);
            holder.expandButton = (ImageView) convertView.findViewById(R.id.expand_btn);
            holder.itemDivider = (ImageView) convertView.findViewById(R.id.ItemDivider);
            holder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A lone group gets its own background and no divider, the first group shows a divider,
        // and the last group drops the divider only while collapsed. All other groups, including
        // the last one when expanded, take the middle background with a divider. Example: with 3
        // groups, position 2 collapsed takes the third branch and position 2 expanded takes the
        // last one, because its children continue below it.
        if (getItemCount() == 1) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
            holder.itemDivider.setVisibility(View.GONE);
        } else if (groupPosition == 0) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
            holder.itemDivider.setVisibility(View.VISIBLE);
        } else if (groupPosition >= getItemCount() - 1 && !isExpanded) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
            holder.itemDivider.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
            holder.itemDivider.setVisibility(View.VISIBLE);
        }
        // Both addresses are read as String; a missing key leaves the text empty.
        holder.startNameText.setText((String) group.get("incitydetailsstartaddress"));
        holder.endNameText.setText((String) group.get("incitydetailsendaddress"));
        // The arrow shows only when the segment has child steps, and its icon follows the expand
        // state the list passes in.
        if (getChildrenCount(groupPosition) > 0) {
            holder.expandButton.setVisibility(View.VISIBLE);
            if (isExpanded) {
                holder.expandButton.setImageResource(R.drawable.icon_detail_collapse);
            } else {
                holder.expandButton.setImageResource(R.drawable.icon_detail_expansion);
            }
        } else {
            holder.expandButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View bindCityToCityGroupView(int groupPosition, View convertView, ViewGroup parent,
            HashMap<String, Object> group) {
        // The inflated row caches its views in a ViewHolder tag, so recycled rows skip the
        // lookups.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.bus_route_citycross_list_citytocity, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.startNameText = (TextView) convertView.findViewById(R.id.start_name);
            holder.endNameText = (TextView) convertView.findViewById(R.id.end_name);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.end_time);
            holder.priceText = (TextView) convertView.findViewById(R.id.price_info);
            holder.buyTicketText = (TextView) convertView.findViewById(R.id.buy_ticket);
            holder.itemDivider = (ImageView) convertView.findViewById(R.id.ItemDivider);
            holder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
            holder.toDetailsWrap = (RelativeLayout) convertView.findViewById(R.id.to_details_btn_wrap);
            holder.toDetailsWrapSecond = (RelativeLayout) convertView.findViewById(R.id.to_details_btn_wrap_secd);
            holder.toDetailsButton = (TextView) convertView.findViewById(R.id.to_details_btn);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Same position rules as the in-city rows, except that the last group always drops its
        // divider, because intercity groups have no children to expand.
        if (getItemCount() == 1) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
            holder.itemDivider.setVisibility(View.GONE);
        } else if (groupPosition == 0) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
            holder.itemDivider.setVisibility(View.VISIBLE);
        } else if (groupPosition < getItemCount() - 1) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
            holder.itemDivider.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
            holder.itemDivider.setVisibility(View.GONE);
        }

        // The call text and the timetable link appear only for type 1 with a non-empty phone
        // number; otherwise they are hidden.
        int type = getVehicleType(groupPosition);
        final String telnum = (String) group.get("vehicletelnum");
        if (type == 1 && !TextUtils.isEmpty(telnum)) {
            holder.toDetailsWrap.setVisibility(View.VISIBLE);
            holder.toDetailsButton.setVisibility(View.VISIBLE);
            holder.buyTicketText.setVisibility(View.VISIBLE);
            // Each click logs a statistics event and then dials the number captured when the row
            // was bound.
            holder.buyTicketText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("CrossCityBusDPG.telBook");
                    RouteUtils.dialPhone(context, telnum);
                }
            });
            
            // One listener serves the two wrap layouts and the button, so a tap anywhere in the
            // detail area opens the same page.
            View.OnClickListener ToDetailsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("CrossCityBusDPG.trainTimeTable");
                    // The bundle carries the route index currently selected in the search model
                    // and this group's position as the step index.
                    int stepIndex = RouteSearchModel.getInstance().getBusIndex();
                    Bundle bundle = new Bundle();
                    bundle.putInt("routes_index", stepIndex);
                    bundle.putInt("steps_index", groupPosition);
                    // 列车时刻表
                    TaskManagerFactory.getTaskManager().navigateTo((Activity) context,
                            TrainDetailPage.class.getName(), bundle);
                }
            };

            holder.toDetailsWrapSecond.setOnClickListener(ToDetailsClickListener);
            holder.toDetailsWrap.setOnClickListener(ToDetailsClickListener);
            holder.toDetailsButton.setOnClickListener(ToDetailsClickListener);
            
        } else {
            // The second wrap's listener is cleared so a recycled type 1 row cannot open the
            // timetable for this row.
            holder.toDetailsWrap.setVisibility(View.GONE);
            holder.toDetailsWrapSecond.setOnClickListener(null);
            holder.toDetailsButton.setVisibility(View.GONE);
            holder.buyTicketText.setVisibility(View.GONE);
        }
        
        // The title is the vehicle name, prefixed by the airline name when one is present; for
        // example airline "A" and vehicle "B12" give "AB12".
        String vehicle = (String) group.get("vehiclename");
        if(!TextUtils.isEmpty((String) group.get("vehicleairlinename"))){
            vehicle = ((String) group.get("vehicleairlinename")) + vehicle;
        }
        holder.titleText.setText(vehicle);
        holder.startNameText.setText((String) group.get("vehiclestartname"));
        holder.endNameText.setText((String) group.get("vehicleendname"));
        holder.startTimeText.setText((String) group.get("vehiclestarttime"));
        holder.endTimeText.setText((String) group.get("vehicleendtime"));
        // The price is stored as text and shown after a ¥ sign.
        holder.priceText.setText("¥" + (String) group.get("vehicleprice"));
        return convertView;
    }

    // 子步骤个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the in-city types have children, counted from the "incitydetails" list. Intercity
        // and unknown types report zero, so the list never asks for their child views.
        int ret = 0;
        int type = getVehicleType(groupPosition);
        HashMap<String, Object> group = null;
        switch (type) {
            case 1:
            case 2:
                ret = 0;
                break;
            case 3:
            case 4:
            case 5:
                group = (HashMap<String, Object>) getGroupItem(groupPosition);
                // The count is the list size; a group with no such entry or a null value has zero
                // children.
                if (group != null && group.containsKey("incitydetails") && group.get("incitydetails") != null) {
                    ArrayList<HashMap<String, Object>> arrayList =
                            (ArrayList<HashMap<String, Object>>) group.get("incitydetails");
                    if (arrayList != null) {
                        ret = arrayList.size();
                    }
                }
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Returns null when the type has no children, the group has no "incitydetails" list, or
     * childPosition is past its end.
     */
    public HashMap<String, Object> getChildItem(int groupPosition, int childPosition) {
        HashMap<String, Object> group = (HashMap<String, Object>) getGroupItem(groupPosition);
        HashMap<String, Object> child = null;
        switch (getVehicleType(groupPosition)) {
            case 1:
            case 2:
                child = null;
                break;
            case 3:
            case 4:
            case 5:
                if (group != null && group.containsKey("incitydetails") && group.get("incitydetails") != null) {
                    ArrayList<HashMap<String, Object>> arrayList =
                            (ArrayList<HashMap<String, Object>>) group.get("incitydetails");
                    if (arrayList != null && arrayList.size() > 0 && arrayList.size() > childPosition) {
                        child = (HashMap<String, Object>) arrayList.get(childPosition);
                    }
                }
                break;
        }
        return child;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position inside the group, so it is unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        HashMap<String, Object> group = (HashMap<String, Object>) getGroupItem(groupPosition);
        // Type 3 children get the instruction and stop-list layout; types 4 and 5 get the
        // single-line instruction and icon layout.
        int type = getVehicleType(groupPosition);
        switch (type) {
            case 1:
            case 2:
            case 3:
                convertView = bindChildView(groupPosition, childPosition, convertView, parent, group);
                break;
            case 4:
            case 5:
                convertView = bindInstructionView(groupPosition, childPosition, convertView, parent, group);
                break;
        }
        return convertView;
    }

    /**
     * 绑定子步骤：途经站点列表（可展开/收起）及步骤说明文本
     */
    private View bindChildView(final int groupPosition,final int childPosition, View convertView, ViewGroup parent,
            HashMap<String, Object> group) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.busspecial_list_items, parent, false);
            holder.startText = (TextView) convertView.findViewById(R.id.start_text);
            holder.endText = (TextView) convertView.findViewById(R.id.end_text);
            holder.directText = (TextView) convertView.findViewById(R.id.direct_text);
            holder.rtbusText = (TextView) convertView.findViewById(R.id.rtbus_text);
            holder.stepExpandButton = (ImageView) convertView.findViewById(R.id.expand_btn);
            holder.timeCapsuleText = (RoundCornerTextView) convertView.findViewById(R.id.time_capsule);
            holder.stepDivider = convertView.findViewById(R.id.ItemDivider);
            holder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
            holder.afterStationView = (RouteAfterStationView) convertView.findViewById(R.id.after_station);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last child of the last group gets the closing background and no divider,
        // because it ends the whole list.
        if (groupPosition == getItemCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
            holder.stepDivider.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
            holder.stepDivider.setVisibility(View.VISIBLE);
        }
        
        HashMap<String, Object> hashMap = getChildItem(groupPosition, childPosition);
        if (hashMap != null) {
            // set the routes between stations
            if (hashMap.containsKey("step_line_stops")) {
                List<String> lineStops = (List<String>) hashMap.get("step_line_stops");
                if (lineStops != null && lineStops.size() > 0) {
                    // The key "group_child" ties this row to its saved state and height; for group
                    // 1, child 0 it is "1_0".
                    String gcPos = getStateKey(groupPosition, childPosition);
                    holder.afterStationView.setStations(lineStops);
                    // The height read back after RouteUtils.adjustLinearLayoutHeight is stored as
                    // the amount to add or remove from the ListView height on a toggle.
                    RouteUtils.adjustLinearLayoutHeight(holder.afterStationView);
                    stopsHeights.put(gcPos, holder.afterStationView.getLayoutParams().height);
                    // Recycled rows restore the saved state; a child without an entry starts
                    // collapsed.
                    if (expandStates.containsKey(gcPos)) {
                        if (expandStates.get(gcPos)) {
                            holder.afterStationView.setVisibility(View.VISIBLE);
                            holder.stepExpandButton.setImageResource(R.drawable.icon_detail_collapse);
                        } else {
                            holder.afterStationView.setVisibility(View.GONE);
                            holder.stepExpandButton.setImageResource(R.drawable.icon_detail_expansion);
                        }
                    } else {
                        holder.afterStationView.setVisibility(View.GONE);
                        holder.stepExpandButton.setImageResource(R.drawable.icon_detail_expansion);
                    }
                    holder.stepExpandButton.setVisibility(View.VISIBLE);
                    // The holder is captured so the click acts on the views bound here.
                    final ViewHolder viewHolder = holder;
                    holder.stepExpandButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field is read at click time, so setListView may be called after
                            // the rows are bound.
                            ListView listView = RouteCityCrossSpecialAdapter.this.listView;
                            if (listView != null) {
                                String gcPos = getStateKey(groupPosition, childPosition);
                                // Current visibility decides the direction of the toggle, and
                                // expandStates is updated to match so a rebind shows the same
                                // state.
                                if (viewHolder.afterStationView.getVisibility() == View.VISIBLE) {
                                    viewHolder.afterStationView.setVisibility(View.GONE);
                                    expandStates.put(gcPos, false);
                                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                                    if (stopsHeights.containsKey(gcPos)) {
                                        // The list shrinks by the recorded stop height; for
                                        // example, a 900 px list with a 300 px stop list becomes
                                        // 600 px.
                                        params.height = params.height - stopsHeights.get(gcPos);
                                    }
                                    listView.requestLayout();
                                    listView.setLayoutParams(params);
                                    listView.invalidate();
                                    viewHolder.stepExpandButton.setImageResource(R.drawable.icon_detail_expansion);
                                } else if (viewHolder.afterStationView.getVisibility() == View.GONE) {
                                    viewHolder.afterStationView.setVisibility(View.VISIBLE);
                                    expandStates.put(gcPos, true);
                                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                                    if (stopsHeights.containsKey(gcPos)) {
                                        // The list grows by the same recorded height, so opening
                                        // and then closing a child returns the list to its earlier
                                        // height while that height is unchanged.
                                        params.height = params.height + stopsHeights.get(gcPos);
                                    }
                                    listView.requestLayout();
                                    listView.setLayoutParams(params);
                                    listView.invalidate();
                                    viewHolder.stepExpandButton.setImageResource(R.drawable.icon_detail_collapse);
                                }
                            }
                        }
                    });
                } else {
                    // With no stops, both the stop list and its button are hidden so a recycled
                    // row shows neither.
                    holder.afterStationView.setVisibility(View.GONE);
                    holder.stepExpandButton.setVisibility(View.GONE);
                }
            } else {
                holder.afterStationView.setVisibility(View.GONE);
                holder.stepExpandButton.setVisibility(View.GONE);
            }

            if (hashMap.containsKey("step_dictinstructions")) {
                Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep.DictInstruction dictInstructions =
                        (Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep.DictInstruction) hashMap.get("step_dictinstructions");

                if (dictInstructions != null) {
                    // When walking text is present it fills the start line alone and the other
                    // three lines are hidden.
                    if(!StringUtils.isEmpty(dictInstructions.getWalkText())){
                        setHtmlText(holder.startText, dictInstructions.getWalkText());
                        // 有步行文本时只显示步行文本，其他部分隐藏
                        holder.endText.setVisibility(View.GONE);
                        holder.rtbusText.setVisibility(View.GONE);
                        holder.directText.setVisibility(View.GONE);
                    }else{
                        // Each part goes through setHtmlText, so an empty part is hidden on its
                        // own and does not leave a blank line.
                        setHtmlText(holder.startText, dictInstructions.getStartText());
                        setHtmlText(holder.endText, dictInstructions.getEndText());
                        setHtmlText(holder.rtbusText, dictInstructions.getRtbusText());
                        setHtmlText(holder.directText, dictInstructions.getDirectText());
                    }
                } else {
                    // Without an instruction object all four text lines are hidden.
                    holder.startText.setVisibility(View.GONE);
                    holder.endText.setVisibility(View.GONE);
                    holder.rtbusText.setVisibility(View.GONE);
                    holder.directText.setVisibility(View.GONE);
                }
            } else {
                holder.startText.setVisibility(View.GONE);
                holder.endText.setVisibility(View.GONE);
                holder.rtbusText.setVisibility(View.GONE);
                holder.directText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 文本非空时以 HTML 显示，否则隐藏控件
     *
     * @param view 填充文本的{@link TextView}
     * @param str 目标字符串
     */
    public void setHtmlText(TextView view, String str) {
        if (!StringUtils.isEmpty(str)) {
            view.setVisibility(View.VISIBLE);
            // Html.fromHtml turns markup in the instruction strings into styled text.
            view.setText(Html.fromHtml(str));
        } else {
            view.setVisibility(View.GONE);
        }
    }
    
    /**
     * Inflates or reuses the child row for types 4 and 5, which shows one instruction line and one
     * icon.
     */
    private View bindInstructionView(int groupPosition, int childPosition, View convertView, ViewGroup parent,
            HashMap<String, Object> group) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.busresult_citycross_list_items, parent, false);
            holder.itemTitleText = (TextView) convertView.findViewById(R.id.ItemTitle);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
            holder.itemDivider = (ImageView) convertView.findViewById(R.id.ItemDivider);
            holder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Uses the same rule as bindChildView: only the last child of the last group drops its
        // divider.
        if (groupPosition == getItemCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
            holder.itemDivider.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
            holder.itemDivider.setVisibility(View.VISIBLE);
        }
        
        HashMap<String, Object> hashMap = getChildItem(groupPosition, childPosition);
        if (hashMap != null) {
            // The key is read exactly as written; its text is parsed as HTML.
            if (hashMap.containsKey("ItemInstrution")) {
                if (holder.itemTitleText != null) {
                    holder.itemTitleText.setText(Html.fromHtml((String) hashMap.get("ItemInstrution")));
                }
            }
            if (hashMap.containsKey("ItemImage")) {
                if (holder.itemImage != null) {
                    // The value must be an Integer drawable id, and it is set as the image's
                    // background.
                    holder.itemImage.setBackgroundResource((Integer) hashMap.get("ItemImage"));
                }
            }
        }
        return convertView;
    }

    /**
     * 布局内的控件声明
     */
    private static class ViewHolder {
        /**
         * One holder class serves all four layouts; each bind method fills only the fields its
         * layout has, and the rest stay null.
         */
        private TextView titleText;
        private ImageView expandButton;
        private TextView startNameText;
        private TextView startTimeText;
        private TextView endNameText;
        private TextView endTimeText;
        private TextView priceText;
        private TextView buyTicketText;
        private RelativeLayout toDetailsWrap;
        private RelativeLayout toDetailsWrapSecond;
        private TextView toDetailsButton;
        private TextView itemTitleText;
        private ImageView itemImage;
        private ImageView itemDivider;
        private View itemLayout;
        private TextView startText;
        private TextView endText;
        private TextView rtbusText;
        private TextView directText;
        private RoundCornerTextView timeCapsuleText;
        private ImageView stepExpandButton;
        private View stepDivider;
        private RouteAfterStationView afterStationView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public int getChildTypeCount() {
        // Five types are declared for both groups and children.
        return 5;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Child type is the vehicle type minus one, so vehicle types 1 to 5 map to 0 to 4.
        return getVehicleType(groupPosition) - 1;
    }

    @SuppressLint("NewApi")
    @Override
    public int getGroupTypeCount() {
        return 5;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return getVehicleType(groupPosition);
    }

    public int getVehicleType(int groupPosition) {
        // Each group map must hold an Integer under "vehicletype"; a missing value throws
        // NullPointerException on unboxing and a value of another type throws ClassCastException.
        return (int) ((HashMap<String, Object>) getGroupItem(groupPosition)).get("vehicletype");
    }

    public String getStateKey(int groupPosition, int childPosition) {
        // Joins the two positions as decimal text separated by an underscore. For example, group 2,
        // child 5 gives "2_5".
        return new StringBuilder(String.valueOf(groupPosition)).append('_').append(childPosition).toString();
    }

    /**
     * Call this before expand toggles can resize the list.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
