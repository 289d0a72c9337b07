/*
 * A filter bar for a place-search result list. Three buttons open drop-down panels for scope (a
 * nearby distance or a business district), category and sort order, and a pick in any panel reruns
 * the search at once with the new filter. All selection and search state lives in a
 * caller-supplied StateHolder: the current result, the search bundle, and four copies of each
 * selection index. initPlaceFilterUI finds the views and wires the buttons and menu callbacks,
 * then updateUI enables or disables each button from the place configuration. Menu callbacks store
 * the pick and call checkChooserUpdated, which turns indices into values, builds the extra
 * parameters and calls a search API that reports through the supplied callback.
 */
package com.baidu.mapframework.place.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComNewSearchApi;
import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.mapframework.common.beans.BusinessCircleEvent;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.businesscircle.BusinessCircleModel;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.HierPlace;
import com.baidu.mapframework.place.PlaceCfgInterface;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * No constructor creates mStateHolder, so it must be assigned from outside before
 * initPlaceFilterUI, updateUI or any method that reads selection state. Until then those methods
 * throw, or return false where they catch exceptions.
 */
public class ComPlaceFilter extends RelativeLayout {
	FragmentActivity mContext;
	LayoutInflater inflater;

	private NewSearchCallback mSearchCallBack;

	/**
	 * When spinnerFilterType equals this key, checkChooserUpdated handles category picks
	 * differently: headings and brand entries keep the original keyword instead of replacing it.
	 */
	public static final String HOTEL_TYPE_NAME = "hotel";
	/**
	 * When the source passed to a constructor equals this value, click statistics get extra hotel
	 * tags.
	 */
	public static final String HOTEL_PLUGIN = "plugin_hotel";

	public static final boolean USER_LOG = true;

	/**
	 * Labels for the menus and buttons. The type menu's first group and its only child always use
	 * the two 全部 strings, and a button with no active choice shows the matching 类别, 范围 or 排序
	 * label.
	 */
	public static final String STRING_TOTAL_TYPE = "全部类别";
	public static final String STRING_TOTAL = "全部";
	public static final String STRING_FILTER_TYPE = "类别";
	public static final String STRING_FILTER_SCOPE = "范围";
	public static final String STRING_FILTER_SORT = "排序";

	/**
	 * Name of the first scope group. It is added ahead of the business districts only when the
	 * distance filter is enabled, and when it is present the district positions shift by one.
	 */
	public static final String STRING_NEARBY = "附近";
	/**
	 * Hotel category values that stand for group headings rather than a concrete subtype; picking
	 * one keeps the original keyword.
	 */
	public static final String HOTEL_SUBTYPE_VALUE = "类型";
	public static final String HOTEL_BRANDTYPE_VALUE = "品牌";

	public static final String AREA_SEARCH = "area";

	public static final String ONE_SEARCH = "one";

	/**
	 * ARGB colours for button text; the disabled colour keeps the normal RGB at roughly half
	 * alpha.
	 */
	public static final int COLOR_NORMAL = 0xff333333;
	public static final int COLOR_PRESSED = 0xff3a77e3;
	public static final int COLOR_DISABLED = 0x7f333333;
	public static final int DOWN_ARROW_NORMAL = R.drawable.icon_poilist_down_arrow;
	public static final int DOWN_ARROW_SELECTED = R.drawable.icon_poilist_down_arrow_select;

	/**
	 * Stored as each filter button's view tag and compared by identity. toNormalState and
	 * toPressedState will not touch a button tagged button_disabled, so a button must be moved to
	 * button_init before it can leave the disabled state.
	 */
	private static enum Button_Status {
		button_init, button_normal, button_pressed, button_disabled,
	}

	/**
	 * Selects which of the three drop-down panels inflateAndShowDialog toggles.
	 */
	private static enum View_Type {
		distance_dlg, type_dlg, order_dlg
	}

	/**
	 * Initial group and child selections handed to the menus when a panel is first built.
	 * FILTER_MENU_INVALID_INDEX is passed as the scope menu's child index when the distance filter
	 * is off.
	 */
	public static int FILTER_MENU_SCOPE_GROUP_INDEX = 0;
	public static int FILTER_MENU_SCOPE_CHILD_INDEX = 0;
	public static int FILTER_MENU_TYPE_GROUP_INDEX = 0;
	public static int FILTER_MENU_TYPE_CHILD_INDEX = 0;
	public static int FILTER_MENU_SORT_INDEX = 0;
	public static int FILTER_MENU_INVALID_INDEX = -1;

	/**
	 * 筛选类别
	 * 
	 */
	public enum Filter_Option {
		filter_none, filter_distance, filter_type, filter_order,
	}
	/**
	 * Set by a menu callback just before checkChooserUpdated, so that only the menu that triggered
	 * the search adds its da_src entry to the parameters. checkChooserUpdated clears each flag
	 * once it has used it.
	 */
	private boolean isTypeFilterBtn = false;
	private boolean isScopeFilterBtn = false;
	private boolean isSortFilterBtn = false;

	/**
	 * Shared selection and search state. The caller owns it and fills it before the filter bar is
	 * initialised.
	 */
	public static class StateHolder {
		/**
		 * Search mode code. 11 sends a one-search or force search bounded by the saved map
		 * rectangle, and 21 sends an area search with a radius. When it is 11, sort labels and
		 * values come from the global sort lists.
		 */
		public int resultType;
		public PoiResult poiResult;
		public int centerX;
		public int centerY;
		public int curCount;
		public String curKey;
		public String curDistanceValue;
		public String curTypeValue;
		public String curOrderValue;
		public String curRuleValue;
		public boolean isToMap;
		public boolean isNearBySearch;
		public boolean isForceSearch;
		public boolean isAccShowed;
		public boolean isAccFlags;
		public int orgCenterX;
		public int orgCenterY;
		public int totalPoi;
		public int pageIndex;

		public String originKey;
		public int poiIndex;
		public int radius;

		public String[] errorCorrection;

		/**
		 * Each selection has four copies. tmp is the pick being searched with, tmp2 keeps that
		 * pick after tmp is rolled back, old is the last committed pick, and cur is what the
		 * button labels show. A pick writes tmp and tmp2, then checkChooserUpdated searches and
		 * resets tmp to old. updateChooserIndex copies tmp2 into all four copies, and
		 * resetChooserIndex2 drops a pending pick by copying old into tmp2.
		 */
		public int curDistanceIndex;
		public int oldDistanceIndex;
		public int tmpDistanceIndex2;
		public int tmpDistanceIndex;

		public int curTypeIndex;
		public int oldTypeIndex;
		public int tmpTypeIndex2;
		public int tmpTypeIndex;

		public int curSortIndex;
		public int oldSortIndex;
		public int tmpSortIndex2;
		public int tmpSortIndex;

		/**
		 * Category pick as group and child positions in the type menu. Group 0 is the
		 * all-categories entry, and child 0 means the whole group.
		 */
		public int curTypeOneLevelIndex;
		public int oldTypeOneLevelIndex;
		public int tmpTypeOneLevelIndex2;
		public int tmpTypeOneLevelIndex;
		public int curTypeTwoLevelIndex;
		public int oldTypeTwoLevelIndex;
		public int tmpTypeTwoLevelIndex2;
		public int tmpTypeTwoLevelIndex;

		/**
		 * Scope pick as group and child positions in the scope menu. When the distance filter is
		 * enabled, group 0 is the nearby distance list and district groups start at 1.
		 */
		public int curScopeOneLevelIndex;
		public int oldScopeOneLevelIndex;
		public int tmpScopeOneLevelIndex2;
		public int tmpScopeOneLevelIndex;
		public int curScopeTwoLevelIndex;
		public int oldScopeTwoLevelIndex;
		public int tmpScopeTwoLevelIndex2;
		public int tmpScopeTwoLevelIndex;

		/**
		 * searchBundle holds the parameters of the search that produced the current result.
		 * tmpBundle is rebuilt from a clone of it on every filter pick and then receives the new
		 * key, page and parameters.
		 */
		public Bundle tmpBundle;
		public Bundle searchBundle;

		public boolean isMapBoundSearch;
		public String placeType;
		/**
		 * Key of the place configuration that supplies menu names and values. updateSpinnerShow
		 * sets it to the place type when the configuration knows that type, otherwise to
		 * "none_place".
		 */
		public String spinnerFilterType;
		public boolean isHasSpinnerFilter;
		/**
		 * True only when the result's filter-show flag is 0. When it is false, the type, sort and
		 * scope buttons are all disabled.
		 */
		public boolean isEnableSpinnerFilter = true;

		public String strNearbyType = "";
		public int locX;
		public int locY;
		public String searchFrom = "";
		public String bussinessId;
		public String bussinessType;

		/**
		 * Menu data built by parseDataForTypeSelectMenu and parseDataForScopeSelectMenu; each
		 * child list lines up by position with its group.
		 */
		public ArrayList<String> mTypeGroupList;
		public ArrayList<ArrayList<String>> mTypeChildList;
		public ArrayList<String> mScopeGroupList;
		public ArrayList<ArrayList<String>> mScopeChildList;
	}

