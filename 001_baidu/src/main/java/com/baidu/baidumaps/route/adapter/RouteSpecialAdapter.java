/*
 * Displays a walking route's step list on top of SimpleAdapter's own key-to-view binding. It adds
 * position-based backgrounds, a street-view icon for steps whose WalkPlan step returns
 * getHasPanid() of 1, and an optional colored time capsule on each row. Tapping the icon calls
 * openStreetscape, which shows a progress dialog, starts a ten-second timeout and asks
 * WalkNaviRouteController for the step's route info. The result comes either at once from
 * fetchRouteInfo or later as a RouteInfoEvent, and a timeout posts a RouteErrorEvent; both events
 * are handled on the main thread. Registration with EventBus starts in the constructor and lasts
 * until unregisterEventBus is called.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.baiduwalknavi.a.WalkNaviRouteController;
import com.baidu.baiduwalknavi.b.RouteErrorEvent;
import com.baidu.baiduwalknavi.b.RouteInfoEvent;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索结果列表Adepter
 */
public class RouteSpecialAdapter extends SimpleAdapter {
	// 所有搜索到的结果
	private ArrayList<HashMap<String, Object>> items = null;

	private Context context;

	/**
	 * Stays null when the constructor receives null; getView then shows no street-view icons.
	 */
	private WalkPlan walkPlan;

	/**
	 * Starts as true, so no street-view icon appears until setStreetscapeHidden(false) is called
	 * and the list is redrawn.
	 */
	private boolean streetscapeHidden = true;

	/**
	 * Daemon timer, created on the first street-view request and reused for later timeouts.
	 */
	private Timer timer = null;

	/**
	 * Pending timeout of the latest request; it is cancelled on success, on dialog cancel and when
	 * a new request starts.
	 */
	private StreetscapeTimeoutTask timeoutTask = null;

	public RouteSpecialAdapter(Context context, final WalkPlan walkPlan, ArrayList<HashMap<String, Object>> listItem,
							   int listItemLayout, String[] from, int[] to) {
		super(context, listItem, listItemLayout, from, to);

		this.context =context;
		if(walkPlan != null){
			this.walkPlan = walkPlan;
		}

		EventBus.getDefault().register(this);

		this.items = listItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// SimpleAdapter inflates or recycles the row and binds the from/to keys first; the code
		// below only adjusts the view it returns.
		View superView = super.getView(position, convertView, parent);
		TextView routeDetails = (TextView) superView.findViewById(R.id.ItemTitle);
		final ImageView dividerView = (ImageView) superView.findViewById(R.id.ItemDivider);
		final RelativeLayout streetscapeViewLy = (RelativeLayout) superView.findViewById(R.id.ItemStreetscape_ly);
		final ImageView streetscapeView = (ImageView) superView.findViewById(R.id.ItemStreetscape);
		final RoundCornerTextView timeCapsule = (RoundCornerTextView) superView.findViewById(R.id.time_capsule);

		View basicView = superView.findViewById(R.id.route_list_item_layout);
		// A single row gets one background and no divider. Otherwise row 0 and the middle rows
		// show the divider, and the last row hides it.
		if (getCount() == 1) {
			basicView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
			dividerView.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				basicView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
				dividerView.setVisibility(View.VISIBLE);
			} else if (position < getCount() - 1) {
				basicView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
				dividerView.setVisibility(View.VISIBLE);
			} else {
				basicView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
				dividerView.setVisibility(View.GONE);
			}
		}

		// Row 0 matches no step: row n maps to step n-1 of the first leg of the first route, so
		// row 3 checks step 2. Row 0 gives index -1 and always keeps hasPanid at 0.
		final int index = position-1;

