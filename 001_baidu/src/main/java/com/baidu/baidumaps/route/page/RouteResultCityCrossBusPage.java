/*
 * Shows cross-city train or flight route results for a search held in the shared RouteSearchModel,
 * and lets the user re-run that search with another transport type, preference or departure day.
 * Every re-search goes through BusRouteParamController; the controller reports back through the
 * Observer update() with an integer code, which handleUpdate turns into a toast, a strategy
 * refresh or a jump to the bus result page. Arguments load into the controller in onViewCreated,
 * and the list is then filled by a posted refreshRunnable. Tapping a row records it in
 * selectedPositions and opens the detail page, which reads the chosen index and parameters from
 * RouteSearchModel.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceShortcut;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusPreferencesAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.BusRouteParamController;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.BusStrategyUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.SwitchCityCrossBusRouteTopbar;
import com.baidu.baidumaps.widget.DateTimeDialog;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import hirondelle.date4j.DateTime;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.MapLevelUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class RouteResultCityCrossBusPage extends BasePage implements DateTimeDialog.OnTimeSetListener, DateTimeDialog.OnTimeCancelListener, Observer {
    /**
     * Set from getActivity() in onCreate and set to null in onDestroyView; toasts, the adapter and
     * navigation all use it, and onResume casts it to Activity.
     */
    private Context context;
    /**
     * Loaded in initCitySwitch; slide-in plays when the preference panel opens and slide-out when
     * it collapses.
     */
    private Animation slideInAnimation, slideOutAnimation;
    private Dialog dialog;
    private View rootView = null;
    private ListView listView = null;
    private BusListAdapter listAdapter = null;
    /**
     * Created only when null, so the same controller survives a rebuilt view; it holds the search
     * parameters and crossBusType and notifies this page through update().
     */
    private BusRouteParamController controller;
    /**
     * Maps a strategy index from BusStrategyUtils.strategyToIndex(mBusStrategy) to the last tapped
     * row. For example, index 2 and a tap on row 3 give {2:3}, and row 3 is drawn highlighted
     * while the strategy index stays 2.
     */
    private SparseIntArray selectedPositions = new SparseIntArray();
    private CommonPlaceShortcut commonPlaceManager = null;
    private DateTimeDialog timeDialog;
    private View timeBar;
    private TextView timeText;
    private View crossBusTopView;
    /**
     * Bundle handed over by onBackFromOtherPage; onViewCreated reads it only when the page is
     * reached by going back.
     */
    private Bundle savedArgs;
    private View strategyBar;
    private SwitchCityCrossBusRouteTopbar topBar;
    private ListView preferencesListView;
    private ImageView strategyIcon;
    private TextView strategyText;
    /**
     * Container of the preference list; its GONE or VISIBLE state is the only open/closed flag
     * that togglePreferences and collapsePreferences test.
     */
    private RelativeLayout switchCityLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navresult_city_cross_bus, container, false);
        return rootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = getActivity();
        if(context == null){
        	getTask().goBack();
        }
        
        // Dismisses any progress dialog still showing when this page is created.
        MProgressDialog.dismiss();
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Empties the lists held by the BusRouteDataHelper singleton before any result is shown.
        initLocationData();
        
        // 初始化 controller
        if (controller == null) {
        	// registerView receives this page, and the controller's codes then reach update().
        	controller = new BusRouteParamController();
            controller.registerView(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no inflated view there is nothing to set up, so the page goes back instead.
		if(rootView == null){
			getTask().goBack();
		}
		else{
    		initViews();
    		
    		// On a first arrival the navigation arguments fill the controller. On a return, the
    		// saved bundle is loaded instead, and a new search runs only if its
    		// "searchinput_isHasUpdate" flag is true (default false).
    		if(!isNavigateBack()) {
    			Bundle bundle = getArguments();
   				if(bundle != null) {
    	    		controller.loadFromBundle(bundle);
   				}
    		} else {
    			// 从页面栈返回
    			if (savedArgs != null) {
    				controller.loadFromBundle(savedArgs);
    				if(savedArgs.getBoolean("searchinput_isHasUpdate",false)){
    					searchRoute();
    				}
    			}
    		}
    		// Deferred to a later message on the view's thread; onDestroyView removes it if it has
    		// not run yet.
    		rootView.post(refreshRunnable);
		}
	}

    @Override
    public void onBackFromOtherPage(Bundle bundle) {
        // Only stored here; onViewCreated applies it on the navigate-back path.
        savedArgs = bundle;
    }
    
	/**
	 * All five init steps must finish before any listener fires: collapsePreferences dereferences
	 * strategyIcon and strategyText from initStrategyBar, and togglePreferences uses
	 * switchCityLayout from initCitySwitch.
	 */
	private void initViews() {
		if (rootView != null) {
			crossBusTopView = rootView.findViewById(R.id.city_cross_bus_top);
			initTopBar();
			initTimeBar();
			initListView();
			initStrategyBar();
			initCitySwitch();
		}
	}

	private void initCitySwitch() {
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
		switchCityLayout = (RelativeLayout) rootView
				.findViewById(R.id.cross_city_switch);
		// A tap on the panel background closes the panel.
		switchCityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collapsePreferences();
			}
		});
	}
	
	/**
	 * Called on every open, so the adapter is rebuilt with the current strategy index as its
	 * selected row.
	 */
	private void initPreferencesList() {
		preferencesListView = (ListView) rootView.findViewById(R.id.city_cross_bus_preferences_listview);
		int position = BusStrategyUtils.getCurrentBusStrategyIndex();
		preferencesListView.setAdapter(new RouteCityCrossBusPreferencesAdapter(context, position));
		preferencesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row, closes the panel, then setStrategy maps the row to a
				// strategy code and starts a search.
				RouteCityCrossBusPreferencesAdapter adapter = (RouteCityCrossBusPreferencesAdapter) preferencesListView
						.getAdapter();
				if (adapter != null) {
					adapter.setSelectedIndex(position);
					adapter.notifyDataSetChanged();
				}
				collapsePreferences();
				RouteResultCityCrossBusPage.this.setStrategy(position);
			}
		});
	}
    
 // 顶部切换火车、飞机
    private void initTopBar(){
    	topBar = (SwitchCityCrossBusRouteTopbar)rootView.findViewById(R.id.route_bus_top_view);
    	// 返回
    	topBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current search parameters back to the previous page.
                Bundle bundle = controller.buildParamBundle();
                goBack(bundle);
            }
        });
    	// 火车
    	topBar.setTrainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	RouteResultCityCrossBusPage.this.collapsePreferences();
            	// crossBusType is set before the search starts. If setCrossCityBusType returns
            	// false, only a failure toast is shown. Otherwise the progress dialog stays up
            	// until handleUpdate receives any code other than 7, and the controller's
            	// cancelListener lets the user cancel.
            	controller.crossBusType = 0;
            	if(controller.setCrossCityBusType(0)){
            		MProgressDialog.show(RouteResultCityCrossBusPage.this.getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
            	}else{
            		MToast.show(context, "搜索失败");
            	}
            }
        });	
    	// 飞机
    	topBar.setAircraftListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
            	RouteResultCityCrossBusPage.this.collapsePreferences();
            	// Same flow as the train button, with type 1.
            	controller.crossBusType = 1;
            	if(controller.setCrossCityBusType(1)){
            		MProgressDialog.show(RouteResultCityCrossBusPage.this.getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
            	}else{
            		MToast.show(context, "搜索失败");
            	}
            	
            }
        });	
    }
    
    private void initLocationData() {
    	BusRouteDataHelper.getInstance().clearLists();
    }
    
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            onDataReady();
        }
    };

    private void onDataReady() {
        // The posted runnable may run after the page has been detached, so nothing is touched
        // unless it is still added.
        if (isAdded()) {
            clearSelection();
            refreshRouteList();
            updateTimeText();
        }
    }
    
    /**
     * The slide-out plays only if the panel is visible, so a closed panel is not animated again.
     * The arrow icon and the grey (#666666, size "28") strategy label are always reset, and the
     * label is taken from options at getCurrentBusStrategyIndex(). strategyIcon is not
     * null-checked, so initStrategyBar must have run.
     */
    public void collapsePreferences(){
    	if ( switchCityLayout != null && switchCityLayout.getVisibility()==View.VISIBLE){
			switchCityLayout.setVisibility(View.GONE);
			switchCityLayout.startAnimation(slideOutAnimation);
		}
    	strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
    	strategyText.setText(Html.fromHtml(RouteUtils.wrapSizedColorFont("#666666",
                RouteCityCrossBusPreferencesAdapter.options[BusStrategyUtils
                        .getCurrentBusStrategyIndex()], "28")));
    }

    private void initListView(){
    	listView = (ListView) rootView.findViewById(R.id.city_cross_bus_list);
    }

    private void initStrategyBar() {
    	 strategyBar = rootView.findViewById(R.id.route_select_strategy_bar);
         strategyBar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 togglePreferences();
             }
         });
         strategyText = (TextView) rootView.findViewById(R.id.route_strategy_text);
         strategyIcon = (ImageView) rootView.findViewById(R.id.strategy_icon);
         strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);

         // The first label is plain text, without the HTML colour used once the panel has been
         // toggled.
         updateStrategyText();
    }
    
    /**
     * Opening rebuilds the list, slides it in, switches to the up arrow and colours the label blue
     * (#007aff). A panel that is INVISIBLE matches neither branch, so nothing happens.
     */
    private void togglePreferences(){
		if (View.GONE == switchCityLayout.getVisibility()) {
			initPreferencesList();
			switchCityLayout.setVisibility(View.VISIBLE);
			switchCityLayout.startAnimation(slideInAnimation);
			strategyIcon
					.setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
			strategyText
					.setText(Html
							.fromHtml(RouteUtils
									.wrapSizedColorFont(
											"#007aff",
											RouteCityCrossBusPreferencesAdapter.options[BusStrategyUtils
													.getCurrentBusStrategyIndex()],
											"28")));
			
		} else if (switchCityLayout.getVisibility() == android.view.View.VISIBLE) {
			collapsePreferences();
		}
    }
    
    private void updateStrategyText() {
        strategyText.setText(RouteCityCrossBusPreferencesAdapter.options[BusStrategyUtils
                .getCurrentBusStrategyIndex()]);
    }

    private void initTimeBar() {
    	// This page is both the set and the cancel listener; the other arguments are passed to
    	// DateTimeDialog unchanged.
    	timeDialog = new DateTimeDialog(context, this, this, R.style.TimeDialog, 60, true, false, false);
        timeBar = rootView.findViewById(R.id.route_select_time_bar);
        timeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Closes the preference panel before the date dialog opens.
            	RouteResultCityCrossBusPage.this.collapsePreferences();
                showTimeDialog();
            }
        });
        timeText = (TextView)rootView.findViewById(R.id.route_time_text);
    }

    private void updateTimeText() {
    	// Shows the controller's expire date followed by " 出发".
    	timeText.setText(new StringBuilder().append(controller.getExpireDate(true)).append(" 出发").toString());
    }
    
    private void showTimeDialog() {
    	timeDialog.show();
    }

    /**
     * Copied from RouteUtils.getBusCtype() in refreshRouteList. The adapter uses it to pick the
     * row icon (1 gives aircraft, any other value gives train), and searchRoute passes it to
     * setCrossCityBusType.
     */
    private int strategyType = 0;
    
    /**
     * If the flight tab was requested (crossBusType 1) but the result type is 0, the page switches
     * back to the train tab, resets the controller's type and toasts that there are no flight
     * results, leaving the list as it was. Otherwise it selects the tab for the result type and
     * rebuilds the adapter from RouteSearchModel's title list. Example: crossBusType 0 with ctype
     * 0 shows the list with train icons.
     */
    private void refreshRouteList() {
    	strategyType = RouteUtils.getBusCtype();
    	if (controller.crossBusType == 1 && strategyType == 0) {
    		topBar.selectType(0);
    		controller.setCrossCityType(0);
    		controller.crossBusType = 0;
    		MToast.show(context, "飞机方案无结果");
    	} else {
    		topBar.selectType(strategyType);
    		controller.showRoutes();
    		listAdapter = new BusListAdapter(RouteResultCityCrossBusPage.this.context, RouteSearchModel.getInstance().getTitleListItems());
        	listView.setAdapter(listAdapter);
    		listView.setOnItemClickListener(new CrossBusItemClickListener());
    	}
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending refresh so onDataReady cannot run against this view. After this,
		// rootView and context are null.
		EventBus.getDefault().unregister(this);
		rootView.removeCallbacks(refreshRunnable);
		rootView = null;
        context = null;
	}
    
    @Override
    public void onDestroy() {
        // The dialog is dismissed only while the activity is still attached.
        if (getActivity() != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (controller != null) {
            // Also resets the controller's plan index to -1.
            controller.unregister();
            controller.setPlanIndex(-1);
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        // Paired with controller.register() in onResume.
        if (controller != null) {
            controller.unregister();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        if (controller != null) {
            controller.register();
        }
        
        // The shortcut is created once, and while the activity is not finishing,
        // showHomeCompanyDialog runs on every resume.
        if (context != null && !((Activity) context).isFinishing()) {
            if (commonPlaceManager == null) {
                commonPlaceManager = new CommonPlaceShortcut();
            }
            if (commonPlaceManager != null) {
                commonPlaceManager.showHomeCompanyDialog(context);
            }
        }
        
        super.onResume();
    }
    
    // 回调 实现
    @Override
    public void update(Observable observable, Object object) {
    	// The argument is cast to Integer before the source is checked; only notifications from a
    	// BusRouteParamController are handled.
    	Integer type = (Integer) object;
        if (observable instanceof BusRouteParamController) {
        	BusRouteParamController controller = (BusRouteParamController) observable;
            handleUpdate(type, controller);
        }
    }
    
    /**
     * Every code except 7 dismisses the progress dialog, and -1 stops there. Code 0 toasts the
     * controller's error text, 10 opens the bus result page and 19 refreshes the strategy label
     * and list; other codes do nothing more. Example: code 7 leaves the dialog up and changes
     * nothing.
     */
    private void handleUpdate(int type, BusRouteParamController controller) {
        if (type != 7) {
            MProgressDialog.dismiss();
        }
        if (type == -1) {
            return;
        }
        switch(type) {
        case 0:// 失败提示
            if (RouteResultCityCrossBusPage.this.controller!= null) {
            	showToast(RouteResultCityCrossBusPage.this.controller.getErrorInfo());
            }
            break;
        case 10:
            navigateToBusPage();
            break;
        case 19:
            refreshStrategy();
            break;
        default:
            break;
        }
    }
    
    // 移除已有的公交结果页记录后跳转到公交结果页
    private void navigateToBusPage() {
        // When buildBundle returns null, the controller's error text is toasted instead of
        // navigating.
        Bundle bundle = controller.buildBundle(this.context);
        if (bundle != null) {
            // Removes any existing RouteResultBusPage record first, so the stack holds one such
            // page after the jump.
            TaskManagerFactory
                    .getTaskManager()
                    .removeStackRecord(
                            new HistoryRecord(MapsActivity.class.getName(),
                                    RouteResultBusPage.class.getName()));
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
            		RouteResultBusPage.class.getName(), bundle);
        } else {
        	showToast(controller.getErrorInfo());
        }
    }
    
    private void refreshStrategy() {
        // The label is updated before the list is rebuilt.
        updateStrategyText();
        refreshRouteList();
    }
    
    protected void searchRoute() {
        // Only the codes -1, -2, -3 and -4 stop the search with a toast; every other code, 0 included,
        // starts it.
        switch (checkInputs()) {
        case -1:
            MToast.show(context, "请输入起点");
            break;
        case -2:
            MToast.show(context, "请输入终点");
            break;
        case -3:
            MToast.show(context, "搜索失败");
            break;
        case -4:
            MToast.show(context, "暂时无法获取您的位置");
            break;
        default:
        	// 搜索公交方案
        	if(controller.setCrossCityBusType(strategyType)){
        		MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
        	}else{
        		MToast.show(context, "搜索失败");
        	}
            break;
        }
    }
    
    private void showToast(String errorNo){
    	MToast.show(context, errorNo);
    }
    
    /**
     * Maps the row to a strategy code: 0→7, 1→8, 2→5, 3→6, 4→3. Any other row returns without
     * searching. Row 1 leaves sugLog as an empty map. All mapped codes lie in 3..8, so checkInputs
     * keeps them as they are.
     */
    private void setStrategy(int position) {
        HashMap<String,Object> sugLogInfo = new HashMap<String, Object>();
        switch (position) {
            case 0:
                sugLogInfo.put("da_src","crossBusLisPG.lToHBt");
                controller.getSearchParam().mCrossCityBusStrategy = 7;
                break;
            case 1:
                controller.getSearchParam().mCrossCityBusStrategy = 8;
                break;
            case 2:
                sugLogInfo.put("da_src","crossBusLisPG.mToNBt");
                controller.getSearchParam().mCrossCityBusStrategy = 5;
            	break;
            case 3:
                sugLogInfo.put("da_src","crossBusLisPG.nToMBt");
                controller.getSearchParam().mCrossCityBusStrategy = 6;
            	break;
            case 4:
                sugLogInfo.put("da_src","crossBusLisPG.lToMBt");
                controller.getSearchParam().mCrossCityBusStrategy = 3;
            	break;
            default:
                return;
        }
        controller.getSearchParam().sugLog = sugLogInfo;
        // The date is set again from getExpireDate(false) before the search.
        controller.setCrossCityDate(controller.getExpireDate(false));
        searchRoute();
    }
    
    /**
     * A highlighted row survives only when the page is reached by going back; a fresh arrival
     * clears it.
     */
    private void clearSelection() {
        if (!isNavigateBack() && selectedPositions != null
                && selectedPositions.size() > 0) {
            selectedPositions.clear();
        }
    }
    
    @Override
    public boolean onBackPressed() {
    	if (controller != null){
    		Bundle bundle = controller.buildParamBundle();
    		// Same parameter hand-back as the top-bar back button, passed through
    		// setBackwardArguments.
    		setBackwardArguments(bundle);
    	}
	    
	    return super.onBackPressed();
	}
    
	/**
	 * Caches a row's seven TextViews in its tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
	    private TextView titleView;
	    private TextView priceHintView;
	    private TextView priceView;
	    private TextView startView;
	    private TextView arriveView;
	    private TextView timeView;
	    private TextView distanceView;
	}
	
	private class BusListAdapter extends BaseAdapter {
	    /**
	     * Shadows the page's context field within the adapter.
	     */
	    private Context context;
		private ArrayList<HashMap<String, Object>> items;
	    
	    public BusListAdapter(Context context, ArrayList<HashMap<String, Object>> groupArray) {
	        this.context = context;
	        this.items = groupArray;
	    }
	
	    @Override
	    public int getCount() {
	        return items.size();
	    }
	
	    @Override
	    public Object getItem(int position) {
	        return items.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	    @Override
	    public View getView(final int position, View view, ViewGroup parent) {
	        
	        // A recycled row may still carry the first-row or last-row padding or the highlight
	        // background, so the top and bottom padding are zeroed and the default background
	        // restored. The inner padding is saved and put back because setBackgroundResource can
	        // replace it with the drawable's padding.
	        if (view != null) {
	            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
	            View itemLayout = view.findViewById(R.id.item_parent_ly);
	            int paddingLeft = itemLayout.getPaddingLeft();
	            int paddingTop = itemLayout.getPaddingTop();
	            int paddingRight = itemLayout.getPaddingRight();
	            int paddingBottom = itemLayout.getPaddingBottom();
	            itemLayout.setBackgroundResource(R.drawable.poilist_item_bg);
                itemLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        }
	        
	        HashMap<String, Object> groupItem = items.get(position);
	        ViewHolder holder = null;
	        if (view == null) {
	            view = (LinearLayout) View.inflate(this.context, R.layout.navresult_cross_bus_bus_list_items, null);
	            holder = new ViewHolder();
	            holder.titleView = (TextView) view.findViewById(R.id.ItemTitle);
	            holder.priceHintView = (TextView) view.findViewById(R.id.item_price_hint);
	            holder.priceView = (TextView) view.findViewById(R.id.item_price);
	            holder.startView = (TextView) view.findViewById(R.id.item_start);
	            holder.arriveView = (TextView) view.findViewById(R.id.item_arrive);
	            holder.timeView = (TextView) view.findViewById(R.id.item_time);
	            holder.distanceView = (TextView) view.findViewById(R.id.item_distance);
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }
	        
            // The row icon is the aircraft only when strategyType is 1; any other value shows the
            // train.
            Drawable drawable = null;
            if(strategyType == 0){
            	drawable = getResources().getDrawable(R.drawable.route_detail_train);
            } else if(strategyType == 1){
            	drawable = getResources().getDrawable(R.drawable.route_detail_aircraft);
            } else{
            	drawable = getResources().getDrawable(R.drawable.route_detail_train);
            }
            String startTime = (String) groupItem.get("start_time");
            // The suffix comes from a fresh getBusCtype() call, not from strategyType: 1 gives
            // "起飞", anything else gives "出发".
            if (RouteUtils.getBusCtype() == 1) {
            	startTime = String.valueOf(RouteUtils.formatTimeText(startTime)) + "起飞";
			} else {
				startTime = String.valueOf(RouteUtils.formatTimeText(startTime)) + "出发";
			}
            String endTime = (String) groupItem.get("end_time");
            endTime = "预计" + RouteUtils.formatTimeText(endTime) + "到达";
            
            String price = (String) groupItem.get("price");
            String discount = (String) groupItem.get("discount");
            // "10" or an empty discount shows no discount. Example: price "120" with discount "8"
            // gives "¥120(8折)", and with "10" it gives "¥120". discount must not be null, because
            // equalsIgnoreCase is called on it.
            if(discount.equalsIgnoreCase("10")||discount.equalsIgnoreCase("")){
	         	   discount = "";
	            }else{
	         	   discount = "(" + discount + "折)";
	            }
            price = "¥"+price + discount ;
	
            // ItemTime and ItemDistance must be Integer values, since they are unboxed.
            int time = (Integer) groupItem.get("ItemTime");
            String timeStr = StringFormatUtils.formatTimeString(time);
	
            int distance = (Integer) groupItem.get("ItemDistance");
            // Divides by 1000 and keeps one decimal: 123456 becomes "123.5公里".
            String distanceStr = String.format("%.1f公里", distance / 1000f);
	
	        // setCompoundDrawables needs explicit bounds, otherwise the icon has no size.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
	                drawable.getMinimumHeight());
	        holder.titleView.setCompoundDrawables(drawable, null, null, null);
	        holder.titleView.setText(Html.fromHtml((String) groupItem.get("ItemTitle")),
                    TextView.BufferType.SPANNABLE);
	        holder.priceHintView.setText("最低价");
	        holder.priceView.setText(price);
	        holder.startView.setText(startTime);
	        holder.arriveView.setText(endTime);
	        holder.timeView.setText(timeStr);
	        holder.distanceView.setText(distanceStr);
	        
	        // Highlights the row only when the map has an entry for the current strategy index and
	        // that entry equals this position.
	        if(selectedPositions.indexOfKey(BusStrategyUtils.strategyToIndex(
	                controller.getSearchParam().mBusStrategy)) > -1
	                && selectedPositions.get(BusStrategyUtils.strategyToIndex(
	                        controller.getSearchParam().mBusStrategy)) == position)  {
	            View itemLayout = view.findViewById(R.id.item_parent_ly);
                int paddingLeft = itemLayout.getPaddingLeft();
                int paddingTop = itemLayout.getPaddingTop();
                int paddingRight = itemLayout.getPaddingRight();
                int paddingBottom = itemLayout.getPaddingBottom();
                itemLayout.setBackgroundResource(R.drawable.icon_poilist_lv_item_bg_lastsolutions);
                itemLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        }
	        
	        // The first row is pushed down by crossBusTopView's height plus 8, and the last row
	        // gets a bottom padding of 18. A single row gets both, because the last-row call keeps
	        // the current top padding.
	        if(position ==0) {
    			view.setPadding(view.getPaddingLeft(), crossBusTopView.getHeight()+8, view.getPaddingRight(), 0);
	    	}
	    	if(position==(getCount()-1)){
	    		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 18);
	    	}
	
	        return view;
	    }
	}
	
	private class CrossBusItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long arg3) {
            // Positions past the end of the title list open the taxi page with argument 10
            // instead.
            if (position >= RouteSearchModel.getInstance().getTitleListItems().size()) {
                RouteUtils.launchTaxiPage(10);
            } else {
            	// Cleared first, so only one row per list is ever highlighted.
            	selectedPositions.clear();
            	selectedPositions.put(BusStrategyUtils.strategyToIndex(
	    					controller.getSearchParam().mBusStrategy), position);
            	// Logs "CrossCityBusListPG.trainCell" or "CrossCityBusListPG.planeCell" depending
            	// on the result type; other types are not logged.
            	if (RouteUtils.getBusCtype() == 0) {
            		ControlLogStatistics.getInstance().addLog(
							getPageLogTag() + "." + "trainCell");
				} else if (RouteUtils.getBusCtype() == 1) {
					ControlLogStatistics.getInstance().addLog(
							getPageLogTag() + "." + "planeCell");
				}
            	
                // The bundle stays empty; the detail page gets the row index and search parameters
                // through the RouteSearchModel singleton.
                Bundle bundle = new Bundle();
                RouteSearchModel.getInstance().setBusIndex(position);
                RouteSearchModel.getInstance().setRouteSearchParam(
                		controller.getSearchParam());
                TaskManagerFactory.getTaskManager().navigateTo(context,
                		RouteResultBusCityCrossDetailPage.class.getName(), bundle);
            }
        }
    }

    @Override
    public void onTimeSet(String day, String hour, String min)
    {
    	timeDialog.dismiss();
        HashMap<String,Object> sugLogInfo = new HashMap<String, Object>();
        // Any previous sugLog is replaced with an empty map.
        controller.getSearchParam().sugLog = sugLogInfo;
        // Parsed by date4j from "day hour:min", so day must be in a form DateTime accepts.
        DateTime d = new DateTime(day + " " + hour + ":" + min);
        // 显示选中的日期
        timeText.setText(d.format("M月D日") + " 出发");
        BufferedLogger.logMessage("--zhangsan--RouteResultCityCrossBusPage--day"+day);
        BufferedLogger.logMessage("--zhangsan--RouteResultCityCrossBusPage--timeText" + timeText.getText());
        
        // The raw day string is passed to the controller before the search.
        controller.setCrossCityDate(day);
        searchRoute();
    }

    @Override
    public void onTimeCancel(String day, String hour, String min)
    {
		// Cancelling only closes the dialog; the date and the search stay as they were.
		timeDialog.dismiss();
    }
    
    /**
     * EventBus calls this on the main thread; code 1020 opens or closes the preference panel, and
     * other codes are ignored.
     */
    public void onEventMainThread(RouteEvent msg) {
        int msgId = msg.code;
        switch (msgId) {
        case 1020:
        	RouteResultCityCrossBusPage.this.togglePreferences();
            break;
        default:
            break;
        }
    }
    
    /**
	 * 检查输入合法性
	 */
	private int checkInputs() {
		// check startName
		if (TextUtils.isEmpty(controller.getStartName())) {
			return -1;
		}
		else if (controller.isMyLocation(context, controller.getStartName())) {
			if(!"Favorite".equalsIgnoreCase(controller.getSearchParam().mStartNode.source)){
				fillLocation(1);
				if (!controller.canSearchCrossCity()) {
					return -4;
				}
			}
		}
		// check endName
		if (TextUtils.isEmpty(controller.getEndName())) {
			return -2;
		}
		else if (controller.isMyLocation(context, controller.getEndName())) {
			if(!"Favorite".equalsIgnoreCase(controller.getSearchParam().mEndNode.source)){
				fillLocation(2);
				if (!controller.canSearchCrossCity()) {
					return -4;
				}			
			}
		}

		// check cityId, get current city id
		controller.setCityId(RouteUtils.getMapCenterCityId());
		if (RouteUtils.getMapCenterCityId() <= 0) {
			return -3;
		}
		if (controller.getSearchParam().mStartCityId <= 0) {
			controller.getSearchParam().mStartCityId = RouteUtils.getMapCenterCityId();
		}
		if (controller.getSearchParam().mEndCityId <= 0) {
			controller.getSearchParam().mEndCityId = RouteUtils.getMapCenterCityId();
		}

		// check mapLevel
		if (!MapLevelUtils.isValidLevel(controller.getSearchParam().mMapLevel)) {
			controller.getSearchParam().mMapLevel = MapLevelUtils
					.isValidLevel(RouteUtils.getMapLevel()) ? RouteUtils
					.getMapLevel() : 13;
		}

		// check cross city bus strategy
		if (controller.getSearchParam().mCrossCityBusStrategy < 3
				|| controller.getSearchParam().mCrossCityBusStrategy > 8) {
			controller.getSearchParam().mCrossCityBusStrategy = 5;
		}
		BusStrategyUtils.normalizeStrategy(controller.getSearchParam().mBusStrategy);

		// check driving strategy
		if (controller.getSearchParam().mCarStrategy < 0
				|| controller.getSearchParam().mCarStrategy > 2) {
			controller.getSearchParam().mCarStrategy = 0;
		}

		return 0;
	}
	
	/**
	 * State 1 fills the start and state 2 the end; any other value changes nothing. The result is
	 * true in every case.
	 */
	private boolean fillLocation(int state) {
        switch (state) {
        case 1:
            controller.setStartAsMyLocation(context);
            break;
        case 2:
            controller.setEndAsMyLocation(context);
            break;
        default:
            break;
        }
        return true;
    }
	
	@Override
    public String getPageLogTag() {
        return "CrossCityBusListPG";
    }
}