	public StateHolder mStateHolder;
	/**
	 * Host frame for whichever drop-down panel is open. It is made visible when a button is tapped
	 * and hidden along with the panels.
	 */
	private FrameLayout mPoilistContainer;
	private LinearLayout mSpinnerFilter;
	/**
	 * Source tag from the three- and four-argument constructors, compared with HOTEL_PLUGIN for
	 * statistics.
	 */
	private String mCompomnetFromType = "";
	/**
	 * Passed to ComAPIManager to choose the search API instance used for every search this bar
	 * sends.
	 */
	private String mComId = "";

	private Button mDistanceButton;
	private Button mTypeButton;
	private Button mOrderButton;

	private View mDistanceView = null;
	private View mTypeView = null;
	private View mOrderView = null;

	/**
	 * Created in initFilterCallBack. The scope and type menus share one interface type but get
	 * different handlers.
	 */
	private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface mScopeSelMenuOnClickInterface;
	private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface mTypeSelMenuOnClickInterface;
	private PoilistOrderSelectMenu.OrderSelMenuOnClickInterface mOrderSelMenuOnClickInterface;

	/**
	 * Opening a panel hides the other two, so at most one of these is true after
	 * inflateAndShowDialog. isPlaceFilterShow and the button-state refreshes read them.
	 */
	private Boolean mDisDlgShowing = false;
	private Boolean mTypeDlgShowing = false;
	private Boolean mOrderDlgShowing = false;

