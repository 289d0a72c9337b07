/*
 * Supplies the bottom summary bar for walking-route result pages inside a ViewPager. It fills the
 * bar with total time, distance and taxi fare from the current walk plan, and routes its buttons
 * to the route page, segment browsing, taxi booking or walking navigation. Each position's
 * inflated view is cached and reused, and the footView and itemDetailText fields follow the page
 * most recently instantiated, so summary updates go to that page. A navigation click passes
 * through a first-use declaration dialog, then a staged engine and guidance start driven by
 * WalkNaviLauncher's static flags, and finally launchNavi. launchNavi may ask the user to replan
 * from the current location under a six-second countdown, which release() cancels.
 */
package com.baidu.baidumaps.route.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.detail.RouteResultDetailController;
import com.baidu.baidumaps.route.detail.WalkNaviHelper;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.baidumaps.route.util.RouteBoundsUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.baiduwalknavi.WalkNaviLauncher;
import com.baidu.baiduwalknavi.WalkNaviMapManager;
import com.baidu.baiduwalknavi.ui.BWNDeclareDialog;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.walknavi.BNaviEngineManager;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteViewPageFootAdapter extends PagerAdapter implements
		android.view.View.OnClickListener {

	/**
	 * Must be an Activity: it is cast to Activity for toasts and navigation launches, and to
	 * FragmentActivity for the progress dialog, so any other Context fails with
	 * ClassCastException.
	 */
	private Context context = null;
	/**
	 * The page view most recently inflated or taken from the cache in instantiateItem;
	 * updateSummaryText writes into this view.
	 */
	private View footView = null;
    /**
     * Page count reported by getCount; it stays 0, so the pager shows no pages, until setItemCount
     * is called.
     */
    private int itemCount;
	// pager adapter caches its views
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	/**
	 * Summary label of the current footView, looked up again on every instantiateItem so it
	 * matches that page. The button fields below are bound only when a page is first inflated, so
	 * they point at the newest inflated page.
	 */
	private TextView itemDetailText;
    private LinearLayout clickablePanel;
    private View routeResultButton;
    private View navigationButton;
    private Button browseButton;
    private TextView taxiButton;
    private TextView naviTrackButton;
    private TextView naviSimulationButton;

	/**
	 * Replan prompt shown by launchNavi; dismissDialog sets it back to null, so the countdown no
	 * longer updates it.
	 */
	private BMAlertDialog alertDialog;
	/**
	 * Runs six seconds with a tick each second while the replan prompt is open. If neither prompt
	 * button cancels it, onFinish closes the prompt and replans from the current location as the
	 * OK button would, but always in navigation mode 1.
	 */
	CountDownTimer locationMismatchTimer = new CountDownTimer(6000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
				// Rebuilds the countdown message on each tick; the remaining seconds come from
				// integer division, so 5999 ms left shows 5.
				StringBuilder countString = new StringBuilder();
				countString.append("当前位置与设置起点不一致,");
				countString.append(millisUntilFinished / 1000).append("秒后");
				countString.append("从当前位置为您重新规划路线");
				if (alertDialog != null) {
					alertDialog.updateMessage(countString);
				}
 		}

		@Override
		public void onFinish() {
			// The prompt is closed first so the user can no longer press OK or Cancel once the
			// automatic replan starts.
			dismissDialog();
			WalkPlan walkPlan  = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
			Point myLocPoint = RouteUtils.getCurrentPoint();
			Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0), walkPlan.getOption().getStart().getSpt(1));
			// The current location becomes a GeoPoint, with the located point's x as E6 longitude
			// and y as E6 latitude; the end node comes from the first end entry in the plan's
			// options.
			GeoPoint myLocNode = new GeoPoint(0, 0);
			myLocNode.setLongitudeE6(myLocPoint.x);
			myLocNode.setLatitudeE6(myLocPoint.y);
			GeoPoint startNode = new GeoPoint(0, 0);
			startNode.setLongitudeE6(walkPlan.getOption().getStart().getSpt(0));
			startNode.setLatitudeE6(walkPlan.getOption().getStart().getSpt(1));

			GeoPoint endNode = new GeoPoint(0, 0);
			endNode.setLongitudeE6(walkPlan.getOption().getEnd(0).getSpt(0));
			endNode.setLatitudeE6(walkPlan.getOption().getEnd(0).getSpt(1));
			String endUid = RouteBoundsUtils.getEndNodeUid();
			// Replanning is refused with a too-close toast when the plan's start is near its end,
			// when the current location is near the end, or when the plan at the controller's walk
			// index is short.
			if(RouteUtils.isNearby(WalkPlanUtils.getStartPoint(WalkPlanUtils.queryWalkPlan()), WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
					||RouteUtils.isNearby(myLocPoint,WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
					||RouteUtils.isShortDistance(controller.getWalkPlanIndex())) {
				Toast.makeText((Activity) context, context.getString(R.string.foot_navi_too_close), Toast.LENGTH_SHORT).show();
				return;
			}
			// Replans from the GPS location toward the plan's end and passes the start and end
			// city codes with mode 1, the mode the navigation button uses.
			WalkNaviLauncher.getInstance().planRouteWithGps((Activity) context, myLocNode, walkPlan.getOption().getStartCity().getCode(), endNode, endUid, walkPlan.getOption().getEndCity(0).getCode(), 1);
		}
	};
    /**
     * Supplies the walk plan index, list items, search parameters and the page this result was
     * opened from; the clicks, the countdown and bindViews all read it.
     */
    private RouteResultDetailController controller;

    public RouteViewPageFootAdapter(Context context,RouteResultDetailController controller) {
        this.context = context;
        this.controller = controller;
   }

    @Override
    public int getCount() {
        return itemCount;
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity comparison
     * matches pages.
     */
    @Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		// A cached view is reused as it is; only its summary label is looked up again, because its
		// listeners were bound when it was inflated.
		if (viewCache.containsKey(position)) {
            footView = viewCache.get(position);
            itemDetailText = (TextView) footView.findViewById(R.id.rl_ItemDetail);
		} else {
			inflateFootView();// if there is no cache view then inflate it.
			viewCache.put(position, footView);// cache the view for the other time to use
		}
		// Runs on both paths, so a reused page also shows the latest walk plan totals.
		updateSummaryText();

        // destroyItem removes nothing, so a cached view can still have a parent. It is detached
        // before it is added to the pager, because ViewGroup throws IllegalStateException when a
        // child that already has a parent is added.
        ViewGroup itemViewGroup = (ViewGroup) footView.getParent();
        if (itemViewGroup != null) {
            itemViewGroup.removeView(footView);
        }
        ((ViewPager) container).addView(footView, 0);
        return footView;
	}

	/**
	 * Left empty, so pages stay in viewCache and instantiateItem reattaches them instead of
	 * rebuilding them.
	 */
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * Inflates the bottom bar and binds listeners.
	 */
	private void inflateFootView() {
		// Inflated without a parent; instantiateItem later attaches it to the pager.
		footView = LayoutInflater.from(context).inflate(
				R.layout.common_route_result_foot_bottom_bar, null);

		if (footView != null) {
            initRouteResultButton();
			bindViews();

		}
	}

	/**
	 * Binds views to fields
	 */
	private void bindViews() {
		itemDetailText = (TextView) footView.findViewById(R.id.rl_ItemDetail);
		browseButton = (Button) footView.findViewById(R.id.to_browse);
		browseButton.setOnClickListener(this);
		taxiButton = (TextView) footView.findViewById(R.id.to_taxi);
		taxiButton.setOnClickListener(this);
		// The taxi button is offered except when the result was opened from the taxi page.
		if(!isTaxiRoute()){
			taxiButton.setVisibility(View.VISIBLE);
		}else{
			taxiButton.setVisibility(View.GONE);
		}
		naviTrackButton = (TextView)footView.findViewById(R.id.navi_track);
		naviTrackButton.setOnClickListener(this);
		naviSimulationButton = (TextView)footView.findViewById(R.id.navi_simulation);
		naviSimulationButton.setOnClickListener(this);
		clickablePanel = (LinearLayout) footView.findViewById(R.id.rl_clickable_panel);
        clickablePanel.setOnClickListener(this);
		navigationButton = footView.findViewById(R.id.to_navigation);
		navigationButton.setOnClickListener(this);
		// The navigation button appears only when walk navigation is enabled; the track and
		// simulation buttons are bound either way and keep the visibility set in the layout.
		if (WalkNaviHelper.getInstance().isWalkNaviEnabled()) {
			navigationButton.setVisibility(View.VISIBLE);
		} else {
			navigationButton.setVisibility(View.GONE);
		}
	}

	/**
	 * @return true when the result was opened from the taxi page
	 */
	private boolean isTaxiRoute(){
		return controller.getFromPage() != null &&"taxi".equals(controller.getFromPage());
	}

    /**
     * Bound before bindViews; this button and the clickable panel both open the route result page.
     */
    private void initRouteResultButton() {
        routeResultButton = footView.findViewById(R.id.to_route_result);
        routeResultButton.setOnClickListener(this);
    }

	/**
	 * Updates the summary text on the bottom bar with up-to-date results
	 */
	private void updateSummaryText() {

		// Does nothing until a page has been inflated or reused.
		if (footView != null) {
			WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
			if (walkPlan == null) {
				clearSummary();
				return;
			}

			// A summary is built only when the plan has at least one step; otherwise clearSummary
			// runs instead.
			List<WalkPlan.Routes.Legs.Steps> stepsList = WalkPlanUtils.getSteps(walkPlan);
			WalkPlan.Routes.Legs.Steps steps = null;
			if (stepsList != null && stepsList.size() > 0) {
				steps = stepsList.get(0);
			}

			if (steps != null) {
				prepareSummary();
				// The parts are joined with "/": when duration, distance and fare are all
				// positive, the text reads formatted time, then formatted distance, then the fare.
				StringBuilder result = new StringBuilder();
				int durationSum = WalkPlanUtils.getTotalDuration(walkPlan);
				if (durationSum > 0) {
					result.append(StringFormatUtils.formatTimeString(durationSum));
				}

				int distanceSum = WalkPlanUtils.getTotalDistance(walkPlan);
				if (distanceSum > 0) {
					result.append("/").append(StringFormatUtils.formatDistanceString(distanceSum));
				}

					// Worked example: a price of 25 with a distance of 80000 appends "/打车25元"; the
					// same price with a distance of 120000 appends nothing.
					int price = WalkPlanUtils.getTaxiPrice(walkPlan);
					// no taxi price for routes longer than 100000
					if (price > 0 && distanceSum <=100000) {
						result.append("/").append("打车" + price + "元");

					}

				itemDetailText.setVisibility(View.VISIBLE);
				itemDetailText.setText(result);

			} else {
				clearSummary();
				return;
			}
		}
	}

	private void clearSummary() {
	}

	private void prepareSummary() {
	}

    @Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
            // The panel and the route-result button share one handler: the walk map intent's map
            // bundle is passed to RouteResultPage, and a null intent reports error 11 through
            // showError.
            case R.id.rl_clickable_panel:
            case R.id.to_route_result:
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.detail");
                Intent mapIntent = controller.createWalkMapIntent(context);
                if(mapIntent != null) {
                    TaskManagerFactory.getTaskManager().navigateTo(context, RouteResultPage.class.getName(),
                            mapIntent.getBundleExtra("com.baidu.BaiduMap.MAP_BUNDLE"));
                } else {
                    showError(11);
                }
                break;
		case R.id.to_browse:
		    ControlLogStatistics.getInstance().addLog("FootRouteResPG.segmentView");
			// The segment view expects a list of groups; the foot items the controller fills in
			// form its only group, and segment index 0 selects that group.
			ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
			controller.setFootListItems(mListItem);
			ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
			listItem.add(mListItem);
            Bundle paramBundle = new Bundle();
            paramBundle.putInt("routePlan", controller.getResultType());
            // For result type 18 the controller's car focus picks the title list; every other type
            // uses index 0.
            boolean isMcar = controller.getResultType() == 18;
            ArrayList<HashMap<String, Object>> mGroupListItems = controller.getListItems(controller.getResultType(),
                    isMcar ? controller.getCarFocus() : 0);
			RouteSearchModel.getInstance().setTitleListItems(mGroupListItems);
			RouteSearchModel.getInstance().setSegmentInfoListItems(listItem);
			RouteSearchModel.getInstance().setSegmentIndex(0);
            // The search parameter goes in the bundle under "param", next to the result type under
            // "routePlan"; the list data goes through RouteSearchModel instead.
            paramBundle.putParcelable("param",controller.getSearchParam());
			TaskManagerFactory.getTaskManager().navigateTo(context,RouteResultDetailSegmentMapPage.class.getName(), paramBundle);

			break;
        case R.id.to_taxi:
            ControlLogStatistics.getInstance().addLog("FootRouteResPG.Taxi");
            RouteUtils.launchTaxiPage(controller.getResultType());
            break;
		// Navigation modes are 1 from this button, 2 from simulation and 3 from track; launchNavi
		// branches on these values.
		case R.id.to_navigation:
			StatisticsManager.getInstance().addLog("walklistpg.walknavibt");
			ControlLogStatistics.getInstance().addLog("FootRouteResPG.footNavi");
			startNavi(1);
			break;
		case R.id.navi_simulation:
			startNavi(2);
			break;
		case R.id.navi_track:
			startNavi(3);
			break;
		default:
			break;
		}

	}


	// 用户第一次使用步行导航时会给出声明弹框
	private void startNavi(final int naviMode) {
		// Navigation proceeds only from the dialog's confirm callback, which clears the first-use
		// flag before starting.
		if (WalkNaviMapManager.isFirstUse(context)) {
			final BWNDeclareDialog baiduWalkNaviDeclareDialog = new BWNDeclareDialog(
					context);
			baiduWalkNaviDeclareDialog
					.setOnConfirmListener(new BWNDeclareDialog.OnConfirmListener() {

						@Override
						public void onConfirm() {
							WalkNaviMapManager.setFirstUse(context, false);
							initEngineAndNavi(naviMode);
						}
					});
			baiduWalkNaviDeclareDialog.show();

		} else {
			initEngineAndNavi(naviMode);
		}
	}

	/**
	 * Checks run in order: external storage, a recorded engine failure, then guidance already
	 * initializing. After that the base engine and guidance are started as needed, and launchNavi
	 * runs only once guidance reports success or is already started.
	 */
	private void initEngineAndNavi(final int naviMode) {
		long st;
		final Activity activity = (Activity) context;
		if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
			if (activity != null) {
				Toast.makeText(activity, R.string.nav_no_sdcard,
						Toast.LENGTH_SHORT).show();
			}

		} else if (WalkNaviLauncher.isEngineInitFailed) {
			Toast.makeText(activity, R.string.nav_can_not_use,
					Toast.LENGTH_SHORT).show();

		} else {

			// A tap while guidance is initializing only shows a toast, so a second start is not
			// begun.
			if (WalkNaviLauncher.isGuidanceInitializing) {
				Toast.makeText(activity, R.string.nav_engine_is_initializing,
						Toast.LENGTH_SHORT).show();

			} else if (!WalkNaviLauncher.isEngineInitializing) {
				// When the base engine is not initializing, a progress dialog is shown, the engine
				// is started against the current base map id, and guidance is started from the
				// engine's success callback.
				MProgressDialog.show((FragmentActivity) activity, "",
						activity.getString(R.string.nav_engine_is_initializing));
				st = System.currentTimeMillis();
				int mapHandle =
						MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetId();
				WalkNaviMapManager.getInstance().initNaviEngine((Activity) context, mapHandle,
						new BNaviEngineManager.NaviEngineInitListener() {

							@Override
							public void engineInitStart() {

							}

							@Override
							public void engineInitSuccess() {
								// Logs how many milliseconds the base engine took to start,
								// measured from st.
								Log.e("WalkNaviInit", "init base engine " + (System.currentTimeMillis() - st));

								// Guidance is started after the base engine only if it has not
								// started yet.
								if (!WalkNaviLauncher.isGuidanceStarted) {
									WalkNaviLauncher.getInstance().initGuidance(
											activity,
											new BNaviEngineManager.NaviEngineInitListener() {

												@Override
												public void engineInitSuccess() {
													// The static flags are set here, so later calls to
													// initEngineAndNavi take the branch that launches at
													// once.
													WalkNaviLauncher.isGuidanceStarted = true;
													WalkNaviLauncher.isGuidanceInitializing = false;
													// The dialog is dismissed and navigation launched
													// through runOnUiThread, so both run on the UI
													// thread whichever thread delivers the callback.
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															MProgressDialog.dismiss();
															// init guidance
															// success,
															// start
															// navigation
															launchNavi(naviMode);
														}
													});
												}

												@Override
												public void engineInitStart() {
													// Marking guidance as initializing makes repeated
													// taps show the initializing toast instead of
													// starting it again.
													WalkNaviLauncher.isGuidanceInitializing = true;

												}

												@Override
												public void engineInitFail() {
													// On failure the initializing flag is cleared, so a
													// later tap can try guidance again.
													WalkNaviLauncher.isGuidanceInitializing = false;
													activity.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															MProgressDialog.dismiss();
														}
													});
												}
											});

								}

							}

							@Override
							public void engineInitFail() {
								// If the base engine fails, the progress dialog is closed and the
								// user is told navigation cannot be used.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										MProgressDialog.dismiss();
										Toast.makeText(activity,
												R.string.nav_can_not_use,
												Toast.LENGTH_SHORT).show();
									}

								});
							}

						});
			} else if (!WalkNaviLauncher.isGuidanceStarted) {
				// The base engine is already initializing but guidance has not started: only
				// guidance is started, with the same flag updates and launch as above.
				WalkNaviLauncher.getInstance().initGuidance(activity,
						new BNaviEngineManager.NaviEngineInitListener() {

							@Override
							public void engineInitSuccess() {
								WalkNaviLauncher.isGuidanceStarted = true;
								WalkNaviLauncher.isGuidanceInitializing = false;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MProgressDialog.dismiss();
										// init guidance success, start
										// navigation
										launchNavi(naviMode);
									}
								});
							}

							@Override
							public void engineInitStart() {
								WalkNaviLauncher.isGuidanceInitializing = true;

							}

							@Override
							public void engineInitFail() {
								WalkNaviLauncher.isGuidanceInitializing = false;
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										MProgressDialog.dismiss();
									}
								});
							}
						});
			} else {
				// Guidance is already started: any progress dialog is closed and navigation
				// launches at once.
				MProgressDialog.dismiss();
				launchNavi(naviMode);
			}

		}

	}

	private void launchNavi(int naviMode) {
		WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
		Point myLocPoint = RouteUtils.getCurrentPoint();

		// Returns without starting anything when RouteBoundsUtils reports an invalid start or end
		// for the plan.
		if(RouteBoundsUtils.isWalkStartInvalid(walkPlan)) {
			return;
		}

		Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0), walkPlan.getOption().getStart().getSpt(1));
		GeoPoint myLocNode = new GeoPoint(0, 0);
		myLocNode.setLongitudeE6(myLocPoint.x);
		myLocNode.setLatitudeE6(myLocPoint.y);
		GeoPoint startNode = new GeoPoint(0, 0);
		startNode.setLongitudeE6(walkPlan.getOption().getStart().getSpt(0));
		startNode.setLatitudeE6(walkPlan.getOption().getStart().getSpt(1));

		GeoPoint endNode = new GeoPoint(0, 0);
		if(RouteBoundsUtils.isWalkEndInvalid(walkPlan)) {
			return;
		}

		endNode.setLongitudeE6(walkPlan.getOption().getEnd(0).getSpt(0));
		endNode.setLatitudeE6(walkPlan.getOption().getEnd(0).getSpt(1));
		String endUid = RouteBoundsUtils.getEndNodeUid();

		// Mode 3 plans a new route from the plan's own start and mode 2 starts from the existing
		// walk plan; any other value, including 1, first compares the current location with the
		// plan's start.
		if(naviMode == 3) {
			WalkNaviLauncher.getInstance().planRoute((Activity) context, startNode, walkPlan.getOption().getStartCity().getCode(), endNode, endUid, walkPlan.getOption().getEndCity(0).getCode());
		} else if(naviMode==2) {
			WalkNaviLauncher.getInstance().startWalkPlan((Activity) context, walkPlan, naviMode);
        } else {
			// Far from the start: the user is asked to replan from the current location, and if no
			// button is pressed the countdown replans on its own after six seconds.
			if(RouteUtils.isFarApart(myLocPoint, startPoint)) {
				DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlLogStatistics.getInstance().addLog("FootRouteNotMylocOK");
						// The countdown is cancelled first, so the automatic replan cannot also
						// run.
						if (locationMismatchTimer != null) {
							locationMismatchTimer.cancel();
						}
						if(RouteUtils.isNearby(WalkPlanUtils.getStartPoint(WalkPlanUtils.queryWalkPlan()), WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
								||RouteUtils.isNearby(myLocPoint,WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
								||RouteUtils.isShortDistance(controller.getWalkPlanIndex())) {
							Toast.makeText((Activity) context, context.getString(R.string.foot_navi_too_close), Toast.LENGTH_SHORT).show();
							return;
						}
						// Uses the navigation mode passed in, unlike the countdown, which always
						// uses mode 1.
						WalkNaviLauncher.getInstance().planRouteWithGps((Activity) context, myLocNode, walkPlan.getOption().getStartCity().getCode(), endNode, endUid, walkPlan.getOption().getEndCity(0).getCode(), naviMode);
					}
				};
				DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (locationMismatchTimer != null) {
							locationMismatchTimer.cancel();
						}
						ControlLogStatistics.getInstance().addLog("FootRouteNotMylocCancel");
					}
				};

				int exitMsg = R.string.foot_navi_need_replan;
				// Any earlier prompt is closed, so alertDialog refers only to the prompt the
				// countdown updates.
				dismissDialog();

				alertDialog = new BMAlertDialog.Builder(context)
						.setTitle("温馨提示:")
						.setMessage(exitMsg)
						.setPositiveButton(R.string.dlg_ok, okButtonListener)
						.setNegativeButton(R.string.dlg_cancel,
								cancelButtonListener).create();

				alertDialog.show();
				if (locationMismatchTimer != null) {
					locationMismatchTimer.start();
				}
				ControlLogStatistics.getInstance().addLog("FootRouteNotMylocShow");
			} else if (RouteUtils.isNearby(WalkPlanUtils.getStartPoint(WalkPlanUtils.queryWalkPlan()), WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
					|| RouteUtils.isNearby(myLocPoint, WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
					|| RouteUtils.isShortDistance(controller.getWalkPlanIndex())) {
				// Near the start: navigation is refused when the trip is too short; otherwise the
				// existing walk plan is used as it is.
				Toast.makeText((Activity) context, context.getString(R.string.foot_navi_too_close), Toast.LENGTH_SHORT).show();
				return;
			} else {
				WalkNaviLauncher.getInstance().planWalkPlan((Activity) context, walkPlan, naviMode);
			}

		}
	}

	/**
	 * Error 3 is ignored; every other code is shown as a toast with the resolver's message for
	 * that code.
	 */
	private void showError(int errorNo) {
		switch (errorNo) {
			case 3:
				break;
			default:
				MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorNo));
				break;
		}
	}

	/**
	 * Dismisses and forgets the replan prompt; does nothing when no prompt is shown.
	 */
	private void dismissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * Stops the countdown so its onFinish cannot replan later, then closes any open prompt.
	 */
	public void release() {
		if (locationMismatchTimer != null) {
			locationMismatchTimer.cancel();
			if (alertDialog != null) {
				dismissDialog();
			}
		}
	}


}
