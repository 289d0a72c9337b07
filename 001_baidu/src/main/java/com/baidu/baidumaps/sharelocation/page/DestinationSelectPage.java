/*
 * Page for choosing a destination by typing with live suggestions, tapping a suggestion or history
 * row, picking a point on the map, choosing a favourite or using voice search, with
 * DestinationSearcher doing the searches and dialogs. Each text change runs afterTextChanged,
 * which rebuilds the list and may start a suggestion request; the answer returns through update(),
 * registered with SearchResolver and UserCenterDataManager between onResume and onPause. Map and
 * favourite picks and applyDestination end in returnDestination, which stores the place in
 * destinationBundle and, by the action read from the arguments, goes back or on to AddFriendPage.
 */
package com.baidu.baidumaps.sharelocation.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.personalcenter.UserCenterDataManager;
import com.baidu.baidumaps.sharelocation.adapter.SuggestionListAdapter;
import com.baidu.baidumaps.sharelocation.controller.DestinationSearcher;
import com.baidu.baidumaps.sharelocation.object.DestinationInfo;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class DestinationSelectPage extends ShareLoactionBasePage implements Observer{

	private EditText searchInput;
	private ImageButton deleteButton;
	private ProgressBar progressBar;
	private ListView suggestionList;
	private DestinationSearcher controller;
	private LinearLayout historyLayout;
	private Button voiceButton;
	private Button mapSelectButton;
	private Button favoriteButton;
	private Button searchButton;
	private SuggestionListAdapter suggestionAdapter;
	/**
	 * Rows built by the controller for the current text, keyed by ItemTitle and ItemText;
	 * ItemClickHandler indexes this same list, so it is replaced together with the adapter in
	 * refreshSuggestions.
	 */
	private ArrayList<HashMap<String,Object>> suggestions;

  	/**
  	 * Bundle passed on once a destination is chosen; null until readArguments sets it or
  	 * returnDestination creates an empty one.
  	 */
  	private Bundle destinationBundle;
	/**
	 * When false, the next afterTextChanged skips its suggestion request and sets this back to
	 * true; it is cleared just before text or a destination is set by code.
	 */
	private boolean suggestEnabled = true;
	private ClickHandler clickHandler = new ClickHandler();	
	private ItemClickHandler itemClickHandler = new ItemClickHandler();
	/**
	 * Empty by default, which matches neither action checked in returnDestination, so a
	 * destination is then stored but the page does not navigate.
	 */
	private String action="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nsdk_layout_cruise_map_layout, null, false);
	}


	/**
	 * Arguments are read first so action is known, and the controller is built before initViews
	 * because initViews ends in refreshSuggestions, which calls the controller.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			readArguments(bundle);
		}
		
 		initController();
		initViews(view);
		StatisticsManager.getInstance().addLog("des_show");
	}
	
 	/**
 	 * When isNavigateBack() is true the arguments are ignored and action and destinationBundle
 	 * keep their earlier values; otherwise a nested destination bundle is used if present, else a
 	 * copy of all arguments, so a flat bundle's keys travel on with the chosen destination.
 	 */
 	private void readArguments(Bundle bundle)
	{
  		if(bundle != null)
		{
			boolean navigateBack = isNavigateBack();
			if (!navigateBack)
			{
				String act = bundle.getString("tagAction");
				if (!TextUtils.isEmpty(act))
				{
					action = act;
				}
  				// The ended sharing's page sends its friends flat, beside the action.
  				destinationBundle = bundle.containsKey("com.baidu.BaiduMap.DESTINATION_SELECT_BUNDLE")
  						? bundle.getBundle("com.baidu.BaiduMap.DESTINATION_SELECT_BUNDLE") : new Bundle(bundle);
 		   }
		}
	}

	/**
	 * Request codes 1 and 2 are the ones ClickHandler passes for map picking and favourites. A
	 * null intent is ignored without calling super; other codes build no destination but still
	 * reach super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(data != null)
		{
			DestinationInfo destinationInfo = new DestinationInfo();
			switch(requestCode)
			{
				// point picked on the map
				case 1:
					destinationInfo.keyword = getString(com.baidu.BaiduMap.customGear.R.string.nav_text_maplocation);
					destinationInfo.address = "";
					// Missing ptx or pty extras default to 0.
					destinationInfo.pt = new Point(data.getIntExtra("ptx", 0), data.getIntExtra("pty", 0));
					// Stays false until the next text change, which then skips its suggestion
					// request.
					suggestEnabled = false;
					returnDestination(destinationInfo);
					break;
				// place picked from favorites
				case 2:
					Bundle returnBundle = data.getBundleExtra("com.baidu.BaiduMap.NEARBY_BUNDLE");
					if (returnBundle != null)
					{
						destinationInfo.keyword = returnBundle.getString("NearByName");
						destinationInfo.address = returnBundle.getString("poi_addr");
						destinationInfo.pt = new Point(returnBundle.getInt("CenterPtX", 0), returnBundle.getInt("CenterPtY", 0));
						suggestEnabled = false;
						returnDestination(destinationInfo);
					}
					else
					{
						// Without the favourites bundle the method returns before
						// super.onActivityResult is called.
						return;
					}
					break;
				
			}

			super.onActivityResult(requestCode, resultCode,data);
		}
	}

	/**
	 * Registers for user-center and search notifications that drive update(); onPause removes both
	 * registrations.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UserCenterDataManager.getInstance().addObserver(this);
		SearchResolver.getInstance().regSearchModel(this);
	}

	@Override
	public void onPause() {
		UserCenterDataManager.getInstance().deleteObserver(this);
		SearchResolver.getInstance().unRegSearchModel(this);
		super.onPause();
	}

	/**
	 * Dismisses any controller dialog before the base teardown, then releases the voice search
	 * tool.
	 */
	@Override
	public void onDestroy() {
		controller.dismissDialog();
		super.onDestroy();
		VoiceSearchTool.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Every notification first hides the controller's search progress, and data must be an Integer
	 * code. From UserCenterDataManager, 10 shows the common places and 2000 shows the text for its
	 * current error code; from SearchModel, 13 fetches the suggestion result and rebuilds the
	 * list. Other codes do nothing more.
	 */
	@Override
	public void update(Observable observable, Object data) {
		controller.hideSearchProgress();
		if (observable instanceof UserCenterDataManager) {
			UserCenterDataManager model = (UserCenterDataManager) observable;

			Integer position = (Integer) data;
			switch (position) {
				case 10:
					controller.showCommonPlaces(model.getCommonPlaceData());
					break;
				case 2000:
					showSearchError(UserCenterDataManager.getInstance()
							.getErrorCode());
					break;
			}
		}
		else if (observable instanceof SearchModel) {
			Integer position = (Integer)data;
			// A search answer ends the spinner started in afterTextChanged, and the delete button
			// returns whenever the box holds any character.
			progressBar.setVisibility(View.GONE);
			if (searchInput.getText().toString().length() > 0) {
				deleteButton.setVisibility(View.VISIBLE);
			}
			else {
				deleteButton.setVisibility(View.GONE);
			}
			switch (position) {
				// suggestion result
				case 13:
					SugResult sugResult = (SugResult) SearchResolver.getInstance().querySearchResult(position, 1);
					refreshSuggestions(sugResult);
					break;
			}

		}
	}

	/**
	 * Entry for choosing a destination from outside the page; suggestEnabled is cleared as for map
	 * and favourite picks before returnDestination runs.
	 */
	public void applyDestination(DestinationInfo destinationInfo){
		suggestEnabled = false;
    	returnDestination(destinationInfo);
	}
	
	/**
	 * The controller is built only while the activity exists and is not finishing; otherwise it
	 * stays null.
	 */
	private void initController()
	{
		FragmentActivity activity=getActivity();
		if(activity!=null && !activity.isFinishing())
		{
			controller = new DestinationSearcher(activity, this);
		}
	}
	
	private void initViews(View v) {
		((Button) v.findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_left)).setOnClickListener(clickHandler);
		((TextView) v.findViewById(com.baidu.BaiduMap.customGear.R.id.title)).setText("设置目的地");
		((Button) v.findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_right)).setVisibility(View.GONE);

		searchInput = (EditText) v.findViewById(com.baidu.BaiduMap.customGear.R.id.edittext_destination_search);
		// Cleared before the watcher is attached, so this setText does not run afterTextChanged.
		searchInput.setText("");
		searchInput.addTextChangedListener(createTextWatcher());
		
		progressBar = (ProgressBar) v.findViewById(com.baidu.BaiduMap.customGear.R.id.progressbar_destination_search);
		progressBar.setVisibility(View.GONE);

		deleteButton = (ImageButton) v.findViewById(com.baidu.BaiduMap.customGear.R.id.delete_destination_search);
		deleteButton.setOnClickListener(clickHandler);
		deleteButton.setVisibility(View.GONE);
		
		historyLayout = (LinearLayout)v.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_group_destination);
		
		voiceButton = (Button) v.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_destination_voice);
		voiceButton.setOnClickListener(clickHandler);
		// Voice search is offered only when DialogStyleDefaults.isThemeCommProgressDlg reports
		// true for the application.
		if(DialogStyleDefaults.isThemeCommProgressDlg(BaiduMapApplication.getInstance())){
			voiceButton.setVisibility(View.VISIBLE);
		}else{
			voiceButton.setVisibility(View.GONE);
		}
		mapSelectButton = (Button) v.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_destination_mapselect);
		mapSelectButton.setOnClickListener(clickHandler);
		
		favoriteButton = (Button) v.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_destination_favorite);
		favoriteButton.setOnClickListener(clickHandler);
		
		suggestionList = (ListView) v.findViewById(com.baidu.BaiduMap.customGear.R.id.listview_destination_search);
		searchButton = (Button) v.findViewById(com.baidu.BaiduMap.customGear.R.id.search);
		searchButton.setOnClickListener(clickHandler);
		// Fills the list from the empty input with no server result, which needs controller and
		// suggestionList already set.
		refreshSuggestions(null);
	}
	
	/**
	 * Turns an error code into text through SearchResolver and lets the controller display it.
	 */
	private void showSearchError(int error) {
		String buf = SearchResolver.getInstance().getSearchErrorInfo(error);
		controller.showError(buf);
	}
	
	/**
	 * A null destination does nothing. Otherwise the choice is logged and stored under
	 * destination_info, then the action picks the route: for modify, the caller's tagRequest (0
	 * when absent) is copied in and the page goes back with the bundle; for a new activity, the
	 * bundle is nested under the add-friend key and AddFriendPage opens; any other action leaves
	 * the page where it is.
	 */
	private void returnDestination(DestinationInfo destination)
	{
		if(destination != null )
		{
			StatisticsManager.getInstance().addLog("des_set_suc");
			if(destinationBundle == null)
			{
				destinationBundle = new Bundle();
			}
		
			destinationBundle.putParcelable("destination_info",destination);
			
			if ("com.baidu.BaiduMap.DS_ACTION_MODIFY_DESTINATION".equals(action))
			{
				Bundle activeBundle=getArguments();
				if (activeBundle!=null)
				{
					int requestCode = activeBundle.getInt("tagRequest");
					destinationBundle.putInt("tagRequest",requestCode);
				}
				getTask().goBack(destinationBundle);
			}
			else if ("com.baidu.BaiduMap.DS_ACTION_NEW_ACTIVITY".equals(action))
			{
				FragmentActivity activity=getActivity();
				// Navigation is skipped when the activity is gone or finishing.
				if(activity!=null && !activity.isFinishing())
				{
					Bundle aBundle = new Bundle();
					aBundle.putBundle("com.baidu.BaiduMap.ADDFREIND_BUNDLE", destinationBundle);
					TaskManagerFactory.getTaskManager().navigateTo(activity, AddFriendPage.class.getName(), aBundle);
				}
			}
		}
	}
	
	/**
	 * Rebuilds rows from the current input text plus an optional SugResult, null passing no server
	 * result. A new adapter is made on each call and suggestions is replaced with it, keeping
	 * positions seen by ItemClickHandler in line with the rows shown.
	 */
	private void refreshSuggestions(SugResult suggestionResult) {
		suggestions = controller.buildSearchSuggestions(searchInput.getText().toString(), suggestionResult);
		suggestionAdapter = new SuggestionListAdapter(BaiduMapApplication.getInstance(), suggestions, com.baidu.BaiduMap.customGear.R.layout.list_items_sug,
				new String[] { "ItemTitle", "ItemText" },
				new int[] { com.baidu.BaiduMap.customGear.R.id.ItemTitle, com.baidu.BaiduMap.customGear.R.id.ItemText });
		suggestionAdapter.setContext(BaiduMapApplication.getInstance());
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(itemClickHandler);
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	private TextWatcher createTextWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String searchInputText = s.toString();
				// The list is rebuilt from the new text at once, before any server answer arrives.
				refreshSuggestions(null);
				if(searchInputText != null && searchInputText.trim().length() > 0 )
				{
					historyLayout.setVisibility(View.GONE);
					// Short-circuit order: when suggestEnabled is false, neither the network check
					// nor suggestSearch runs. Example: a history row click sets the flag false and
					// then sets the text, so this branch runs once, restores the flag and shows
					// the delete button instead of a spinner.
					if(!suggestEnabled || 
							!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())
							||!controller.suggestSearch(searchInputText))
					{
						suggestEnabled = true;
						progressBar.setVisibility(View.GONE);
						deleteButton.setVisibility(View.VISIBLE);
					}
					else
					{
						// A request is in flight; update() hides the spinner when the suggestion
						// result arrives.
						progressBar.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.GONE);
					}
				}
				else
				{
					// Empty or whitespace-only text hides both controls and shows the history
					// buttons again.
					progressBar.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					historyLayout.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Routes the page's buttons by view id; request codes 1 and 2 here must match the cases in
	 * onActivityResult.
	 */
	private final class ClickHandler implements View.OnClickListener {


		@Override
		public void onClick(View view) {

			switch (view.getId()) {


				case com.baidu.BaiduMap.customGear.R.id.btn_destination_voice:
					StatisticsManager.getInstance().addLog("des_vsearch");
					controller.startVoiceSearch(voiceButton);
					break;
				case com.baidu.BaiduMap.customGear.R.id.btn_destination_mapselect:
					StatisticsManager.getInstance().addLog("des_mapchoose");
					Intent intent = controller.createPickPointIntent();
					startActivityForResult(intent, 1);
					break;
				case com.baidu.BaiduMap.customGear.R.id.btn_destination_favorite:
					StatisticsManager.getInstance().addLog("des_fav");
					intent = controller.createFavSelectIntent();
					startActivityForResult(intent, 2);
					break;
				case com.baidu.BaiduMap.customGear.R.id.title_btn_left:
					getTask().goBack();
					break;
				case com.baidu.BaiduMap.customGear.R.id.search:
					StatisticsManager.getInstance().addLog("des_search");
					// The progress dialog is shown only when searchPoi reports true; update()
					// hides it on the next notification.
					if (controller.searchPoi(searchInput.getText().toString()))
					{
						controller.showSearchProgress();
					}
					break;
				case com.baidu.BaiduMap.customGear.R.id.delete_destination_search:
					// Clearing the text runs afterTextChanged, which hides the spinner and delete
					// button and shows history.
					searchInput.setText("");
					break;
				default:
					return;

			}

		}

	}

	/**
	 * position is checked against suggestions, so a click past its end leaves the title null and
	 * does nothing.
	 */
	private final class ItemClickHandler implements android.widget.AdapterView.OnItemClickListener
	{	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String ItemTitle = null;
			if(suggestions.size() > position)
			{
		    	ItemTitle = (String) suggestions.get(position).get("ItemTitle");
			}
	    	if (ItemTitle != null && ItemTitle.trim().length() > 0) {
	    		// Titles may hold HTML markup; it is stripped and trimmed before comparing and
	    		// searching.
	    		ItemTitle = Html.fromHtml(ItemTitle).toString().trim();
	    		// The delete-history row clears history and rebuilds the list when
	    		// clearSearchHistory returns true; any other row becomes the search text and
	    		// starts a POI search.
	    		if(ItemTitle.equals(getResources().getString(com.baidu.BaiduMap.customGear.R.string.sharelocation_delete_history))){
					if(controller.clearSearchHistory())
					{
						refreshSuggestions(null);
					}
		    	} else {
					// Cleared before setText so the afterTextChanged it triggers does not request
					// suggestions for a title already chosen.
					suggestEnabled = false;
		    		searchInput.setText(ItemTitle);
			    	searchInput.setSelection(ItemTitle.length());
					if (controller.searchPoi(ItemTitle))
					{
						controller.showSearchProgress();
					}
					StatisticsManager.getInstance().addLog("des_history");
		    	}
		    }
		}
	}

}