	/**
	 * The context is cast to FragmentActivity, so any other Context type throws
	 * ClassCastException. The filter layout is inflated into this view right away; its child views
	 * are looked up later by initPlaceFilterUI.
	 */
	public ComPlaceFilter(Context context, NewSearchCallback searchCallBack) {
		super(context);
		mSearchCallBack = searchCallBack;
		mContext = (FragmentActivity) context;
		inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.place_filter, this);
	}

	public ComPlaceFilter(Context context, NewSearchCallback searchCallBack,
			String srcFrom) {
		super(context);
		mCompomnetFromType = srcFrom;
		mSearchCallBack = searchCallBack;
		mContext = (FragmentActivity) context;
		inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.place_filter, this);
	}

	public ComPlaceFilter(Context context, NewSearchCallback searchCallBack,
			String srcFrom, String comId) {
		super(context);
		mCompomnetFromType = srcFrom;
		mComId = comId;
		mSearchCallBack = searchCallBack;
		mContext = (FragmentActivity) context;
		inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.place_filter, this);
	}

	/**
	 * Attached to the background areas around each panel, so a tap outside the menu closes it.
	 */
	private View.OnClickListener mHideFilterViewsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideFilterViews();
		}
	};

	/**
	 * Hides the container and the first open panel it finds, checking distance, then type, then
	 * order. It then returns all three buttons to normal, which redraws their labels from the
	 * committed selections. It returns true on every path that does not throw, including when
	 * nothing was open.
	 */
	public boolean hideFilterViews() {
		boolean ret = false;
		try {
			mPoilistContainer.setVisibility(View.GONE);
			if (mDistanceView != null && mDisDlgShowing) {
				mDistanceView.setVisibility(View.GONE);
				mDisDlgShowing = false;
				changeButtonState(mDistanceButton, Button_Status.button_normal);
				changeButtonState(mTypeButton, Button_Status.button_normal);
				changeButtonState(mOrderButton, Button_Status.button_normal);
				ret = true;
			} else if (mTypeView != null && mTypeDlgShowing) {
				mTypeView.setVisibility(View.GONE);
				mTypeDlgShowing = false;
				changeButtonState(mTypeButton, Button_Status.button_normal);
				changeButtonState(mDistanceButton, Button_Status.button_normal);
				changeButtonState(mOrderButton, Button_Status.button_normal);
				ret = true;
			} else if (mOrderView != null && mOrderDlgShowing) {
				mOrderView.setVisibility(View.GONE);
				mOrderDlgShowing = false;
				changeButtonState(mOrderButton, Button_Status.button_normal);
				changeButtonState(mDistanceButton, Button_Status.button_normal);
				changeButtonState(mTypeButton, Button_Status.button_normal);
				ret = true;
			} else {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean isPlaceFilterShow() {
		return mDisDlgShowing || mTypeDlgShowing || mOrderDlgShowing;
	}

	public boolean isSpinnerFilterContainerShow() {
		if (mSpinnerFilter != null
				&& mSpinnerFilter.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	public void hideSpinnerFilterBtn() {
		if (isSpinnerFilterContainerShow()) {
			mSpinnerFilter.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 初始化筛选菜单成员
	 * 
	 * @return 成功与否标志
	 */
	public boolean initPlaceFilterUI() {
		boolean ret = false;
		try {
			// ensureUI must run first because updateUI writes to the button and container fields
			// that it fills. Any exception, such as one from a missing StateHolder, is caught and
			// reported as false.
			ensureUI();
			ret = updateUI();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * mSpinnerFilter is filled first because updateSperateLine uses it whenever a button changes
	 * to the normal, pressed or disabled state.
	 */
	private void ensureUI() {
		initFilterContainer();
		initFilterButtons();
		initFilterCallBack();
	}

	/**
	 * A business type, when present, takes precedence over the place type when choosing the
	 * configuration.
	 */
	public boolean updateUI() {
		boolean ret = true;
		if (!TextUtils.isEmpty(mStateHolder.bussinessType)) {
			ret = updateSpinnerShow(mStateHolder.bussinessType);
		} else {
			ret = updateSpinnerShow(mStateHolder.placeType);
		}
		return ret;
	}

	/**
	 * True only when none of the three filters has anything to offer, so the whole bar can be
	 * hidden. It expects a configuration to exist for spinnerFilterType; updateSpinnerShow checks
	 * this before calling.
	 */
	private boolean shouldDisableSpinnerFilter() {
		boolean emptyScope = false;
		boolean emptyType = false;
		boolean emptySort = false;

		PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(
				mStateHolder.spinnerFilterType);
		ArrayList<BusinessCircleModel> business = getBusinessData(mStateHolder.poiResult
				.getCurrentCity().getCode());
		// Scope counts as empty unless this is an area search (21) with distance names, or
		// business districts exist for the current city.
		if ((mStateHolder.resultType != 21 || pl.getDistanceNameList().size() == 0)
				&& (business == null || business.size() == 0)) {
			emptyScope = true;
		}

		// A null keyword or sort list does not count as empty here; only a list that is present
		// with zero entries does.
		List<HierPlace> nameList = pl.getKeywordNameList();
		if (nameList != null && nameList.size() == 0) {
			emptyType = true;
		}

		List<String> sortNameList = pl.getSortNameList();
		if (sortNameList != null && sortNameList.size() == 0) {
			emptySort = true;
		}
		return (emptyScope) && (emptyType) && (emptySort);
	}

	/**
	 * Chooses the configuration and hides the bar when there is none or when every filter is
	 * empty. Otherwise it shows the bar and enables or disables each button. Returns true when it
	 * finishes and false if anything throws.
	 */
	public boolean updateSpinnerShow(String placeType) {
		try {
			boolean ret = true;
			if (PlaceField.getInstance().containsPlace(placeType)) {
				mStateHolder.spinnerFilterType = placeType;
			} else {
				mStateHolder.spinnerFilterType = "none_place";
			}

			// isHasSpinnerFilter is set just above, so only a missing configuration takes the
			// hide-and-return branch below.
			mStateHolder.isHasSpinnerFilter = true;
			if (mStateHolder.poiResult.getPlaceInfo().getDFiltersShowFlag() == 0) {
				mStateHolder.isEnableSpinnerFilter = true;
			} else {
				mStateHolder.isEnableSpinnerFilter = false;
			}
			PlaceCfgInterface pl = PlaceField.getInstance()
					.getPlaceConfigByKey(mStateHolder.spinnerFilterType);
			if (!mStateHolder.isHasSpinnerFilter || pl == null) {
				mSpinnerFilter.setVisibility(View.GONE);
				return ret;
			}
			if (shouldDisableSpinnerFilter()) {
				mSpinnerFilter.setVisibility(View.GONE);
			} else {
				mSpinnerFilter.setVisibility(View.VISIBLE);

				// toInitState clears a disabled tag before the state refresh below. Without it,
				// toNormalState and toPressedState would leave a previously disabled button greyed
				// out.
				if (isScopeFilterEnabled(mStateHolder.poiResult
						.getCurrentCity().getCode())) {
					mDistanceButton.setEnabled(true);
					toInitState(mDistanceButton);
				} else {
					mDistanceButton.setEnabled(false);
					changeButtonState(mDistanceButton,
							Button_Status.button_disabled);
				}
				// type
				if (pl.getKeywordNameList().size() != 0
						&& mStateHolder.isEnableSpinnerFilter) {
					mTypeButton.setEnabled(true);
					toInitState(mTypeButton);
				} else {
					mTypeButton.setEnabled(false);
					changeButtonState(mTypeButton, Button_Status.button_disabled);
				}
				// sort
				if (pl.getSortNameList().size() != 0
						&& mStateHolder.isEnableSpinnerFilter) {
					mOrderButton.setEnabled(true);
					toInitState(mOrderButton);
				} else {
					mOrderButton.setEnabled(false);
					changeButtonState(mOrderButton,
							Button_Status.button_disabled);
				}
			}

			// Each enabled button is then set to pressed or normal, depending on whether its panel
			// is open, which also rewrites its label.
			if (mDistanceButton.getTag() != Button_Status.button_disabled) {
				if (mDisDlgShowing) {
					changeButtonState(mDistanceButton,
							Button_Status.button_pressed);
				} else {
					changeButtonState(mDistanceButton,
							Button_Status.button_normal);
				}
			}

			if (mTypeButton.getTag() != Button_Status.button_disabled) {
				if (mTypeDlgShowing) {
					changeButtonState(mTypeButton, Button_Status.button_pressed);
				} else {
					changeButtonState(mTypeButton, Button_Status.button_normal);
				}
			}

			if (mOrderButton.getTag() != Button_Status.button_disabled) {
				if (mOrderDlgShowing) {
					changeButtonState(mOrderButton,
							Button_Status.button_pressed);
				} else {
					changeButtonState(mOrderButton,
							Button_Status.button_normal);
				}
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Must run before any state change that redraws the separator, because updateSperateLine sets
	 * the background of mSpinnerFilter.
	 */
	private void initFilterContainer() {
		mPoilistContainer = (FrameLayout) findViewById(R.id.place_filter_container);
		mSpinnerFilter = (LinearLayout) findViewById(R.id.place_filter);
	}
	
	private void setSpecSrcParam(HashMap<String, Object> extParams) {

	}

	/**
	 * Adds the click marker to the search parameters. The hotel tags are added only when the bar
	 * was built with HOTEL_PLUGIN as its source.
	 */
	private void addChooserClickStatictics(HashMap<String, Object> extParams) {
		if( extParams != null) {
			extParams.put("da_act", "click");
			if (mCompomnetFromType != null
					&& HOTEL_PLUGIN.equals(mCompomnetFromType)) {
				extParams.put("da_trd", "hotel");
				extParams.put("da_model", mCompomnetFromType);
			}
		}
	}

	/**
	 * Runs after every menu pick. It turns the tmp indices into distance, category and sort values
	 * and chooses the search keyword. It then fills extParams with filter and statistics entries,
	 * rolls tmp back to old, sends a search for result types 11 and 21, and shows a progress
	 * dialog. It returns early, sending nothing and leaving the tmp indices untouched, when the
	 * keyword is null, empty after trimming, or longer than 99 characters.
	 */
	private void checkChooserUpdated() {
		mStateHolder.tmpBundle = (Bundle) mStateHolder.searchBundle.clone();

		// For each filter the pick did not change, tmp2 is set to the committed old value, so a
		// later updateChooserIndex keeps that value.
		if (mStateHolder.oldDistanceIndex == mStateHolder.tmpDistanceIndex) {
			mStateHolder.tmpDistanceIndex2 = mStateHolder.oldDistanceIndex;
		}
		if (mStateHolder.tmpTypeIndex == mStateHolder.oldTypeIndex) {
			mStateHolder.tmpTypeIndex2 = mStateHolder.oldTypeIndex;
		}

		if (mStateHolder.tmpSortIndex == mStateHolder.oldSortIndex) {
			mStateHolder.tmpSortIndex2 = mStateHolder.oldSortIndex;
		}

		if (mStateHolder.tmpTypeTwoLevelIndex == mStateHolder.oldTypeTwoLevelIndex) {
			mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.oldTypeTwoLevelIndex;
		}

		if (mStateHolder.tmpTypeOneLevelIndex == mStateHolder.oldTypeOneLevelIndex) {
			mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.oldTypeOneLevelIndex;
		}

		if (mStateHolder.tmpScopeTwoLevelIndex == mStateHolder.oldScopeTwoLevelIndex) {
			mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.oldScopeTwoLevelIndex;
		}

		if (mStateHolder.tmpScopeOneLevelIndex == mStateHolder.oldScopeOneLevelIndex) {
			mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.oldScopeOneLevelIndex;
		}

		String district_name = null;
		String business_name = null;
		// District data is null unless the result enables it, so district names are looked up only
		// when data exists.
		ArrayList<BusinessCircleModel> place = getBusinessData(mStateHolder.poiResult
				.getCurrentCity().getCode());
		// A distance index of -1 marks a district pick. When the nearby group comes first, group
		// positions run one ahead of the district list. For example, group 2 with the distance
		// filter on reads district index 1, and child 3 reads that district's fourth circle name.
		if (-1 == mStateHolder.tmpDistanceIndex && place != null) {
			int indexOne = 0;
			if (isDisFilterEnabled()) {
				indexOne = mStateHolder.tmpScopeOneLevelIndex - 1;
			} else {
				indexOne = mStateHolder.tmpScopeOneLevelIndex;
			}
			// A group index past the end of the district list leaves both names null, so no
			// district parameters are sent.
			if (indexOne < place.size()) {
				BusinessCircleModel model = place.get(indexOne);
				district_name = model.getAreaName();
				business_name = model.getCircleNameList()
						.get(mStateHolder.tmpScopeTwoLevelIndex);
			}
		} else {

			// Distance index 0 is the default entry and is normally sent as the "null" marker. A
			// search opened from a push with a nonzero radius keeps that radius instead; radius
			// 800 gives "800".
			if (mStateHolder.tmpDistanceIndex == 0) {
				if (mStateHolder.tmpBundle.containsKey("from")
						&& "push".equals(mStateHolder.tmpBundle
								.getString("from")) && 0 != mStateHolder.radius) {
					mStateHolder.curDistanceValue = String
							.valueOf(mStateHolder.radius);
				} else {
					mStateHolder.curDistanceValue = "null";
				}
			} else {
				String value = PlaceField.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getDistanceValueAt(mStateHolder.tmpDistanceIndex);
				mStateHolder.curDistanceValue = value;
			}
		}

		// Sort index 0 means the default sort, so order and rule both become "null" and no sort
		// parameters are added later. One-search results (11) read their values from the global
		// sort lists.
		if (mStateHolder.tmpSortIndex == 0) {
			mStateHolder.curOrderValue = "null";
			mStateHolder.curRuleValue = "null";
		} else {
			if (mStateHolder.resultType == 11) {
				mStateHolder.curOrderValue = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getGloabalSortValueAt(mStateHolder.tmpSortIndex);
				String ruleValue = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getGlobalSortRuleAt(mStateHolder.tmpSortIndex);
				mStateHolder.curRuleValue = (ruleValue != null ? ruleValue
						: "null");
			} else {
				mStateHolder.curOrderValue = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getSortValueAt(mStateHolder.tmpSortIndex);
				String ruleValue = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getSortRuleAt(mStateHolder.tmpSortIndex);
				mStateHolder.curRuleValue = (ruleValue != null ? ruleValue
						: "null");
			}
		}

		HashMap<String, Object> extParams = new HashMap<String, Object>();
		// Category group 0 is the all-categories entry. Otherwise child 0 takes the group's own
		// value (group 3, child 0 uses getKeywordValueAt(3)), while a nonzero child uses the
		// two-index form. Each category search also logs a statistics event carrying the value.
		if (mStateHolder.tmpTypeOneLevelIndex == 0) {
			mStateHolder.curTypeValue = "null";
		} else {

			if (mStateHolder.tmpTypeTwoLevelIndex == 0) {
				mStateHolder.curTypeValue = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getKeywordValueAt(mStateHolder.tmpTypeOneLevelIndex);
			} else {
				mStateHolder.curTypeValue = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getKeywordValueAt(mStateHolder.tmpTypeOneLevelIndex,
								mStateHolder.tmpTypeTwoLevelIndex);
			}
			StatisticsManager.getInstance().addArg("cat", mStateHolder.curTypeValue);
			StatisticsManager.getInstance().addLog("poiresult_cat_search");
		}

		// Scope statistics record the district and circle names for a district pick. For a
		// distance pick they record the distance name, or "default" when the value is the "null"
		// marker. The name is read only when the index falls inside the distance name list.
		if (isScopeFilterBtn
				&& -1 == mStateHolder.tmpDistanceIndex) {
			extParams.put("da_src", "poiListPG.areashangquanBt."
					+ district_name + "." + business_name);
			isScopeFilterBtn = false;
		} else if (isScopeFilterBtn
				&& -1 != mStateHolder.tmpDistanceIndex) {
			if (("null").equals(mStateHolder.curDistanceValue)) {
				extParams.put("da_src", "poiListPG.areadistanceBt.default");
			} else {
				String value = "";
				if (PlaceField.getInstance().getPlaceConfigByKey(
						mStateHolder.spinnerFilterType) != null
						&& PlaceField
								.getInstance()
								.getPlaceConfigByKey(
										mStateHolder.spinnerFilterType)
								.getDistanceNameList() != null
						&& mStateHolder.tmpDistanceIndex < PlaceField
								.getInstance()
								.getPlaceConfigByKey(
										mStateHolder.spinnerFilterType)
								.getDistanceNameList().size()) {
					value = PlaceField
							.getInstance()
							.getPlaceConfigByKey(
									mStateHolder.spinnerFilterType)
							.getDistanceNameList()
							.get(mStateHolder.tmpDistanceIndex);
				}
				extParams.put("da_src", "poiListPG.areadistanceBt." + value);
			}
			isScopeFilterBtn = false;
		}

		if (isSortFilterBtn) {
			// The name comes from the list that filled the order menu, as for the order label.
			PlaceCfgInterface sortConfig = PlaceField.getInstance()
					.getPlaceConfigByKey(mStateHolder.spinnerFilterType);
			List<String> sortNames = mStateHolder.resultType == 11
					? sortConfig.getGloablSortNameList() : sortConfig.getSortNameList();
			String name = sortNames.get(mStateHolder.tmpSortIndex);
			extParams.put("da_src", "poiListPG.orderBt." + name);
			isSortFilterBtn = false;
		}

		
		// Category statistics are recorded only when district data exists for the city. For a
		// nonzero group, the group name and the chosen child name are joined; a group without
		// sub-places leaves the child part empty.
		if (isTypeFilterBtn && place != null
				&& mStateHolder.tmpTypeOneLevelIndex == 0) {
			extParams.put("da_src", "PoiListPG.selectBt.default");
			isTypeFilterBtn = false;
		} else if (isTypeFilterBtn && place != null) {
			HierPlace keyValue = null;
			List<HierPlace> keylist = null;
			if (PlaceField.getInstance().getPlaceConfigByKey(
					mStateHolder.spinnerFilterType) != null)
				keylist = PlaceField
						.getInstance()
						.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
						.getKeywordNameList();
			if (keylist != null) {
				keyValue = keylist.get(mStateHolder.tmpTypeOneLevelIndex);
			}
			String typevalue = "";
			String subvalue = "";
			if (keyValue != null) {
				typevalue = keyValue.getPlaceName();
				if (keyValue.getSubPlaces() != null) {
					subvalue = keyValue.getSubPlaces().get(
							mStateHolder.tmpTypeTwoLevelIndex);
				}
			}

			extParams.put("da_src", "PoiListPG.selectBt." + typevalue + "."
					+ subvalue);
			isTypeFilterBtn = false;
		}
		addChooserClickStatictics(extParams);
		setSpecSrcParam(extParams);
		
		// radius sets both the area-search square and the saved search_radius. A district pick
		// fixes it at 5000. Otherwise a distance value such as "1000" on an area search (21) is
		// parsed to 1000, and in every other case it stays 0.
		int radius = 0;
		if (null != district_name && null != business_name) {
			extParams.put("district_name", district_name);
			extParams.put("business_name", business_name);
			radius = 5000;
		} else if (null != mStateHolder.curDistanceValue
				&& !mStateHolder.curDistanceValue.equals("null")
				&& mStateHolder.resultType == 21) {
			extParams.put("distance", mStateHolder.curDistanceValue);
			// The configured distance value must be a decimal integer string for this parse.
			radius = Integer.valueOf(mStateHolder.curDistanceValue);
		}
		String key;
		// The keyword normally becomes the category value, which is also sent as pl_sub_type. In
		// the hotel configuration, picking a heading value (类型 or 品牌) keeps the original keyword.
		// A pick inside a group whose value is 品牌 also keeps the original keyword but sends the
		// pick as pl_brand_id_section.
		if (null != mStateHolder.curTypeValue
				&& !mStateHolder.curTypeValue.equals("null")) {
			if (TextUtils.equals(mStateHolder.spinnerFilterType, HOTEL_TYPE_NAME)) {
				if (TextUtils.equals(mStateHolder.curTypeValue, HOTEL_SUBTYPE_VALUE)
						|| TextUtils
						.equals(mStateHolder.curTypeValue, HOTEL_BRANDTYPE_VALUE)) {
					key = mStateHolder.originKey;
				} else {
					String subtype = PlaceField.getInstance()
							.getPlaceConfigByKey(mStateHolder.spinnerFilterType)
							.getKeywordValueAt(mStateHolder.tmpTypeOneLevelIndex);
					if (TextUtils.equals(subtype, HOTEL_BRANDTYPE_VALUE)) {
						key = mStateHolder.originKey;
						extParams.put("pl_brand_id_section",
								mStateHolder.curTypeValue);
					} else {
						extParams.put("pl_sub_type", mStateHolder.curTypeValue);
						key = mStateHolder.curTypeValue;
					}

				}
			} else {
				extParams.put("pl_sub_type", mStateHolder.curTypeValue);
				key = mStateHolder.curTypeValue;
			}
		} else {
			key = mStateHolder.originKey;
		}

		if (key == null)
			return;
		key = key.trim();
		if (key.length() == 0 || key.length() > 99)
			return;

		// origin_key carries the user's original keyword alongside the effective one.
		mStateHolder.tmpBundle.putString("search_key", key);
		mStateHolder.tmpBundle.putString("origin_key", mStateHolder.originKey);
		if (mStateHolder.curOrderValue != null
				&& !mStateHolder.curOrderValue.equals("null")) {
			extParams.put("pl_sort_type", mStateHolder.curOrderValue);
		}
		if (mStateHolder.curRuleValue != null
				&& !mStateHolder.curRuleValue.equals("null")) {
			extParams.put("pl_sort_rule", mStateHolder.curRuleValue);
		}
		// pl_data_type is filled from placeType, not from spinnerFilterType, so a business type
		// chosen for the menus does not change it.
		if (mStateHolder.isHasSpinnerFilter) {
			extParams.put("pl_data_type", mStateHolder.placeType);
		}

		if ("discount".equals(mStateHolder.placeType)) {
			extParams.put("listcat", "discount");
		} else if ("groupon".equals(mStateHolder.placeType)) {
			extParams.put("listcat", "groupon");
		}

		// A filter pick always restarts from the first page.
		mStateHolder.tmpBundle.putInt("page_index", 0);
		mStateHolder.tmpBundle.putSerializable("ext_params", extParams);

		if (TextUtils.equals(mStateHolder.searchFrom, "push")) {
			extParams.put("from",mStateHolder.searchFrom);
		}

		// The tmp indices go back to the committed values here, while tmp2 still holds the pick
		// for updateChooserIndex to commit. This step is reached only after the keyword checks
		// pass.
		resetChooserIndex();
		MapBound bound = null;
		
		// The one-search path reuses the map rectangle saved in searchBundle when all four corner
		// keys exist; otherwise bound stays null.
		if (mStateHolder.resultType == 11) {

			if (mStateHolder.searchBundle.containsKey("left_bottom_pt_x")
					&& mStateHolder.searchBundle.containsKey("left_bottom_pt_y")
					&& mStateHolder.searchBundle.containsKey("right_top_pt_x")
					&& mStateHolder.searchBundle.containsKey("right_top_pt_y")) {
				bound = new MapBound();
				bound.leftBottomPt = new Point(
						mStateHolder.searchBundle.getInt("left_bottom_pt_x"),
						mStateHolder.searchBundle.getInt("left_bottom_pt_y"));
				bound.rightTopPt = new Point(
						mStateHolder.searchBundle.getInt("right_top_pt_x"),
						mStateHolder.searchBundle.getInt("right_top_pt_y"));
			}

			// A force search sends the device location, or (0,0) when there is no valid fix, and
			// passes the city code as returned. A normal one-search sends the saved locX/locY and
			// the city code converted to a string.
			if (mStateHolder.isForceSearch) {
				Point cur = new Point(0, 0);
				if (LocationManager.getInstance().isLocationValid()) {
					cur.x = (int) LocationManager.getInstance()
							.getCurLocation(null).longitude;
					cur.y = (int) LocationManager.getInstance()
							.getCurLocation(null).latitude;
				}

				ComNewSearchApi newSearchApi = ComAPIManager.getComAPIManager()
						.getNewSearchApi(mComId);
				newSearchApi
						.forceSearch(
								key,
								mStateHolder.poiResult.getCurrentCity()
										.getCode(), 0, bound,
								mStateHolder.searchBundle.getInt("map_level"),
								cur, extParams, mSearchCallBack);

			} else {

				ComNewSearchApi newSearchApi = ComAPIManager.getComAPIManager()
						.getNewSearchApi(mComId);
				newSearchApi.oneSearch(key, mStateHolder.poiResult
						.getCurrentCity().getCode()
						+ "", 0, bound, mStateHolder.searchBundle
						.getInt("map_level"), new Point(mStateHolder.locX,
						mStateHolder.locY), extParams, mSearchCallBack);

			}
		} else if (mStateHolder.resultType == 21) {

			// The radius square is built only when the original search had a center and a radius.
			// Its corners are the center minus and plus the radius: center (1000, 2000) with
			// radius 5000 gives (-4000, -3000) to (6000, 7000). With radius 0, both corners are
			// the center.
			MapBound polygonBound = null;
			if (mStateHolder.searchBundle.containsKey("center_pt_x")
					&& mStateHolder.searchBundle.containsKey("center_pt_y")
					&& mStateHolder.searchBundle.containsKey("search_radius")) {

				Point centerPt = new Point(mStateHolder.searchBundle.getInt(
						"center_pt_x", 0), mStateHolder.searchBundle.getInt(
						"center_pt_y", 0));
				polygonBound = new MapBound();
				polygonBound.leftBottomPt = new Point(centerPt.x - radius,
						centerPt.y - radius);
				polygonBound.rightTopPt = new Point(centerPt.x + radius,
						centerPt.y + radius);
			}

			// Map level defaults to 12. The saved rectangle and level are used first; failing
			// that, the live map status's geoRound rectangle and level.
			int mapLeval = 12;
			if (mStateHolder.searchBundle.containsKey("left_bottom_pt_x")
					&& mStateHolder.searchBundle.containsKey("left_bottom_pt_y")
					&& mStateHolder.searchBundle.containsKey("right_top_pt_x")
					&& mStateHolder.searchBundle.containsKey("right_top_pt_y")) {
				bound = new MapBound();
				bound.leftBottomPt = new Point(
						mStateHolder.searchBundle.getInt("left_bottom_pt_x"),
						mStateHolder.searchBundle.getInt("left_bottom_pt_y"));
				bound.rightTopPt = new Point(
						mStateHolder.searchBundle.getInt("right_top_pt_x"),
						mStateHolder.searchBundle.getInt("right_top_pt_y"));
				mapLeval = mStateHolder.searchBundle.getInt("map_level");
			} else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
				MapStatus mapStatus = MapInfoProvider.getMapInfo()
						.getMapStatus();
				if (mapStatus != null) {
					bound = new MapBound();
					bound.leftBottomPt = new Point(
							(int) mapStatus.geoRound.left,
							(int) mapStatus.geoRound.bottom);
					bound.rightTopPt = new Point(
							(int) mapStatus.geoRound.right,
							(int) mapStatus.geoRound.top);
					mapLeval = (int) mapStatus.level;
				}
			}

			// Same location fallback as the force search: (0,0) without a valid fix, with
			// coordinates truncated to int.
			Point cur = new Point(0, 0);
			if (LocationManager.getInstance().isLocationValid()) {
				cur.x = (int) LocationManager.getInstance()
						.getCurLocation(null).longitude;
				cur.y = (int) LocationManager.getInstance()
						.getCurLocation(null).latitude;
			}
			
			ComNewSearchApi newSearchApi = ComAPIManager.getComAPIManager()
					.getNewSearchApi(mComId);
			newSearchApi.areaSearch(key,
					mStateHolder.poiResult.getCurrentCity().getCode(), 0,
					mapLeval, polygonBound, bound, cur, extParams,
					mSearchCallBack);
			// Records the radius used in the new bundle, 0 when no distance or district applies.
			mStateHolder.tmpBundle.putInt("search_radius", radius);
		}

		// Shown at the end of every path that passes the keyword checks.
		MProgressDialog.show((FragmentActivity) mContext, null, "正在搜索您所需的信息...");
	}

	/**
	 * Seeds all four copies of each index from the bundle, falling back to the current value for
	 * missing keys. It then removes the keys, so the same bundle cannot reset the selection a
	 * second time.
	 */
	public void initChooserValue(Bundle bundle) {
		mStateHolder.oldDistanceIndex = mStateHolder.curDistanceIndex = mStateHolder.tmpDistanceIndex2 = mStateHolder.tmpDistanceIndex = bundle
				.getInt("distance_index", mStateHolder.curDistanceIndex);
		mStateHolder.oldSortIndex = mStateHolder.curSortIndex = mStateHolder.tmpSortIndex2 = mStateHolder.tmpSortIndex = bundle
				.getInt("sort_index", mStateHolder.curSortIndex);
		mStateHolder.oldTypeIndex = mStateHolder.curTypeIndex = mStateHolder.tmpTypeIndex2 = mStateHolder.tmpTypeIndex = bundle
				.getInt("type_index", mStateHolder.curTypeIndex);
		mStateHolder.oldTypeOneLevelIndex = mStateHolder.curTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.tmpTypeOneLevelIndex = bundle
				.getInt("type_one_level_index",
						mStateHolder.curTypeOneLevelIndex);
		mStateHolder.oldTypeTwoLevelIndex = mStateHolder.curTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.tmpTypeTwoLevelIndex = bundle
				.getInt("type_two_level_index",
						mStateHolder.curTypeTwoLevelIndex);
		mStateHolder.oldScopeOneLevelIndex = mStateHolder.curScopeOneLevelIndex = mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.tmpScopeOneLevelIndex = bundle
				.getInt("scope_one_level_index",
						mStateHolder.curScopeOneLevelIndex);
		mStateHolder.oldScopeTwoLevelIndex = mStateHolder.curScopeTwoLevelIndex = mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.tmpScopeTwoLevelIndex = bundle
				.getInt("scope_two_level_index",
						mStateHolder.curScopeTwoLevelIndex);
		bundle.remove("distance_index");
		bundle.remove("sort_index");
		bundle.remove("type_index");
		bundle.remove("type_one_level_index");
		bundle.remove("type_two_level_index");
		bundle.remove("scope_one_level_index");
		bundle.remove("scope_two_level_index");
	}

	/**
	 * Commits the pending pick: tmp2 is copied into tmp, cur and old for each filter, so the
	 * labels and later comparisons use it.
	 */
	public void updateChooserIndex() {
		mStateHolder.oldDistanceIndex = mStateHolder.curDistanceIndex = mStateHolder.tmpDistanceIndex = mStateHolder.tmpDistanceIndex2;
		mStateHolder.oldSortIndex = mStateHolder.curSortIndex = mStateHolder.tmpSortIndex = mStateHolder.tmpSortIndex2;
		mStateHolder.oldTypeIndex = mStateHolder.curTypeIndex = mStateHolder.tmpTypeIndex = mStateHolder.tmpTypeIndex2;
		mStateHolder.oldTypeOneLevelIndex = mStateHolder.curTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex2;
		mStateHolder.oldTypeTwoLevelIndex = mStateHolder.curTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex2;
		mStateHolder.oldScopeOneLevelIndex = mStateHolder.curScopeOneLevelIndex = mStateHolder.tmpScopeOneLevelIndex = mStateHolder.tmpScopeOneLevelIndex2;
		mStateHolder.oldScopeTwoLevelIndex = mStateHolder.curScopeTwoLevelIndex = mStateHolder.tmpScopeTwoLevelIndex = mStateHolder.tmpScopeTwoLevelIndex2;
	}

	/**
	 * Called by checkChooserUpdated once the search has been sent. Only tmp changes, so the
	 * pending choice in tmp2 survives.
	 */
	public void resetChooserIndex() {
		mStateHolder.tmpDistanceIndex = mStateHolder.oldDistanceIndex;
		mStateHolder.tmpSortIndex = mStateHolder.oldSortIndex;
		mStateHolder.tmpTypeIndex = mStateHolder.oldTypeIndex;
		mStateHolder.tmpTypeOneLevelIndex = mStateHolder.oldTypeOneLevelIndex;
		mStateHolder.tmpTypeTwoLevelIndex = mStateHolder.oldTypeTwoLevelIndex;
		mStateHolder.tmpScopeOneLevelIndex = mStateHolder.oldScopeOneLevelIndex;
		mStateHolder.tmpScopeTwoLevelIndex = mStateHolder.oldScopeTwoLevelIndex;
	}

	/**
	 * Drops a pending pick by setting tmp2 back to the committed value, so a following
	 * updateChooserIndex keeps the old selection.
	 */
	public void resetChooserIndex2() {
		mStateHolder.tmpDistanceIndex2 = mStateHolder.oldDistanceIndex;
		mStateHolder.tmpSortIndex2 = mStateHolder.oldSortIndex;
		mStateHolder.tmpTypeIndex2 = mStateHolder.oldTypeIndex;
		mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.oldTypeOneLevelIndex;
		mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.oldTypeTwoLevelIndex;
		mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.oldScopeOneLevelIndex;
		mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.oldScopeTwoLevelIndex;
	}

	/**
	 * Builds the three menu handlers. Each writes the picked positions into tmp and tmp2 and,
	 * except for a whole-group category pick, sets the flag naming its menu for statistics. Each
	 * then calls checkChooserUpdated, so a search starts immediately.
	 */
	private void initFilterCallBack() {
		mOrderSelMenuOnClickInterface = new PoilistOrderSelectMenu.OrderSelMenuOnClickInterface() {

			@Override
			public void notifyItemWhenClick(int sel, boolean isFromStuff) {
				// A tap on the order panel's background closes the panels without searching.
				if (isFromStuff) {
					hideFilterViews();
				} else {
					// The panel flag decides where the pick goes: while the order panel is not
					// marked open, the position is stored as a distance index; otherwise it is
					// stored as a sort index.
					if (!mOrderDlgShowing) {
						mStateHolder.tmpDistanceIndex = sel;
						mStateHolder.tmpDistanceIndex2 = mStateHolder.tmpDistanceIndex;
					} else {
						mStateHolder.tmpSortIndex = sel;
						mStateHolder.tmpSortIndex2 = mStateHolder.tmpSortIndex;
					}
					isSortFilterBtn = true;
					checkChooserUpdated();
				}
			}
		};
		mTypeSelMenuOnClickInterface = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {

			@Override
			public void onOneLevelItemChoosed(int position) {
				mStateHolder.tmpTypeOneLevelIndex = position;
				mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.tmpTypeOneLevelIndex;
				// Choosing a whole group resets the child to 0, which checkChooserUpdated reads as
				// the group's own value. This handler does not set isTypeFilterBtn, so no category
				// da_src entry is added.
				mStateHolder.tmpTypeTwoLevelIndex = 0;
				mStateHolder.tmpTypeTwoLevelIndex2 = 0;
				checkChooserUpdated();
			}

			@Override
			public void onTwoLevelItemChoosed(int oneLevelIndex,
					int twoLevelIndex) {
				mStateHolder.tmpTypeOneLevelIndex = oneLevelIndex;
				mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.tmpTypeOneLevelIndex;
				mStateHolder.tmpTypeTwoLevelIndex = twoLevelIndex;
				mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.tmpTypeTwoLevelIndex;

				isTypeFilterBtn = true;
				checkChooserUpdated();
			}
		};

		// Positions in the scope menu mix the nearby distance group with the district groups.
		mScopeSelMenuOnClickInterface = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {

			@Override
			public void onOneLevelItemChoosed(int position) {
				mStateHolder.tmpScopeOneLevelIndex = position;
				mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.tmpScopeOneLevelIndex;
				// Choosing a scope group alone resets its child to 0 and leaves the distance index
				// as it was.
				mStateHolder.tmpScopeTwoLevelIndex = 0;

				mStateHolder.tmpScopeTwoLevelIndex2 = 0;
				checkChooserUpdated();
			}

			@Override
			public void onTwoLevelItemChoosed(int oneLevelIndex,
					int twoLevelIndex) {
				// In the nearby group, the child position is the distance index and both scope
				// indices go to 0. Any other pick sets distance to -1, the marker that tells
				// checkChooserUpdated to read district and circle names instead.
				if (oneLevelIndex == 0
						&& isDisFilterEnabled()) {
					mStateHolder.tmpDistanceIndex = twoLevelIndex;
					mStateHolder.tmpDistanceIndex2 = mStateHolder.tmpDistanceIndex;

					mStateHolder.tmpScopeOneLevelIndex = 0;
					mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.tmpScopeOneLevelIndex;
					mStateHolder.tmpScopeTwoLevelIndex = 0;
					mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.tmpScopeTwoLevelIndex;
				} else {
					mStateHolder.tmpDistanceIndex = -1;
					mStateHolder.tmpDistanceIndex2 = mStateHolder.tmpDistanceIndex;

					mStateHolder.tmpScopeOneLevelIndex = oneLevelIndex;
					mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.tmpScopeOneLevelIndex;
					mStateHolder.tmpScopeTwoLevelIndex = twoLevelIndex;
					mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.tmpScopeTwoLevelIndex;
				}
				isScopeFilterBtn = true;
				checkChooserUpdated();
			}
		};
	}

	/**
	 * Each button's click toggles its own panel, flips its own tag between normal and pressed,
	 * forces the other two buttons to normal, and logs a click event. Buttons missing from the
	 * layout are skipped.
	 */
	private void initFilterButtons() {
		mDistanceButton = (Button) findViewById(R.id.spinner_distance);
		if (mDistanceButton != null) {
			changeButtonState(mDistanceButton, Button_Status.button_init);
			mDistanceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inflateAndShowDialog(View_Type.distance_dlg);
					// The tag is flipped after the panel is toggled; an init or disabled tag is
					// left as it is.
					if (v.getTag() == Button_Status.button_normal) {
						changeButtonState(v, Button_Status.button_pressed);
					} else if (v.getTag() == Button_Status.button_pressed) {
						changeButtonState(v, Button_Status.button_normal);
					}

					changeButtonState(mTypeButton, Button_Status.button_normal);
					changeButtonState(mOrderButton, Button_Status.button_normal);
					StatisticsManager.getInstance().addLog("poiresult_distanct_opt");
				}
			});
		}

		mTypeButton = (Button) findViewById(R.id.spinner_type);
		if (mTypeButton != null) {
			changeButtonState(mTypeButton, Button_Status.button_init);
			mTypeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inflateAndShowDialog(View_Type.type_dlg);
					if (v.getTag() == Button_Status.button_normal) {
						changeButtonState(v, Button_Status.button_pressed);
					} else if (v.getTag() == Button_Status.button_pressed) {
						changeButtonState(v, Button_Status.button_normal);
					}

					changeButtonState(mDistanceButton,
							Button_Status.button_normal);
					changeButtonState(mOrderButton, Button_Status.button_normal);
					StatisticsManager.getInstance().addLog("poiresult_cat_click");

				}
			});
		}

		mOrderButton = (Button) findViewById(R.id.spinner_order);
		if (mOrderButton != null) {
			changeButtonState(mOrderButton, Button_Status.button_init);
			mOrderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inflateAndShowDialog(View_Type.order_dlg);
					if (v.getTag() == Button_Status.button_normal) {
						changeButtonState(v, Button_Status.button_pressed);
					} else if (v.getTag() == Button_Status.button_pressed) {
						changeButtonState(v, Button_Status.button_normal);
					}

					changeButtonState(mDistanceButton,
							Button_Status.button_normal);
					changeButtonState(mTypeButton, Button_Status.button_normal);
					StatisticsManager.getInstance().addLog("poiresult_sort_cilck");
				}
			});
		}
	}

	/**
	 * button_init only retags the view. The other states also redraw the bar background, which
	 * depends on whether any button is pressed.
	 */
	private void changeButtonState(View v, Button_Status state) {
		switch (state) {
		case button_init:
			toInitState(v);
			break;
		case button_normal:
			toNormalState(v);
			updateSperateLine();
			break;
		case button_pressed:
			toPressedState(v);
			updateSperateLine();
			break;
		case button_disabled:
			toDisabledState(v);
			updateSperateLine();
			break;
		default:
			break;
		}
	}

	/**
	 * The shadowed background is used while no button is pressed, and the plain one while any
	 * button is pressed.
	 */
	private void updateSperateLine() {
		if (needShadow()) {
			mSpinnerFilter
					.setBackgroundResource(R.drawable.poi_spinner_bg_shadow_normal);
		} else {
			mSpinnerFilter
					.setBackgroundResource(R.drawable.poi_spinner_bg_normal);
		}
	}

	private boolean needShadow() {
		boolean ret = true;
		if ((mDistanceButton != null && mDistanceButton.getTag() == Button_Status.button_pressed)
				|| (mTypeButton != null && mTypeButton.getTag() == Button_Status.button_pressed)
				|| (mOrderButton != null && mOrderButton.getTag() == Button_Status.button_pressed)) {
			ret = false;
		}
		return ret;
	}

	/**
	 * A neutral tag that is neither normal, pressed nor disabled. It lets a previously disabled
	 * button move to normal or pressed again.
	 */
	private void toInitState(View v) {
		v.setTag(Button_Status.button_init);
	}

	/**
	 * The size test holds for any list, so the result depends on an area search (21) and an
	 * existing configuration. Its distance name list must still be non-null, since size() is
	 * called on it.
	 */
	public boolean isDisFilterEnabled() {
		boolean ret = false;
		PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(
				mStateHolder.spinnerFilterType);
		if (mStateHolder.resultType == 21 && pl != null &&
				 pl.getDistanceNameList().size() >=0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Scope is unavailable when the filter bar is disabled, or when there is neither a distance
	 * filter nor any business district for the city.
	 */
	public boolean isScopeFilterEnabled(int cityId) {
		boolean ret = true;
		ArrayList<BusinessCircleModel> business = getBusinessData(cityId);
		if (!mStateHolder.isEnableSpinnerFilter
				|| ((!isDisFilterEnabled()) && (business == null || business
						.size() <= 0))) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Districts are looked up for the city only when the result carries an option with getOpGel
	 * set; otherwise it returns null, which callers treat as no districts.
	 */
	public ArrayList<BusinessCircleModel> getBusinessData(int cityId) {
		ArrayList<BusinessCircleModel> business = null;
		if (mStateHolder.poiResult.hasOption()
				&& mStateHolder.poiResult.getOption().getOpGel()) {
			business = BusinessCircleConfig.getInstance().getData(cityId);
		}
		return business;
	}

	/**
	 * When district data for the current city arrives, re-evaluates the scope button. If scope is
	 * available, the button is retagged to init and then shown pressed or normal to match its
	 * panel; otherwise it is disabled. Events for other cities are ignored, and it returns false
	 * only if something throws.
	 */
	public boolean onEventMainThread(BusinessCircleEvent event) {
		boolean ret = true;
		try {
			if (event.getCityId() == mStateHolder.poiResult.getCurrentCity()
					.getCode()) {
				if (isScopeFilterEnabled(mStateHolder.poiResult
						.getCurrentCity().getCode())) {
					mDistanceButton.setEnabled(true);
					toInitState(mDistanceButton);
					if (mDisDlgShowing) {
						changeButtonState(mDistanceButton,
								Button_Status.button_pressed);
					} else {
						changeButtonState(mDistanceButton,
								Button_Status.button_normal);
					}
				} else {
					mDistanceButton.setEnabled(false);
					changeButtonState(mDistanceButton,
							Button_Status.button_disabled);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Applies the normal look and a label built from the committed selections; a disabled button
	 * is left untouched. Any exception while reading labels is swallowed, and the button keeps its
	 * previous text.
	 */
	private void toNormalState(View v) {
		if (v.getTag() != Button_Status.button_disabled) {
			v.setTag(Button_Status.button_normal);
			v.setBackgroundResource(0);
			PlaceCfgInterface placeConfig = PlaceField.getInstance()
					.getPlaceConfigByKey(mStateHolder.spinnerFilterType);
			try {
				String str = "";
				if (v == mDistanceButton) {
					boolean isDisFilterEnabled = isDisFilterEnabled();
					// When the committed scope is the nearby group, the distance name is shown,
					// with index 0 giving the plain 范围 label. Otherwise the circle name is read
					// from the district data using the tmp scope indices, with the same
					// one-position shift when the nearby group is present.
					if (0 == mStateHolder.curScopeOneLevelIndex
							&& isDisFilterEnabled) {
						StatisticsManager.getInstance().addLog("scnl_dis_clk");
						if (0 == mStateHolder.curDistanceIndex) {
							str = STRING_FILTER_SCOPE;
						} else {
							str = placeConfig.getDistanceNameList()
									.get(mStateHolder.curDistanceIndex);

						}

					} else {
						ArrayList<BusinessCircleModel> business = getBusinessData(mStateHolder.poiResult
								.getCurrentCity().getCode());
						if (business != null) {
							int indexOne = 0;
							if (isDisFilterEnabled) {
								indexOne = mStateHolder.tmpScopeOneLevelIndex - 1;
							} else {
								indexOne = mStateHolder.tmpScopeOneLevelIndex;
							}
							BusinessCircleModel model = business.get(indexOne);
							str = model.getCircleNameList()
									.get(mStateHolder.tmpScopeTwoLevelIndex);
						} else {
							str = STRING_FILTER_SCOPE;
						}
					}

					mDistanceButton.setText(spanTextForSpinner(str,
							COLOR_NORMAL, DOWN_ARROW_NORMAL));
				} else if (v == mTypeButton) {
					// The category label follows the same derivation as checkChooserUpdated: group
					// 0 shows 类别, child 0 shows the group value, and any other child shows the
					// child value.
					if (mStateHolder.curTypeOneLevelIndex == 0) {
						str = STRING_FILTER_TYPE;
					} else {
						if (mStateHolder.curTypeTwoLevelIndex == 0) {
							str = placeConfig
									.getKeywordValueAt(mStateHolder.curTypeOneLevelIndex);
						} else {
							str = placeConfig.getKeywordValueAt(
									mStateHolder.curTypeOneLevelIndex,
									mStateHolder.curTypeTwoLevelIndex);
						}

					}
					mTypeButton.setText(spanTextForSpinner(str, COLOR_NORMAL,
							DOWN_ARROW_NORMAL));
				} else if (v == mOrderButton) {
					if (mStateHolder.curSortIndex == 0) {
						str = STRING_FILTER_SORT;
					} else {
						// For one-search results (11), the sort label comes from the global sort
						// name list, matching the list that filled the order menu.
						if (mStateHolder.resultType == 11) {
							str = placeConfig.getGloablSortNameList()
									.get(mStateHolder.curSortIndex);
						} else {
							str = placeConfig.getSortNameList().get(
									mStateHolder.curSortIndex);
						}
					}
					mOrderButton.setText(spanTextForSpinner(str, COLOR_NORMAL,
							DOWN_ARROW_NORMAL));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds "text 1" with the text coloured and the trailing placeholder character replaced by
	 * the arrow image. For "类别" the string is "类别 1": the colour covers 0–2 and the image covers
	 * 3–4. Null text gives the image alone, and any failure returns null.
	 */
	@SuppressLint("NewApi")
	private SpannableString spanTextForSpinner(String text, int color,
			int drawableId) {
		try {
			String string = "1";
			SpannableString span = null;
			if (text != null) {
				string = String.format("%s 1", text);
				span = new SpannableString(string);
				try {
					span.setSpan(new ForegroundColorSpan(color), 0,
							text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					return null;
				}

			} else {
				span = new SpannableString(string);
			}

			Drawable d = getResources().getDrawable(drawableId);
			if (d != null) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan img = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				span.setSpan(img, string.length() - 1, string.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return span;
		} catch (Exception e) {

		}
		return null;

	}

	/**
	 * A pressed button always shows its generic label in the pressed colour, not the current
	 * selection.
	 */
	private void toPressedState(View v) {

		if (v.getTag() != Button_Status.button_disabled) {
			v.setTag(Button_Status.button_pressed);
			v.setBackgroundResource(0);
			if (v == mDistanceButton) {
				mDistanceButton.setText(spanTextForSpinner(STRING_FILTER_SCOPE,
						COLOR_PRESSED, DOWN_ARROW_SELECTED));
			} else if (v == mTypeButton) {
				mTypeButton.setText(spanTextForSpinner(STRING_FILTER_TYPE,
						COLOR_PRESSED, DOWN_ARROW_SELECTED));
			} else if (v == mOrderButton) {
				mOrderButton.setText(spanTextForSpinner(STRING_FILTER_SORT,
						COLOR_PRESSED, DOWN_ARROW_SELECTED));
			}
		}
	}

	/**
	 * Unlike the other state setters, this one also applies to an already disabled button and
	 * always overwrites the tag.
	 */
	private void toDisabledState(View v) {
		v.setTag(Button_Status.button_disabled);
		v.setBackgroundResource(0);
		if (v == mDistanceButton) {
			mDistanceButton.setText(spanTextForSpinner(STRING_FILTER_SCOPE,
					COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
		} else if (v == mTypeButton) {
			mTypeButton.setText(spanTextForSpinner(STRING_FILTER_TYPE,
					COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
		} else if (v == mOrderButton) {
			mOrderButton.setText(spanTextForSpinner(STRING_FILTER_SORT,
					COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
		}
	}

	/**
	 * Builds the scope menu groups: first the nearby group with the distance names when the
	 * distance filter is on, then one group per district with its circle names. The names are
	 * copied into new lists. Returns false, leaving the stored lists unchanged, when no group
	 * results.
	 */
	public boolean parseDataForScopeSelectMenu(Filter_Option filterOption) {
		PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(
				mStateHolder.spinnerFilterType);

		ArrayList<String> groupList = new ArrayList<String>();
		ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();

		if (pl != null ) {
			if(isDisFilterEnabled()){
				groupList.add(STRING_NEARBY);
				childList.add(new ArrayList<String>(pl.getDistanceNameList()));
			}
		}
		ArrayList<BusinessCircleModel> place = getBusinessData(mStateHolder.poiResult
				.getCurrentCity().getCode());
		if (place != null) {
			for (int i = 0; i < place.size(); i++) {
				groupList.add(place.get(i).getAreaName());

				ArrayList<String> list = new ArrayList<String>(place.get(i)
						.getCircleNameList());
				childList.add(list);
			}
		}
		boolean ret = true;
		if (groupList == null) {
			ret = false;
		} else {
			if (groupList.size() == 0)
				ret = false;
		}
		if (ret) {
			mStateHolder.mScopeGroupList = groupList;
			mStateHolder.mScopeChildList = childList;
		}
		return ret;
	}

	/**
	 * Prepares menu data for one panel and returns false when it cannot, which stops
	 * inflateAndShowDialog from building that panel. The order menu gets the global sort names for
	 * one-search results (11) and the regular ones otherwise. Options without a case succeed.
	 */
	private boolean initDialogChooser(Filter_Option filterOption) {
		boolean ret = false;
		PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(
				mStateHolder.spinnerFilterType);

		switch (filterOption) {
		case filter_distance:
			if (!parseDataForScopeSelectMenu(filterOption)) {
				return ret;
			}

			break;
		case filter_type:
			if (!parseDataForTypeSelectMenu(filterOption)) {
				return ret;
			}
			break;
		case filter_order:
			if (pl != null) {
				String[] pls = null;
				List<String> list = null;
				if (mStateHolder.resultType == 11) {
					pls = new String[pl.getGloablSortNameList().size()];
					pl.getGloablSortNameList().toArray(pls);
				} else {
					pls = new String[pl.getSortNameList().size()];

					pl.getSortNameList().toArray(pls);
				}
				list = Arrays.asList(pls);
				PoilistOrderSelectMenu.initData(list,
						mOrderSelMenuOnClickInterface, FILTER_MENU_SORT_INDEX);
			} else {
				return ret;
			}
			break;
		default:
			break;
		}
		ret = true;
		return ret;
	}

	/**
	 * Position 0 of the keyword list is always shown as 全部类别 with a single 全部 child, whatever it
	 * holds. This keeps menu positions equal to configuration indices, so group 0 means all
	 * categories. Returns true whenever a configuration exists, even if its keyword list is null
	 * and the lists stay empty.
	 */
	public boolean parseDataForTypeSelectMenu(Filter_Option filterOption) {

		boolean ret = false;
		PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(
				mStateHolder.spinnerFilterType);
		if (pl != null) {
			ret = true;
			ArrayList<String> groupList = new ArrayList<String>();
			ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();

			ArrayList<HierPlace> plHierList = (ArrayList<HierPlace>) pl
					.getKeywordNameList();
			if (plHierList != null) {
				final int count = plHierList.size();

				for (int i = 0; i < count; i++) {
					if (i == 0) {
						groupList.add(STRING_TOTAL_TYPE);
						ArrayList<String> def = new ArrayList<String>();
						def.add(STRING_TOTAL);
						childList.add(def);
					} else {
						HierPlace item = plHierList.get(i);
						ArrayList<String> group = (ArrayList<String>) item
								.getSubPlaces();
						groupList.add(item.getPlaceName());
						// A group with no sub-places gets an empty child list so the positions
						// stay aligned.
						if (group == null) {
							childList.add(new ArrayList<String>());
						} else {
							childList
									.add((ArrayList<String>) item.getSubPlaces());
						}
					}
				}
			}
			mStateHolder.mTypeGroupList = groupList;
			mStateHolder.mTypeChildList = childList;
		}
		return ret;
	}

	/**
	 * Toggles one panel: if it is open, the panel and the container are hidden; otherwise it is
	 * shown and the other two are hidden. A panel is inflated and wired only on its first opening,
	 * and only if its menu data could be prepared, so later openings reuse the same view and menu
	 * data.
	 */
	private void inflateAndShowDialog(View_Type type) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// The container is made visible before the branch and is hidden again only when a panel
		// closes.
		mPoilistContainer.setVisibility(View.VISIBLE);
		if (type == View_Type.distance_dlg) {
			if (mDisDlgShowing) {
				if (mDistanceView != null) {
					mDistanceView.setVisibility(View.GONE);
					mDisDlgShowing = false;
				}
				mPoilistContainer.setVisibility(View.GONE);
			} else {
				if (null == mDistanceView) {
					if (initDialogChooser(Filter_Option.filter_distance)) {
						try {
							mDistanceView = inflater.inflate(
									R.layout.poilist_type_select_menu, null);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// With the distance filter off there is no nearby group, so the invalid
						// child index is passed instead.
						if(isDisFilterEnabled()){
							((PoilistTypeSelectMenu) mDistanceView
								.findViewById(R.id.type_select_menu))
								.setGroupAndChildData(
										mStateHolder.mScopeGroupList,
										mStateHolder.mScopeChildList,
										mScopeSelMenuOnClickInterface,
										FILTER_MENU_SCOPE_GROUP_INDEX,
										FILTER_MENU_SCOPE_CHILD_INDEX);
						}else{
							((PoilistTypeSelectMenu) mDistanceView
									.findViewById(R.id.type_select_menu))
									.setGroupAndChildData(
											mStateHolder.mScopeGroupList,
											mStateHolder.mScopeChildList,
											mScopeSelMenuOnClickInterface,
											FILTER_MENU_SCOPE_GROUP_INDEX,
											FILTER_MENU_INVALID_INDEX);
						}
						// The background areas around the menu close the panels when tapped.
						View stuffAtBackLeftView = mDistanceView
								.findViewById(R.id.stuff_at_back_left);
						stuffAtBackLeftView
								.setOnClickListener(mHideFilterViewsListener);
						View stuffAtBackRightView = mDistanceView
								.findViewById(R.id.stuff_at_back_right);
						stuffAtBackRightView
								.setOnClickListener(mHideFilterViewsListener);
						View stuffView = mDistanceView
								.findViewById(R.id.type_stuff);
						stuffView.setOnClickListener(mHideFilterViewsListener);
						mDistanceView.setLayoutParams(params);
						mPoilistContainer.addView(mDistanceView);
						mDisDlgShowing = true;
					}

					if (mTypeView != null) {
						mTypeView.setVisibility(View.GONE);
						mTypeDlgShowing = false;
					}

					if (mOrderView != null) {
						mOrderView.setVisibility(View.GONE);
						mOrderDlgShowing = false;
					}
				} else {
					mDistanceView.setVisibility(View.VISIBLE);
					mDisDlgShowing = true;

					if (mTypeView != null) {
						mTypeView.setVisibility(View.GONE);
						mTypeDlgShowing = false;
					}

					if (mOrderView != null) {
						mOrderView.setVisibility(View.GONE);
						mOrderDlgShowing = false;
					}
				}
			}
		} else if (type == View_Type.type_dlg) {
			if (mTypeDlgShowing) {
				if (mTypeView != null) {
					mTypeView.setVisibility(View.GONE);
					mTypeDlgShowing = false;
				}
				mPoilistContainer.setVisibility(View.GONE);
			} else {
				if (null == mTypeView) {
					if (initDialogChooser(Filter_Option.filter_type)) {
						mTypeView = inflater.inflate(
								R.layout.poilist_type_select_menu, null);
						((PoilistTypeSelectMenu) mTypeView
								.findViewById(R.id.type_select_menu))
								.setGroupAndChildData(
										mStateHolder.mTypeGroupList,
										mStateHolder.mTypeChildList,
										mTypeSelMenuOnClickInterface,
										FILTER_MENU_TYPE_GROUP_INDEX,
										FILTER_MENU_TYPE_CHILD_INDEX);
						View stuffAtBackLeftView = mTypeView
								.findViewById(R.id.stuff_at_back_left);
						stuffAtBackLeftView
								.setOnClickListener(mHideFilterViewsListener);
						View stuffAtBackRightView = mTypeView
								.findViewById(R.id.stuff_at_back_right);
						stuffAtBackRightView
								.setOnClickListener(mHideFilterViewsListener);
						View stuffView = mTypeView
								.findViewById(R.id.type_stuff);
						stuffView.setOnClickListener(mHideFilterViewsListener);
						mTypeView.setLayoutParams(params);
						mPoilistContainer.addView(mTypeView);
						mTypeDlgShowing = true;

					}

					if (mDistanceView != null) {
						mDistanceView.setVisibility(View.GONE);
						mDisDlgShowing = false;
					}

					if (mOrderView != null) {
						mOrderView.setVisibility(View.GONE);
						mOrderDlgShowing = false;
					}
				} else {
					mTypeView.setVisibility(View.VISIBLE);
					mTypeDlgShowing = true;

					if (mDistanceView != null) {
						mDistanceView.setVisibility(View.GONE);
						mDisDlgShowing = false;
					}

					if (mOrderView != null) {
						mOrderView.setVisibility(View.GONE);
						mOrderDlgShowing = false;
					}
				}
			}
		} else if (type == View_Type.order_dlg) {
			if (mOrderDlgShowing) {
				if (mOrderView != null) {
					mOrderView.setVisibility(View.GONE);
					mOrderDlgShowing = false;
				}
				mPoilistContainer.setVisibility(View.GONE);
			} else {
				if (null == mOrderView) {
					// The order panel's data goes to PoilistOrderSelectMenu.initData rather than
					// to the inflated view, so only the background areas are wired here.
					if (initDialogChooser(Filter_Option.filter_order)) {
						mOrderView = inflater.inflate(
								R.layout.poilist_order_select_menu, null);
						View stuffView = mOrderView
								.findViewById(R.id.order_stuff);
						stuffView.setOnClickListener(mHideFilterViewsListener);
						View stuff_background = mOrderView
								.findViewById(R.id.stuff_background);
						stuff_background
								.setOnClickListener(mHideFilterViewsListener);
						mOrderView.setLayoutParams(params);
						mPoilistContainer.addView(mOrderView);
						mOrderDlgShowing = true;
					}
					if (mDistanceView != null) {
						mDistanceView.setVisibility(View.GONE);
						mDisDlgShowing = false;
					}

					if (mTypeView != null) {
						mTypeView.setVisibility(View.GONE);
						mTypeDlgShowing = false;
					}
				} else {
					mOrderView.setVisibility(View.VISIBLE);
					mOrderDlgShowing = true;

					if (mDistanceView != null) {
						mDistanceView.setVisibility(View.GONE);
						mDisDlgShowing = false;
					}

					if (mTypeView != null) {
						mTypeView.setVisibility(View.GONE);
						mTypeDlgShowing = false;
					}
				}
			}
		}
	}
}