		int hasPanid =0;
		// Each size check guards the getter that follows it, so a plan with no routes, no legs or
		// too few steps leaves hasPanid at 0.
		if(walkPlan != null && index>=0 && walkPlan.getRoutesCount()>0 &&
				walkPlan.getRoutes(0).getLegsCount()>0 &&
				walkPlan.getRoutes(0).getLegs(0).getStepsCount()>index &&
				walkPlan.getRoutes(0).getLegs(0).getSteps(index)!=null){
			hasPanid = walkPlan.getRoutes(0).getLegs(0).getSteps(index).getHasPanid();
		}
		// Both click targets log the same statistics key and call openStreetscape with the same
		// step index.
		if (!isStreetscapeHidden() && hasPanid ==1) {
			streetscapeViewLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ControlLogStatistics.getInstance().addLog("FootRouteDPG.streeScape");
					openStreetscape(index);
				}
			});
			streetscapeView.setVisibility(View.VISIBLE);
			streetscapeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ControlLogStatistics.getInstance().addLog("FootRouteDPG.streeScape");
					openStreetscape(index);
				}
			});

		} else {
			// A recycled row may still hold listeners from a step that showed the icon, so they
			// are cleared here.
			streetscapeViewLy.setOnClickListener(null);
			streetscapeViewLy.setClickable(false);
			streetscapeView.setVisibility(View.GONE);
		}

		if (position < items.size()) {
            HashMap<String, Object> data = items.get(position);
			// Sets the title from the "ItemInstrution" HTML string, replacing any text that
			// SimpleAdapter bound to that view.
			routeDetails.setText(Html.fromHtml((String) data.get("ItemInstrution")));

			// "step_tip" must be an Integer, and 0 hides the capsule. Any other value shows it
			// only when both "step_tip_text" and "step_tip_background" are present, with the
			// background string turned into a fill color by StringFormatUtils.getRGB.
			if (data.containsKey("step_tip")) {
				int showTip = (Integer)data.get("step_tip");
				if (showTip == 0) {
					timeCapsule.setVisibility(View.GONE);
				} else {
					if (data.containsKey("step_tip_text") && data.containsKey("step_tip_background")) {
						timeCapsule.setVisibility(View.VISIBLE);
						timeCapsule.setText(Html.fromHtml((String)data.get("step_tip_text")));
						timeCapsule.setFillColor(StringFormatUtils.getRGB((String)data.get("step_tip_background")));
					}
				}
			} else {
				timeCapsule.setVisibility(View.GONE);
			}
        }
		return superView;
	}

	public boolean isStreetscapeHidden() {
		return streetscapeHidden;
	}

	public void setStreetscapeHidden(boolean streetscapeHidden) {
		this.streetscapeHidden = streetscapeHidden;
	}

	private void openStreetscape(int index) {

		// The cast needs a FragmentActivity as the adapter's context; any other Context type
		// throws ClassCastException here.
		MProgressDialog.show((FragmentActivity)context, null, "正在加载街景", cancelListener);
		if (timer == null) {
			timer = new Timer(true);
		}
		// Cancelling the previous timeout keeps an earlier request from reporting failure after a
		// new one has started.
		if (timer != null && timeoutTask != null){
			timeoutTask.cancel();
		}
		timeoutTask = new StreetscapeTimeoutTask();
		// After 10000 ms the task posts a RouteErrorEvent, which closes the dialog and shows a
		// failure toast, unless the task was cancelled first.
		timer.schedule(timeoutTask, 10000l);
		// A true result means the route info is ready now. Otherwise the dialog stays open until a
		// RouteInfoEvent or the timeout arrives.
		boolean success = WalkNaviRouteController.getInstance().fetchRouteInfo(index);
		if (success) {
			Bundle bundle = WalkNaviRouteController.getInstance().getRouteInfoBundle();

			if (timeoutTask != null) {
				timeoutTask.cancel();
			}
			MProgressDialog.dismiss();

			WalkNaviRouteController.getInstance().openStreetScape(context, bundle);

		}
	}

	/**
	 * Cancelling the dialog also cancels the timeout, so no failure toast follows.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			MProgressDialog.dismiss();
			if (timeoutTask != null) {
				timeoutTask.cancel();
			}
		}
	};
	/**
	 * Runs on the timer's background thread, so it only posts an event; the UI work happens in
	 * onEventMainThread.
	 */
	class StreetscapeTimeoutTask extends TimerTask {

		@Override
		public void run() {
			EventBus.getDefault().post(new RouteErrorEvent());
		}
	}

	/**
	 * Any RouteErrorEvent on the default bus triggers this handler, including events not posted by
	 * this adapter's timer.
	 */
	public void onEventMainThread(RouteErrorEvent routeErrorEvent) {
		if (routeErrorEvent != null) {
			MProgressDialog.dismiss();
			MToast.show(context, "街景加载失败");
		}
	}

	/**
	 * Asynchronous success path: it cancels the timeout, closes the dialog and opens street view
	 * with the event's bundle. An event without a bundle is ignored, which leaves the timeout to
	 * report failure.
	 */
	public void onEventMainThread(RouteInfoEvent routeInfoEvent) {
		if (routeInfoEvent != null && context != null && routeInfoEvent.getBundle() != null) {
			if (timeoutTask != null){
				timeoutTask.cancel();
			}
			MProgressDialog.dismiss();

			WalkNaviRouteController.getInstance().openStreetScape(context, routeInfoEvent.getBundle());

		}
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

}
