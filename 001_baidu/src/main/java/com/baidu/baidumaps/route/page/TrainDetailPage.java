/*
 * Shows the stop list of one train ride from the current transit search result. onCreate reads
 * route and step indexes from the arguments, then loadTrainData pulls that step's vehicle from the
 * shared RouteSearchModel bus result, fills the header strings and builds one row map per line
 * station with a day flag. onCreateView must run after that, because it copies those strings into
 * the header views and hands the already-filled items list to TrainLineDetailAdapter. If the
 * result, route, leg, step or vehicle lookup comes back null, the page goes back instead. The
 * title bar's left button also goes back, and its right button is hidden.
 */
package com.baidu.baidumaps.route.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.adapter.TrainLineDetailAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

/**
 * function: 火车详情页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrainDetailPage extends BaseGPSOffPage implements TitleBar.TitleBarClickListener, Observer {

    private View rootView = null;
    private Context mContext;
    private TitleBar titleBar = null;

    private ListView listView = null;
    private TrainLineDetailAdapter adapter = null;
    private LinearLayout headerView = null;

    private LayoutInflater inflater = null;
    private TextView trainNumView, startStationNameView, startTimeView, endStationNameView, endTimeView;
    private String trainName, startStationName, startTime, endStationName, endTime;
    /**
     * Index into the bus result's routes, 0 when the argument is absent; stepIndex below works the
     * same way for that route's first leg.
     */
    private int routeIndex;
    private int stepIndex;
    /**
     * First sub-step of the chosen step; it supplies the start and end addresses, while vehicle
     * supplies the train name, times and stations.
     */
    private Bus.Routes.Legs.Steps.Step step;
    private Bus.Routes.Legs.Steps.Step.Vehicle vehicle;

    /**
     * Row maps with the keys ItemTitle, start_time and date; filled in onCreate and shared by
     * reference with the adapter.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        if (mContext == null) {
            getTask().goBack();
        }
        Bundle bundle = getArguments();
        // On a back navigation, or with no arguments, the indexes are not re-read and keep their
        // current field values, 0 on a fresh instance.
        if (bundle != null && !isNavigateBack()) {
            parseArguments(bundle);
        }
        // Runs before onCreateView, so the header strings and rows are ready by the time the views
        // are built.
        loadTrainData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.train_detail_page, container, false);

        this.inflater = getActivity().getLayoutInflater();
        headerView = (LinearLayout) this.inflater.inflate(R.layout.train_detail_list_top, null);
        trainNumView = (TextView) headerView.findViewById(R.id.train_num);
        startStationNameView = (TextView) headerView.findViewById(R.id.station_start_name);
        startTimeView = (TextView) headerView.findViewById(R.id.station_start_time);
        endStationNameView = (TextView) headerView.findViewById(R.id.station_end_name);
        endTimeView = (TextView) headerView.findViewById(R.id.station_end_time);

        trainNumView.setText(trainName);
        startStationNameView.setText(startStationName);
        startTimeView.setText(startTime);
        endStationNameView.setText(endStationName);
        endTimeView.setText(endTime);

        listView = (ListView) rootView.findViewById(R.id.train_list);
        // Passing false makes the header non-selectable; it is added before setAdapter, which
        // ListView on older Android versions requires.
        listView.addHeaderView(headerView, null, false);

        titleBar = (TitleBar) rootView.findViewById(R.id.top_bar);
        titleBar.setTitle("车次详情");
        titleBar.setRightVisible(false);
        titleBar.setClickListener(this);

        adapter = new TrainLineDetailAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        return rootView;
    }


    private void parseArguments(Bundle bundle) {
        routeIndex = bundle.getInt("routes_index", 0);
        stepIndex = bundle.getInt("steps_index", 0);
    }


    private void loadTrainData() {
        // Each link from the cached bus result down to the vehicle is checked in order; when one
        // fails the page goes back and the header strings stay null.
        if (RouteSearchModel.getInstance().busResult == null ||
                routeIndex - 1 > RouteSearchModel.getInstance().busResult.getRoutesCount() ||
                RouteSearchModel.getInstance().busResult.getRoutes(routeIndex) == null ||
                RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0) == null ||
                stepIndex - 1 > RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0).getStepsCount() ||
                RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0).getSteps(stepIndex) == null ||
                RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0).getSteps(stepIndex).getStep(0) == null ||
                RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0).getSteps(stepIndex).getStep(0).getVehicle() == null
                ) {
            goBack();
            return;
        }
        step = RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0).getSteps(stepIndex).getStep(0);
        vehicle = RouteSearchModel.getInstance().busResult.getRoutes(routeIndex).getLegs(0).getSteps(stepIndex).getStep(0).getVehicle();

        trainName = vehicle.hasName() ? vehicle.getName() : "";
        startStationName = step.hasStartAddress() ? step.getStartAddress() : "";
        startTime = vehicle.hasStartTime() ? vehicle.getStartTime() : "";
        // count is the running day offset. When the raw start time has more than two characters,
        // its first character is parsed as the starting offset; a non-digit there would throw
        // NumberFormatException.
        int count = 0;
        if (startTime.length() > 2) {
            count = Integer.valueOf(startTime.substring(0, 1));
        }
        // The offset is read from the raw string before it is replaced by its formatted text.
        startTime = RouteUtils.formatTimeText(startTime);

        endStationName = step.hasEndAddress() ? step.getEndAddress() : "";
        endTime = vehicle.hasEndTime() ? vehicle.getEndTime() : "";
        endTime = RouteUtils.formatTimeText(endTime);


        // One row per non-null line station; count carries across iterations so later stations
        // inherit every earlier day change.
        for (int i = 0; i < vehicle.getLinestationsCount(); i++) {

            if (vehicle.getLinestations(i) == null) {
                continue;
            }
            String pb_name = !TextUtils.isEmpty(vehicle.getLinestations(i).getName()) ? vehicle.getLinestations(i).getName() : "";
            String pb_time = !TextUtils.isEmpty(vehicle.getLinestations(i).getStartTime()) ? vehicle.getLinestations(i).getStartTime() : "";

            // The first two characters are read as the hour, or -1 when the time is shorter.
            // Example: a previous station at 23:40 gives 23 and this one at 00:15 gives 0; since 0
            // < 23, count rises by one.
            int time = pb_time.length() >= 2 ? Integer.valueOf(pb_time.substring(0, 2)) : -1;
            String pb_date;
            if (i == 0) {
                // The first station takes its day flag straight from the offset found in the
                // ride's start time.
                pb_date = RouteUtils.getDateFlagText(count);
            } else {
                String pre_time = !TextUtils.isEmpty(vehicle.getLinestations(i - 1).getStartTime()) ?
                        vehicle.getLinestations(i - 1).getStartTime() : "";
                int time_pre = pre_time.length() >= 2 ? Integer.valueOf(pre_time.substring(0, 2)) : -1;
                // an earlier hour than the previous station means the train passed midnight
                if (time >= 0 && time < time_pre) {
                    count++;
                }
                pb_date = RouteUtils.getDateFlagText(count);
            }

            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemTitle", pb_name);
            item.put("start_time", pb_time);
            item.put("date", pb_date);
            items.add(item);
        }
    }


    /**
     * The right button is hidden in onCreateView, so no action is needed here.
     */
    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        goBack();
    }
}
