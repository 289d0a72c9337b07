/*
 * Turns protobuf bus route results into the row maps and title maps that route detail lists read.
 * It also builds line and station name lists, and a JSON array of boarding points. One
 * process-wide instance holds four lists: addRoute and fillRouteDetails each append a route's
 * segment rows to busDetailLists and its title map to groupItems, and also append to lineLists and
 * stationLists. Nothing reaches RouteSearchModel until commitToManager hands over the four lists,
 * which keep growing across routes until clearLists empties them. rtbusUpdated is a flag that
 * fillRouteDetails raises and callers read and reset.
 */
package com.baidu.baidumaps.route.util;

import android.text.Html;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.detail.BusRouteParamController;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusRouteDataHelper {

    /**
     * Set to true by fillRouteDetails when a route's first leg reports a positive real-time bus
     * update time; only setRtbusUpdated sets it back to false.
     */
    private boolean rtbusUpdated = false;
    /**
     * Each entry is a String[] for one build call; fillRouteDetails adds one array per successful
     * call.
     */
    private ArrayList<String[]> lineLists = null;
    private ArrayList<String[]> stationLists = null;
    /**
     * One title map per route, in the order routes were built; entry i lines up with
     * busDetailLists entry i, because addRoute and fillRouteDetails add to both lists in the same
     * call or to neither.
     */
    private ArrayList<HashMap<String, Object>> groupItems = null;
    private ArrayList<ArrayList<HashMap<String, Object>>> busDetailLists = null;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, on
     * the first getInstance call.
     */
    private static class BusRouteDataHolder {
        private static final BusRouteDataHelper instance = new BusRouteDataHelper();
    }

    public static BusRouteDataHelper getInstance() {
        return BusRouteDataHolder.instance;
    }

    /**
     * The lists are created once here and afterwards only appended to or cleared, never replaced.
     */
    private BusRouteDataHelper() {
        initLists();
    }

    private void initLists() {
        this.lineLists = new ArrayList<String[]>();
        this.stationLists = new ArrayList<String[]>();
        this.groupItems = new ArrayList<HashMap<String, Object>>();
        this.busDetailLists = new ArrayList<ArrayList<HashMap<String, Object>>>();
    }

    /**
     * Builds rows from the first leg of the route at index. A null or empty list adds nothing, and
     * so does a route without legs or a leg without steps. An index past the end is replaced by 0
     * and written back to RouteSearchModel, so the model's selected index matches the route
     * actually used.
     */
    public void addRoute(List<Bus.Routes> results, int index) {
        if (results == null || results.size() < 1) {
            return;
        }

        // 索引越界时回退到第一条路线
        if (results.size() > 0 && results.size() <= index) {
            index = 0;
            RouteSearchModel.getInstance().setBusIndex(index);
        }

        // Only the first leg of the chosen route is read; any later legs are ignored.
        Bus.Routes routeDomain = results.get(index);
        if (routeDomain != null && routeDomain.getLegsCount() > 0) {
            Bus.Routes.Legs legsDomain = routeDomain.getLegs(0);
            // 分段item
            if (legsDomain != null) {
                List<Bus.Routes.Legs.Steps> listSteps = legsDomain.getStepsList();
                if (listSteps != null) {
                    // 分段数据
                    ArrayList<HashMap<String, Object>> busDetailsArray = buildStepItems(listSteps);
                    busDetailLists.add(busDetailsArray);
                    // 父节点数据
                    HashMap<String, Object> groupItem = buildLegItem(legsDomain);
                    groupItems.add(groupItem);
                }

            }

        }

    }

    /**
     * Makes one row map per kept step, in order. Steps of type 1 or 2 become vehicle rows, and
     * only when the step has a vehicle. Every other type becomes a segment row whose
     * "incitydetails" list holds one map per qualifying lower step.
     */
    private ArrayList<HashMap<String, Object>> buildStepItems(List<Bus.Routes.Legs.Steps> listSteps) {
        ArrayList<HashMap<String, Object>> busDetailsArray;

        ArrayList<String> lineTotal = new ArrayList<String>();
        ArrayList<String> stationTotal = new ArrayList<String>();

        busDetailsArray = new ArrayList<HashMap<String, Object>>();
        // Shared by both branches, so each kept lower-step row and each vehicle row gets the next
        // 1-based "index" across the whole leg; e.g. a segment with two kept lower steps followed
        // by a vehicle step yields 1, 2, then 3.
        int scheduleCounter = 1;  //时刻索引递增的循环变量

        lineLists.add((String[]) lineTotal.toArray(new String[0]));
        stationLists.add((String[]) stationTotal.toArray(new String[0]));


        for (int i = 0; i < listSteps.size(); i++) {

            Bus.Routes.Legs.Steps stepsDomain = listSteps.get(i);
            // Null or empty step groups are skipped and do not advance the counter.
            if (stepsDomain != null && stepsDomain.getStepList() != null && stepsDomain.getStepList().size() > 0) {

                for (int j = 0; j < stepsDomain.getStepList().size(); j++) {
                    Bus.Routes.Legs.Steps.Step step = stepsDomain.getStep(j);
                    // Types 1 and 2 go to the vehicle branch below; every other type takes this
                    // segment branch.
                    if (step.getType() != 2 && step.getType() != 1) {
                        List<Bus.Routes.Legs.Steps.Step.LowerSteps> lowerSteps = step.getLowerStepsList();
                        HashMap<String, Object> busDetailsRouteMap = new HashMap<String, Object>();
                        busDetailsRouteMap.put("vehicletype", step.getType());
                        busDetailsRouteMap.put("incitydetailsstartaddress", step.getStartAddress());
                        busDetailsRouteMap.put("incitydetailsendaddress", step.getEndAddress());
                        // A type not below routeIcons.length gets the node icon and ItemType 0
                        // instead of an indexed icon.
                        if (step.getType() >= BusRouteParamController.routeIcons.length) {
                            busDetailsRouteMap.put("ItemType", 0);
                            busDetailsRouteMap.put("ItemImage", R.drawable.icon_nav_node);
                        } else {
                            busDetailsRouteMap.put("ItemType", step.getType());
                            busDetailsRouteMap.put("ItemImage", BusRouteParamController.routeIcons[step.getType()]);
                        }

                        // Without lower steps the row is still added but has no "incitydetails"
                        // key, so readers must handle its absence.
                        if (lowerSteps != null && lowerSteps.size() > 0) {
                            ArrayList<HashMap<String, Object>> inCityDetailsRouteArray = new ArrayList<HashMap<String, Object>>();
                            for (Bus.Routes.Legs.Steps.Step.LowerSteps lowerStepsDomain : lowerSteps) {
                                List<Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep> lowerStep = lowerStepsDomain.getLowerStepList();
                                for (Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerStepDomain : lowerStep) {
                                    // A lower step becomes a row only if it has at least two spath
                                    // points and either non-empty instructions or a dict
                                    // instruction; the counter advances only for rows that are
                                    // kept.
                                    if (lowerStepDomain.getSpathCount() > 1) {
                                        //过滤掉没有文字描述的点
                                        if (!(TextUtils.isEmpty(lowerStepDomain.getInstructions()) && lowerStepDomain.getDictInstruction() == null)) {
                                            HashMap<String, Object> inCityDetailsRouteMap = new HashMap<String, Object>();
                                            // Type 4 segments use the plain instruction text with
                                            // the node icon and a fixed ItemType of 4, whatever
                                            // the lower step's own type.
                                            if (step.getType() == 4) {
                                                inCityDetailsRouteMap.put("ItemImage", R.drawable.icon_nav_node);
                                                inCityDetailsRouteMap.put("ItemType", 4);
                                                inCityDetailsRouteMap.put("ItemInstrution", lowerStepDomain.getInstructions());
                                            } else if (step.getType() == 3) {
                                                if (lowerStepDomain.getDictInstruction() != null) {
                                                    if (lowerStepDomain.getType() == 3) {
                                                        inCityDetailsRouteMap.put("ItemInstrution", lowerStepDomain.getDictInstruction().getStartText() + " 到 " + lowerStepDomain.getDictInstruction().getEndText());
                                                    } else if (lowerStepDomain.getType() == 5) {
                                                        inCityDetailsRouteMap.put("ItemInstrution", lowerStepDomain.getDictInstruction().getWalkText());
                                                    }
                                                    inCityDetailsRouteMap.put("ItemType", lowerStepDomain.getType());
                                                    inCityDetailsRouteMap.put("step_dictinstructions", lowerStepDomain.getDictInstruction());
                                                }
                                                if (lowerStepDomain.getLineStopsCount() > 0) {
                                                    inCityDetailsRouteMap.put("step_line_stops", lowerStepDomain.getLineStopsList());
                                                }
                                            } else {
                                                inCityDetailsRouteMap.put("ItemInstrution", lowerStepDomain.getInstructions());
                                                inCityDetailsRouteMap.put("ItemType", lowerStepDomain.getType());
                                                if (lowerStepDomain.getType() >= BusRouteParamController.sectionalIcons.length) {
                                                    inCityDetailsRouteMap.put("ItemImage", R.drawable.icon_nav_node);
                                                } else {
                                                    inCityDetailsRouteMap.put("ItemImage", BusRouteParamController.sectionalIcons[lowerStepDomain.getType()]);
                                                }
                                            }

                                            inCityDetailsRouteMap.put("index", scheduleCounter);
                                            scheduleCounter++;

                                            inCityDetailsRouteArray.add(inCityDetailsRouteMap);
                                        }
                                    }
                                }
                            }
                            busDetailsRouteMap.put("incitydetails", inCityDetailsRouteArray);
                        }
                        busDetailsArray.add(busDetailsRouteMap);

                    } else {

                        HashMap<String, Object> busDetailsRouteMap = new HashMap<String, Object>();
                        busDetailsRouteMap.put("vehicletype", step.getType());

                        // A type 1 or 2 step without a vehicle produces no row and does not
                        // advance the counter.
                        if (step.hasVehicle()) {
                            Bus.Routes.Legs.Steps.Step.Vehicle v = step.getVehicle();

                            busDetailsRouteMap.put("pb_vehicle", step.getVehicle());
                            busDetailsRouteMap.put("vehiclename", v.getName());
                            busDetailsRouteMap.put("vehiclestartname", step.getStartAddress());
                            busDetailsRouteMap.put("vehicleendname", step.getEndAddress());
                            // Start and end times go through RouteUtils.formatTimeText before
                            // storing; the whole vehicle message is also kept under "pb_vehicle"
                            // for readers that need other fields.
                            busDetailsRouteMap.put("vehiclestarttime", RouteUtils.formatTimeText(v.getStartTime()));
                            busDetailsRouteMap.put("vehicleendtime", RouteUtils.formatTimeText(v.getEndTime()));
                            busDetailsRouteMap.put("vehicleairlinename", v.getArealines());
                            busDetailsRouteMap.put("vehiclediscount", v.getDiscount());
                            busDetailsRouteMap.put("vehiclelinetype", v.getLineType());
                            busDetailsRouteMap.put("vehicleprice", v.getPrice());
                            busDetailsRouteMap.put("vehicletelnum", v.getTelnum());

                            busDetailsRouteMap.put("index", scheduleCounter);
                            scheduleCounter++;
                            busDetailsRouteMap.put("ItemInstrution", step.getInstructions());
                            if (step.getType() > BusRouteParamController.routeIcons.length) {
                                busDetailsRouteMap.put("ItemType", 0);
                                busDetailsRouteMap.put("ItemImage", R.drawable.icon_nav_node);
                            } else {
                                busDetailsRouteMap.put("ItemType", step.getType());
                                busDetailsRouteMap.put("ItemImage", BusRouteParamController.routeIcons[step.getType()]);
                            }

                            busDetailsArray.add(busDetailsRouteMap);
                        }

                    }
                }
            }
        }

        lineLists.add((String[]) lineTotal.toArray(new String[0]));
        stationLists.add((String[]) stationTotal.toArray(new String[0]));

        return busDetailsArray;
    }

    /**
     * Copies the leg summary into a title map, using "" for absent text fields and 0 for absent
     * duration and distance, so all seven keys are present whatever the leg holds.
     */
    private HashMap<String, Object> buildLegItem(Bus.Routes.Legs legsDomain) {
        String ItemTitle = legsDomain.hasInstructions() ? legsDomain.getInstructions() : "";
        String itemStartTime = legsDomain.hasStartTime() ? legsDomain.getStartTime() : "";
        String itemEndTime = legsDomain.hasEndTime() ? legsDomain.getEndTime() : "";

        String itemPrice = legsDomain.hasPrice() ? legsDomain.getPrice() : "";
        String itemdiscount = legsDomain.hasDiscount() ? legsDomain.getDiscount() : "";


        int duration = legsDomain.hasDuration() ? legsDomain.getDuration() : 0;
        int distance = legsDomain.hasDistance() ? legsDomain.getDistance() : 0;

        HashMap<String, Object> groupItem = new HashMap<String, Object>();
        groupItem.put("ItemTitle", ItemTitle);
        groupItem.put("ItemTime", duration);
        groupItem.put("ItemDistance", distance);
        groupItem.put("start_time", itemStartTime);
        groupItem.put("end_time", itemEndTime);
        groupItem.put("price", itemPrice);
        groupItem.put("discount", itemdiscount);

        return groupItem;
    }


    /**
     * 解析路线的分段详情和标题项，起终点以关键字补在首尾
     */
    public boolean fillRouteDetails(List<Bus.Routes> results, int index, String busDetailsStart, String busDetailsEnd) {

        // Returns false and appends nothing when the index is past the end, either endpoint label
        // is empty, or the route has no legs. When it returns true, exactly one row list and one
        // title map have been appended, keeping busDetailLists and groupItems aligned.
        if (results == null || results.size() <= index || TextUtils.isEmpty(busDetailsStart) || TextUtils.isEmpty(busDetailsEnd)) {
            return false;
        }

        Bus.Routes routeDomain = results.get(index);
        ArrayList<HashMap<String, Object>> busDetailsArray = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> lineTotal = new ArrayList<String>();
        ArrayList<String> stationTotal = new ArrayList<String>();
        StringBuilder itemTitle = new StringBuilder();
        StringBuilder stepItemTitle = new StringBuilder();
        ArrayList<Integer> walkTotal = new ArrayList<Integer>();

        // A single running sum kept in slot 0: the distance of type 5 steps that pass the filter
        // below.
        walkTotal.add(0);

        if (routeDomain.getLegsCount() == 0) {
            return false;
        }

        // This method only ever raises the flag, so once any route reports an update time it stays
        // set until setRtbusUpdated(false) is called.
        if(routeDomain.getLegs(0).getRtbusUpdateTime() > 0){
            rtbusUpdated = true;
        }

        // Only the first leg's step groups are walked; the same leg's duration, distance and tip
        // fields feed the title map at the end.
        for (Bus.Routes.Legs.Steps stepsDomain : routeDomain.getLegs(0).getStepsList()) {
            // Each step group gets its own title part: the first vehicle's name, then up to two
            // other vehicles from the group, ranked by the longest scheduled time span and joined
            // by "/".
            stepItemTitle.setLength(0);
            //段标题=段1名称/备选段1名称/备选段2名称
            String nameBackup1 = "";
            int durationBackup1 = -1;
            String nameBackup2 = "";
            int durationBackup2 = -1;

            for (Bus.Routes.Legs.Steps.Step step : stepsDomain.getStepList()) {
                //段标题
                if (step.getVehicle() != null) {
                    if (stepItemTitle.length() == 0) {
                        stepItemTitle.append(step.getVehicle().getName());
                    } else {
                        // With vehicles A, B (30 min), C (45 min) and D (20 min), A is the main
                        // name; B fills backup1; C moves B to backup2; D beats neither, so the
                        // part reads "A/C/B". A span equal to backup1's is dropped, and the -1
                        // start lets a 0 span from unparseable times still fill a slot.
                        int diff = calcTimeDiff(step.getVehicle().getStartTime(), step.getVehicle().getEndTime());
                        if (diff > durationBackup1) {
                            nameBackup2 = nameBackup1;
                            durationBackup2 = durationBackup1;
                            nameBackup1 = step.getVehicle().getName();
                            durationBackup1 = diff;
                        } else if (diff > durationBackup2 && diff < durationBackup1) {
                            nameBackup2 = step.getVehicle().getName();
                            durationBackup2 = diff;
                        }
                    }
                    // For a named vehicle whose type is not 1, adds one line entry per non-empty
                    // start or end stop name, with the stop name and vehicle name joined around
                    // "无"; duplicates are kept here, unlike the station entries below.
                    if (!TextUtils.isEmpty(step.getVehicle().getName()) && step.getVehicle().getType() != 1) {
                        if (!TextUtils.isEmpty(step.getVehicle().getStartName())) {
                            lineTotal.add(String.format("%s无%s", step.getVehicle().getStartName(), step.getVehicle().getName()));
                        }
                        if (!TextUtils.isEmpty(step.getVehicle().getEndName())) {
                            lineTotal.add(String.format("%s无%s", step.getVehicle().getEndName(), step.getVehicle().getName()));
                        }
                    }
                    //上下车站名
                    if (!TextUtils.isEmpty(step.getVehicle().getStartName())) {
                        String st = String.format("%s位置有误", step.getVehicle().getStartName());
                        if (!stationTotal.contains(st)) {
                            stationTotal.add(st);
                        }
                    }

                    if (!TextUtils.isEmpty(step.getVehicle().getEndName())) {
                        String st = String.format("%s位置有误", step.getVehicle().getEndName());
                        if (!stationTotal.contains(st)) {
                            stationTotal.add(st);
                        }
                    }
                }

                // Title parts and line and station entries are gathered before this filter, so a
                // step dropped here still appears in them.
                if (step.getSpathList() == null || step.getSpathList().isEmpty() || step.getDictInstruction() == null) { //此段信息缺省时过滤掉
                    continue;
                }

                if (step.getType() == 5) { //WALK类型时增加步行距离
                    // Only type 5 steps that passed the filter add their distance to the walk
                    // total.
                    walkTotal.set(0, walkTotal.get(0) + step.getDistance());
                }


                HashMap<String, Object> busDetailsRouteMap = new HashMap<String, Object>();
                // Only types 3 and 5 get ItemInstrution text; other types still get a row, without
                // text, and the icon comes from vehicleIcons indexed by the step type.
                if (step.getType() == 3) {
                    busDetailsRouteMap.put("ItemInstrution", step.getDictInstruction().getStartText() + " 到 " + step.getDictInstruction().getEndText());
                } else if (step.getType() == 5) {
                    busDetailsRouteMap.put("ItemInstrution", step.getDictInstruction().getWalkText());
                }

                busDetailsRouteMap.put("ItemType", step.getType());
                busDetailsRouteMap.put("ItemImage", vehicleIcons[step.getType()]);
                busDetailsRouteMap.put("step_tip", step.getTip());
                busDetailsRouteMap.put("step_tip_background", step.getTipBackground());
                busDetailsRouteMap.put("step_tip_text", step.getTipText());
                busDetailsRouteMap.put("step_line_stops", step.getLineStopsList());
                busDetailsRouteMap.put("step_dictinstructions", step.getDictInstruction());
                busDetailsArray.add(busDetailsRouteMap);
            }
            // Blank backup names are skipped, so a group with a single vehicle keeps just that
            // vehicle's name.
            if (nameBackup1 != null && nameBackup1.trim().length() > 0) {
                stepItemTitle.append("/").append(nameBackup1);
            }
            if (nameBackup2 != null && nameBackup2.trim().length() > 0) {
                stepItemTitle.append("/").append(nameBackup2);
            }

            // Group parts are joined with " → "; groups with no vehicle name contribute nothing,
            // so no empty part or extra arrow is added.
            if (itemTitle.length() == 0) {
                itemTitle.append(stepItemTitle);
            } else {
                if (stepItemTitle.length() > 0) {
                    itemTitle.append(" → ");
                    itemTitle.append(stepItemTitle);
                }
            }
        }

        // One line array and one station array are added per successful call.
        lineLists.add((String[]) lineTotal.toArray(new String[0]));
        stationLists.add((String[]) stationTotal.toArray(new String[0]));

        //添加起点
        HashMap<String, Object> busDetailsRouteMap = new HashMap<String, Object>();
        busDetailsRouteMap.put("ItemType", 1);
        busDetailsRouteMap.put("ItemImage", R.drawable.nav_route_result_start_point);
        // The start and end rows each carry a new DictInstruction whose only field set is the
        // endpoint label as walk text, plus the same label in ItemInstrution.
        Bus.Routes.Legs.Steps.Step.DictInstruction dict = new Bus.Routes.Legs.Steps.Step.DictInstruction();
        dict.setWalkText(busDetailsStart);
        busDetailsRouteMap.put("step_dictinstructions", dict);
        busDetailsRouteMap.put("ItemInstrution", busDetailsStart);
        // Inserted at position 0 after every step row is built, so the start row (ItemType 1) is
        // first and the end row (ItemType 2), appended next, is last.
        busDetailsArray.add(0, busDetailsRouteMap);
        //添加终点
        busDetailsRouteMap = new HashMap<String, Object>();

        busDetailsRouteMap.put("ItemType", 2);
        busDetailsRouteMap.put("ItemImage", R.drawable.nav_route_result_end_point);
        dict = new Bus.Routes.Legs.Steps.Step.DictInstruction();
        dict.setWalkText(busDetailsEnd);
        busDetailsRouteMap.put("step_dictinstructions", dict);
        busDetailsRouteMap.put("ItemInstrution", busDetailsEnd);
        busDetailsArray.add(busDetailsRouteMap);


        busDetailLists.add(busDetailsArray);

        // Distance is in metres and shown in kilometres to one decimal, e.g. 1500 becomes "1.5公里";
        // a walk total of 470 becomes "步行470米".
        String ItemTime = StringFormatUtils.formatTimeString(routeDomain.getLegs(0).getDuration());
        String ItemDistance = String.format("%.1f公里", ((float) routeDomain.getLegs(0).getDistance()) / 1000);
        HashMap<String, Object> groupItem = new HashMap<String, Object>();

        // Html.fromHtml parses the joined title, so the stored ItemTitle is a Spanned, not a
        // String.
        groupItem.put("ItemTitle", Html.fromHtml(itemTitle.toString()));
        groupItem.put("ItemTime", ItemTime);
        groupItem.put("ItemDistance", ItemDistance);
        groupItem.put("ItemWalkTotal", String.format("步行%d米", walkTotal.get(0)));
        groupItem.put("tip", routeDomain.getLegs(0).getTip());
        groupItem.put("tip_text", routeDomain.getLegs(0).getTipText());
        groupItem.put("tip_background", routeDomain.getLegs(0).getTipBackground());
        groupItem.put("arrive_time", routeDomain.getLegs(0).getArriveTime());
        groupItem.put("ItemTrafficCondition", routeDomain.getLegs(0).getTrafficType());
        groupItem.put("tip_rtbus", routeDomain.getLegs(0).getTipRtbus());
        groupItem.put("tip_label", routeDomain.getLegs(0).getTipLabel());
        groupItem.put("tip_label_background", routeDomain.getLegs(0).getTipLabelBackground());
        // ItemTag is the 1-based route number as text: index 0 gives "1".
        groupItem.put("ItemTag", (index + 1) + "");
        groupItems.add(groupItem);


        return true;
    }

    /**
     * Indexed by step type in fillRouteDetails: types 0 and 2 show the node icon, 1 subway, 3 and
     * 6 bus, 4 drive and 5 walk.
     */
    public final static int[] vehicleIcons = {
            R.drawable.icon_nav_node,
            R.drawable.icon_route_sectional_subway,
            R.drawable.icon_nav_node,
            R.drawable.icon_route_sectional_bus,
            R.drawable.icon_route_sectional_drive,
            R.drawable.icon_route_sectional_walk,
            R.drawable.icon_route_sectional_bus
    };


    public boolean getRtbusUpdated() {
        return rtbusUpdated;
    }

    public void setRtbusUpdated(boolean updated) {
        rtbusUpdated = updated;
    }

    /**
     * Passes the four accumulated lists to RouteSearchModel; output from addRoute or
     * fillRouteDetails reaches the model only through this call.
     */
    public void commitToManager() {
        RouteSearchModel.getInstance().setLineNames(lineLists);
        RouteSearchModel.getInstance().setStationNames(stationLists);
        RouteSearchModel.getInstance().setTitleListItems(groupItems);
        RouteSearchModel.getInstance().setSegmentInfoListItems(busDetailLists);
    }

    /**
     * Empties the lists in place rather than replacing them; call it before building a new set of
     * routes, since the build methods only append.
     */
    public void clearLists() {
        if (lineLists != null) {
            lineLists.clear();
        }

        if (stationLists != null) {
            stationLists.clear();
        }

        if (groupItems != null) {
            groupItems.clear();
        }

        if (busDetailLists != null) {
            busDetailLists.clear();
        }
    }

    /**
     * Returns the minutes from stime to etime, both in "HH:mm" form, using only the first two ":"
     * parts. "08:30" to "09:15" gives 555 - 510 = 45; a span past midnight such as "23:50" to
     * "00:10" gives 10 - 1430 = -1420. Null, blank, fewer than two parts or non-numeric parts give
     * 0.
     */
    public static int calcTimeDiff(String stime, String etime) {
        int ret = 0;
        if (stime == null || stime.trim().length() <= 0 || etime == null || etime.trim().length() <= 0) {
            return ret;
        }
        String[] arrySTime = stime.split(":");
        String[] arryETime = etime.split(":");
        if (arrySTime == null || arrySTime.length < 2 || arryETime == null || arryETime.length < 2) {
            return ret;
        }
        try {
            int st = Integer.parseInt(arrySTime[0]) * 60 + Integer.parseInt(arrySTime[1]);
            int et = Integer.parseInt(arryETime[0]) * 60 + Integer.parseInt(arryETime[1]);
            ret = et - st;
        } catch (NumberFormatException e) {
            return 0;
        }
        return ret;
    }

    /**
     * 生成途经点jsonarray
     */
    public String buildDataArrayJson(List<Bus.Routes> results, int index) {
        // Builds {"dataarray":[{"ptx","pty","strname"},...]} of boarding points. Returns "" when
        // the index is past the end, the route has no legs or step list, or anything throws while
        // building.
        if (results == null || results.size() <= index) {
            return "";
        }
        Bus.Routes routeDomain = results.get(index);

        if (routeDomain == null || routeDomain.getLegsCount() == 0 || routeDomain.getLegs(0).getStepsList() == null) {
            return "";
        }

        JSONObject jsonObjectRoot = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            Bus.Routes.Legs.Steps.Step stepPrevious = null;

            for (int i = 0; i < routeDomain.getLegs(0).getStepsList().size(); i++) {
                Bus.Routes.Legs.Steps stepsDomain = routeDomain.getLegs(0).getStepsList().get(i);

                // Only the first step of each step group is examined.
                if (stepsDomain == null || stepsDomain.getStepList().size() <= 0) {
                    continue;
                }
                Bus.Routes.Legs.Steps.Step stepDomain = stepsDomain.getStepList().get(0);

                // A type 3 first step adds its decoded start location labelled with the vehicle's
                // start name, and becomes stepPrevious for the end point below.
                if (stepDomain != null && stepDomain.getType() == 3) {

                    if (stepDomain.getVehicle() != null && !TextUtils.isEmpty(stepDomain.getVehicle().getStartName())) {
                        JSONObject jsonObject = buildPointJson(PBConvertUtil.decryptPointFromArray(stepDomain.getSstartLocationList()).x,
                                PBConvertUtil.decryptPointFromArray(stepDomain.getSstartLocationList()).y,
                                stepDomain.getVehicle().getStartName());
                        jsonArray.put(jsonObject);
                    }
                    stepPrevious = stepDomain;
                } else if (stepDomain != null) {  // 终点
                    if (i == routeDomain.getLegs(0).getStepsList().size() - 1 && stepPrevious != null &&
                            !TextUtils.isEmpty(stepPrevious.getVehicle().getEndName())) {
                        JSONObject jsonObject = buildPointJson(PBConvertUtil.decryptPointFromArray(stepDomain.getSstartLocationList()).x,
                                PBConvertUtil.decryptPointFromArray(stepDomain.getSstartLocationList()).y,
                                stepPrevious.getVehicle().getEndName());
                        jsonArray.put(jsonObject);
                    }
                }
            }

            jsonObjectRoot.put("dataarray", jsonArray);
        } catch (Exception e) {
            return "";
        }


        return jsonObjectRoot.toString();
    }

    /**
     * Put errors are swallowed, so the object comes back with whatever fields were set before a
     * failure.
     */
    private JSONObject buildPointJson(int x, int y, String strName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ptx", x);
            jsonObject.put("pty", y);
            jsonObject.put("strname", strName);
        } catch (Exception e) {
        }
        return jsonObject;
    }

}
