/*
 * Lets the user choose a place for the home or company shortcut and stores its address and geo
 * string in preferences, with the "from" page argument choosing which slot is written. Typing runs
 * suggestion searches into a list that always starts with a my-location entry. Picking a
 * suggestion or pressing save starts a keyword search. The my-location entry and a point chosen on
 * the map are reverse geocoded, and a favourite is saved directly. Search and user-center results
 * arrive asynchronously in update(), which only receives them between onResume and onPause; the
 * save paths then call saveShortcut and go back on the task.
 */
package com.baidu.baidumaps.personalcenter.commonplace;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.personalcenter.UserCenterDataManager;
import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceResults;
import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceSearchResult;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.voice.VoiceSearchListener;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search2.SearchController;
import com.baidu.platform.comjni.tools.JNITools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ShortcutPoiSearchPage extends BasePage implements Observer {

    /**
     * The hosting activity, captured in onCreateView and used for system services, dialogs, toasts
     * and the adapters.
     */
    private Context context;
    private LinearLayout rootView;
    /**
     * Assigned by PoiLoadTask on its background thread from the user-center data manager's
     * common-place data.
     */
    private CommonPlaceResults commonPlaceModel;

    /**
     * Starts empty, but onCreateView replaces it with the "from" page argument, which is null when
     * that key is absent; "home" and "company" select the preference keys, statistics tags and
     * map-select type.
     */
    private String from = "";

    private View backButton;
    private TextView saveButton;
    private EditText searchInput;
    private ImageView cleanButton = null;
    private ProgressBar progressBar = null;
    private ListView suggestionList;
    private SpecialAdapter adapter = null;
    private LinearLayout mapSelectContainer = null;
    private LinearLayout favoriteContainer = null;

    /**
     * Backing list shared by reference with the suggestion adapter, so mutating it and then
     * calling notifyDataSetChanged refreshes the rows; after resetSuggestions its first entry is
     * the my-location item.
     */
    private ArrayList<HashMap<String, Object>> listItems;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Id returned by the latest reverseGeocode call, kept so the progress dialog's cancel listener
     * can cancel that request.
     */
    private int reverseGeocodeRequestId;
    private ImageView voiceButton = null;

    /**
     * Point picked through my location or the map screen; if reverse geocoding later fails with
     * error type 5, this point is still saved under a generic label. Cleared in onCreateView.
     */
    private Point selectedPoint = null;

    /**
     * Used when a row is highlighted without a tap; copying its title into the box fires the text
     * watcher, which starts a fresh suggestion search for that title.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView text = (TextView) view
                    .findViewById(R.id.tv_listitem_multiline_title);
            String value = text.getText().toString();
            searchInput.setText(value);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // The keyboard is hidden before either branch starts a search behind a progress
            // dialog.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            TextView key = (TextView) view
                    .findViewById(R.id.tv_listitem_multiline_title);

            String value = key.getText().toString().trim();

            if (value != null && value.length() != 0) {
                // The fixed first row: its coordinates come from the current location, truncated
                // to int, and reverse geocoding supplies an address for them.
                if (value.equals("我的位置")) {
                    LocationManager.LocData loc = LocationManager.getInstance()
                            .getCurLocation(null);
                    // Kept so update() can still save this point when reverse geocoding returns
                    // error type 5.
                    selectedPoint = new Point((int) loc.longitude,
                            (int) loc.latitude);
                    reverseGeocode((int) loc.longitude, (int) loc.latitude);
                } else {
                    // Html.fromHtml turns any remaining markup or entities in the title into plain
                    // text before it is shown and searched; setText also fires the text watcher,
                    // so a suggestion search starts as well.
                    value = Html.fromHtml(value).toString();
                    searchInput.setText(value);
                    searchInput.setSelection(value.length());

                    // The da_src tag depends on the target slot; any other "from" value sends no
                    // tag.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    if (from != null) {
                        if (from.equals("home")) {
                            params.put("da_src", "poiSerchPG.setHomeBt");
                        } else if (from.equals("company")) {
                            params.put("da_src", "poiSerchPG.setComBt");
                        }
                    }

                    // The progress dialog stays up until update() dismisses it, or until the user
                    // cancels it, which cancels the pending requests through getCancelListener.
                    MProgressDialog.show(getActivity(), null,
                            "正在搜索您所需的信息...", getCancelListener());
                    // Keyword search scoped to the map's center city, bounds and zoom level, with
                    // the current location when it is valid and null otherwise.
                    SearchController.getInstance().searchByKeyword(value,
                            MapInfoProvider.getMapInfo().getMapCenterCity(), 0,
                            10,
                            MapInfoProvider.getMapInfo().getMapBound(),
                            (int) MapInfoProvider.getMapInfo().getMapLevel(),
                            getCurrentPoint(), params);
                }
            }
        }

    };

    View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Emptying the box hides the clear button and keyboard and leaves only the my-location
            // row in the list.
            searchInput.setText("");
            cleanButton.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) searchInput
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            resetSuggestions();

            adapter.notifyDataSetChanged();
        }

    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, before any length checks, so the save/voice toggle always
            // matches the current text.
            updateButtons();

            String key = searchInput.getText().toString().trim();
            // Text longer than 99 characters starts no search and leaves the list and buttons as
            // they were.
            if (key.length() <= 99) {

                if (key.length() == 0) {
                    resetSuggestions();
                    adapter.notifyDataSetChanged();
                } else {
                    // Asynchronous; the answer comes back to update() as result type 13 and is
                    // shown by showSuggestions.
                    SearchManager
                            .getInstance()
                            .suggestionSearch(
                            new SuggestionSearchWrapper(key, 0,
                                    getCurrentPoint(), "1"));

                    if (key.length() != 0) {
                        // The spinner takes the clear button's place until a result arrives, when
                        // updateCleanVisibility hides the spinner and shows the clear button
                        // again; save is enabled and drawn black.
                        progressBar.setVisibility(View.VISIBLE);
                        cleanButton.setVisibility(View.GONE);
                        saveButton.setEnabled(true);
                        saveButton.setTextColor(0xff000000);
                    } else {
                        cleanButton.setVisibility(View.GONE);
                        resetSuggestions();

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };

    /**
     * Turns the point into a geo string through JNITools, using a bundle with ptx/pty in and
     * strkey out; a null point stores nothing.
     */
    private void saveAddressPoint(String addr, Point point) {
        if (point != null) {
            Bundle b = new Bundle();
            b.putLong("ptx", point.x);
            b.putLong("pty", point.y);
            JNITools.TransPt2GeoStr(b);
            String geo = b.getString("strkey");
            saveShortcut(addr, geo);
        }
    }

    /**
     * Writes the address and geo under the home or company keys; any other or empty "from" stores
     * nothing. The geo string is decoded back to x/y only for the statistics log, and the success
     * event is logged only when both values are present. For example, from "company" with a null
     * geo writes only shortcut_company_address and logs nothing.
     */
    private void saveShortcut(String maddr, String mGeo) {
        // Built from the application context rather than the activity, so the write does not
        // depend on the page's activity.
        Preferences pretest = Preferences.build(BaiduMapApplication
                .getInstance().getApplicationContext());
        int x = 0;
        int y = 0;
        if (mGeo != null) {
            Bundle b = new Bundle();
            b.putString("strkey", mGeo);
            JNITools.TransGeoStr2Pt(b);
            x = b.getInt("ptx");
            y = b.getInt("pty");
        }
        if (from != null && from.length() > 0) {
            if (from.equals("home")) {
                if (maddr != null)
                    pretest.putString("shortcut_home_address", maddr);
                if (mGeo != null)
                    pretest.putString("shortcut_home_geo", mGeo);
                if (maddr != null && mGeo != null) {
                    ControlLogStatistics.getInstance().addArg("name", maddr);
                    ControlLogStatistics.getInstance().addArg("x", x);
                    ControlLogStatistics.getInstance().addArg("y", y);
                    ControlLogStatistics.getInstance().addLog("setting_home_suss");
                }
            }
            if (from.equals("company")) {
                if (maddr != null)
                    pretest.putString("shortcut_company_address", maddr);
                if (mGeo != null)
                    pretest.putString("shortcut_company_geo", mGeo);
                if (maddr != null && mGeo != null) {
                    ControlLogStatistics.getInstance().addArg("name", maddr);
                    ControlLogStatistics.getInstance().addArg("x", x);
                    ControlLogStatistics.getInstance().addArg("y", y);
                    ControlLogStatistics.getInstance().addLog("setting_company_suss");
                }
            }
        }

    }

    private void initVoiceButton() {
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);
        // The voice button is wired only when this style check passes; otherwise it is hidden
        // here.
        if (DialogStyleDefaults.isThemeCommProgressDlg(context)) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("ShortcutSettingPG.voiceButton");
                    // startSearch returning false means no listener will ever fire, so the button
                    // is re-enabled right away; otherwise the listener re-enables it on a result
                    // or on finish.
                    if (VoiceSearchTool.getInstance().startSearch(context, 60000, RouteUtils.getMapCenterCityId())) {
                        VoiceSearchTool.getInstance().setListener(new VoiceSearchListener() {
                            @Override
                            public void onResult(String[] result, int iErrorCode) {
                                onVoiceResult(result, iErrorCode);
                                voiceButton.setEnabled(true);
                            }

                            @Override
                            public void onFinish() {
                                voiceButton.setEnabled(true);
                            }
                        }, true);
                    } else {
                        voiceButton.setEnabled(true);
                    }
                }
            });
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only error code 3 is handled: a null result shows a "no results" toast, otherwise the first
     * candidate goes into the search box; every other code is ignored.
     */
    private void onVoiceResult(String[] result, int iErrorCode) {
        switch (iErrorCode) {
            case 3:
                if (result == null) {
                    MToast.show(context, "未找到相关结果");
                } else {
                    setInputText(searchInput, result[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * setText fires the text watcher, which shows the spinner and hides the clear button, so the
     * last two steps run afterwards to show the clear button for non-empty text and hide the
     * spinner again.
     */
    private void setInputText(EditText textView, String text) {
        if (null == textView || null == text) {
            return;
        }
        textView.requestFocus();
        textView.setText(text);
        textView.setSelection(text.length());
        cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE
                : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void initMapSelect() {
        mapSelectContainer = (LinearLayout) rootView.findViewById(R.id.mapselect_container);
        mapSelectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapSelect();
            }
        });
    }

    private void initFavorite() {
        favoriteContainer = (LinearLayout) rootView.findViewById(R.id.favorite_container);
        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFavorite();
            }
        });
    }

    /**
     * Request code 1 is read back in onActivityResult as a map point; the selection type is 5 for
     * home and 6 for anything else.
     */
    private void openMapSelect() {
        Intent mapIntent = new Intent(context, SelectPointTask.class);
        if (from.equals("home")) {
            mapIntent.putExtra("pt_sel_type", 5);
        } else {
            mapIntent.putExtra("pt_sel_type", 6);
        }
        startActivityForResult(mapIntent, 1);
    }

    /**
     * Request code 2 is read back in onActivityResult, which expects the choice in a separate
     * result bundle.
     */
    private void openFavorite() {
        Intent favSelect = new Intent(context, FavSelectTask.class);
        Bundle bundle = new Bundle();
        bundle.putInt("nodeType", 2);
        favSelect.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
        startActivityForResult(favSelect, 2);
    }

    /**
     * One listener is created lazily and reused; cancelling the progress dialog cancels the
     * pending keyword search and the pending reverse geocode.
     */
    protected DialogInterface.OnCancelListener getCancelListener() {
        // One listener is built on first use and reused; its cancel reads reverseGeocodeRequestId
        // when it runs, so it always targets the latest reverse geocode.
        if (cancelListener == null) {
            cancelListener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    SearchController.getInstance().cancelCommonPlaceRequest();
                    SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(reverseGeocodeRequestId));
                }

            };
        }
        return cancelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Each new view clears rootView and selectedPoint so a point chosen for an earlier view is
        // not saved by mistake.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getPageArguments() != null) {
            from = getPageArguments().getString("from");
        }
        context = getActivity();
        rootView = null;
        selectedPoint = null;
        return initViews();
    }

    /**
     * Order matters: listItems must exist and hold the my-location row before the adapter is built
     * on it. The click listeners read fields such as searchInput only when clicked, by which time
     * those fields are set.
     */
    private View initViews() {
        rootView = (LinearLayout) View.inflate(context, R.layout.shortcutsearch_layout, null);

        backButton = rootView.findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                // Goes back without saving.
                getTask().goBack();
            }
        });

        saveButton = (TextView) rootView.findViewById(R.id.tv_searchbox_list);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("myCommonPlacePG.save");

                // After trim the value cannot be null, so only the empty check applies; blank
                // input gets a toast and no search.
                String value = searchInput.getText().toString().trim();
                if (value == null || (value != null && value.length() == 0)) {
                    Toast toast = Toast.makeText(context, "请输入有效的查询地址", Toast.LENGTH_LONG);
                    toast.show();
                    return;

                }

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                HashMap<String, Object> params = new HashMap<String, Object>();
                if (from.equals("home")) {
                    params.put("da_src", "poiSerchPG.setHomeBt");
                } else if (from.equals("company")) {
                    params.put("da_src", "poiSerchPG.setComBt");
                }
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", getCancelListener());
                SearchController.getInstance().searchByKeyword(value,
                        MapInfoProvider.getMapInfo().getMapCenterCity(), 0,
                        10, MapInfoProvider.getMapInfo().getMapBound(),
                        (int) MapInfoProvider.getMapInfo().getMapLevel(),
                        getCurrentPoint(), params);
            }
        });

        // Save starts disabled, grey and hidden; the text watcher and updateButtons reveal and
        // enable it once text is typed.
        saveButton.setEnabled(false);
        saveButton.setTextColor(0xff666666);
        saveButton.setVisibility(View.GONE);
        saveButton.setText(R.string.save);

        searchInput = (EditText) rootView
                .findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setHint(R.string.please_input_name_or_address);
        cleanButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setOnClickListener(clearClickListener);
        cleanButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);

        // -----------sug suggestion related
        // content--------------------
        listItems = new ArrayList<HashMap<String, Object>>();
        resetSuggestions();

        suggestionList = (ListView) rootView
                .findViewById(R.id.ListView_sug_search);
        adapter = new SpecialAdapter(context, listItems,
                R.layout.common_listitem_multiline, new String[] {
                        "ItemTitle", "ItemText" }, new int[] {
                        R.id.tv_listitem_multiline_title,
                        R.id.tv_listitem_multiline_info });

        // The three listeners all read the row's title view, so they depend on the row layout the
        // adapter inflates.
        suggestionList.setOnItemSelectedListener(itemSelectedListener);
        suggestionList.setAdapter(adapter);
        suggestionList.setOnItemClickListener(itemClickListener);

        initVoiceButton();
        initMapSelect();
        initFavorite();
        return rootView;
    }

    /**
     * Checks the untrimmed text, so whitespace-only input still shows save, and the save handler
     * then rejects it with a toast.
     */
    private void updateButtons() {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            saveButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers must call notifyDataSetChanged afterwards; this only changes the shared list.
     */
    private void resetSuggestions() {
        listItems.clear();
        HashMap<String, Object> my = new HashMap<String, Object>();
        my.put("ItemTitle", "我的位置");
        my.put("ItemText", "");
        listItems.add(my);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The box always starts empty after a state restore; clearing it fires the text watcher,
        // which resets the suggestions.
        searchInput.getText().clear();

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {

        super.onPause();

        // Unregistering here means results that arrive while the page is paused never reach
        // update().
        SearchResolver.getInstance().unRegSearchModel(this);
        UserCenterDataManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registers with both sources that update() tells apart, then focuses the box and opens
        // the keyboard.
        UserCenterDataManager.getInstance().addObserver(this);
        SearchResolver.getInstance().regSearchModel(this);

        InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput.requestFocus();
        imm.showSoftInput(searchInput, 0);
    }

    /**
     * Called when a result arrives: it ends the spinner shown by the text watcher and shows the
     * clear button only for non-blank text.
     */
    private void updateCleanVisibility() {
        progressBar.setVisibility(View.GONE);
        String key = searchInput.getText().toString().trim();
        if (key.length() > 0) {
            cleanButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.GONE);
        }
    }

    private void reverseGeocode(int x, int y) {

        Point p = new Point(x, y);

        Bundle extParams = new Bundle();
        // Extra parameter passed with the reverse geocode request.
        extParams.putInt("bt", 2);

        // 开始搜索
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                getCancelListener());
        // The id is saved so that cancelling the progress dialog can cancel this request; the
        // answer is handled in update().
        reverseGeocodeRequestId = SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(p, extParams));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent skips all handling; the result code is not checked.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Missing coordinates default to 0. The point is kept in selectedPoint and
                    // reverse geocoded, so the saved label is an address when one is found.
                    selectedPoint = new Point(data.getIntExtra("ptx", 0), data.getIntExtra("pty", 0));
                    reverseGeocode(selectedPoint.x, selectedPoint.y);
                    break;
                case 2:
                    // A favourite is saved straight from its name and center point, with no
                    // search; a missing bundle leaves the page open.
                    Bundle bundle = data.getBundleExtra("com.baidu.BaiduMap.NEARBY_BUNDLE");
                    if (bundle != null) {
                        saveAddressPoint(bundle.getString("NearByName"), new Point(bundle.getInt("CenterPtX"), bundle.getInt("CenterPtY")));
                        getTask().goBack();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Starts at 0, so an observable of any class other than UserCenterDataManager is handled
        // as a search result.
        int flag = 0;
        if (observable instanceof UserCenterDataManager) {
            flag = 1;
        } else if (observable instanceof SearchModel) {
            flag = 0;
        }

        // Any progress dialog is dismissed first, whatever the result turns out to be.
        MProgressDialog.dismiss();
        // 来自搜索接口
        if (flag == 0) {
            if (searchInput.getText().toString().trim().length() != 0) {
                cleanButton.setVisibility(View.VISIBLE);
            }
            Integer searchResultType = (Integer) data;
            updateCleanVisibility();

            // The keyboard stays open for type 0 and for suggestions (13), so the user can keep
            // typing; any other result type closes it.
            if (searchResultType != 13 && searchResultType != 0) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive(searchInput)) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }

            switch (searchResultType) {
                case 0:

                    // The error type decides whether the stored point is saved anyway.
                    int etype = SearchResolver.getInstance().getSearchResultTypeWhenError();
                    SearchResolver.getInstance().getSearchResultError();

                    // Error type 5 with a stored point saves that point under a generic "point on
                    // the map" label and goes back.
                    if (etype == 5 && selectedPoint != null) {
                        saveAddressPoint("地图上的点", selectedPoint);
                        getTask().goBack();
                    }
                    break;
                case 11: {
                    // Result type 11 is read as an AddrResult, and its address and point are
                    // saved; a null result leaves the page open.
                    AddrResult addr = (AddrResult) SearchResolver.getInstance()
                            .querySearchResult(11, 1);
                    if (addr != null) {
                        saveAddressPoint(addr.address, addr.getPoint());
                        getTask().goBack();
                    }
                    break;
                }
                case 13:
                    // Result type 13 is read as suggestions and rebuilds the list.
                    SugResult result = (SugResult) SearchResolver.getInstance().querySearchResult(searchResultType, 1);
                    showSuggestions(result);
                    break;
                default:
                    break;
            }
        }

        // 来自个人中心数据接口
        if (flag == 1) {
            MProgressDialog.dismiss();
            UserCenterDataManager personalcenterModle = (UserCenterDataManager) observable;
            Integer personcenterResultType = (Integer) data;
            switch (personcenterResultType) {
                case 10:
                    new PoiLoadTask().execute(new UserCenterDataManager[] { personalcenterModle });
                    break;
                case 2000: {
                    int iError = UserCenterDataManager.getInstance().getErrorCode();
                    showError(iError);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Turns the error code into a message through SearchResolver and shows it as a toast.
     */
    private void showError(int errorNo) {
        MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorNo));
    }

    /**
     * Returns true only when the list was rebuilt. Results that arrive after the box was cleared
     * are dropped, and a result with no city ids leaves the list as it was. The city-id count sets
     * the row count, so 3 ids give the my-location row plus 3 rows, 4 in all.
     */
    private boolean showSuggestions(SugResult result) {
        boolean rebuilt = false;
        updateCleanVisibility();

        if (result != null) {
            String key = searchInput.getText().toString().trim();
            if (key.length() == 0) {
                return rebuilt;
            }
            if (result.getCityid() != null && result.getCityid().length != 0) {

                resetSuggestions();
                HashMap<String, Object> map;

                for (int i = 0; i < result.getCityid().length; i++) {

                    map = new HashMap<String, Object>();
                    map.put("ItemTitle", result.getPoiname(i));
                    map.put("ItemText", result.getSubtitle(i));
                    listItems.add(map);

                }

                adapter.notifyDataSetChanged();

                rebuilt = true;
            }
        }
        return rebuilt;
    }

    /**
     * Returns null when the location is not valid; otherwise longitude and latitude are truncated
     * to int.
     */
    private Point getCurrentPoint() {
        Point point = null;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance()
                    .getCurLocation(null);
            point = new Point((int) loc.longitude, (int) loc.latitude);
        }

        return point;
    }

    /**
     * Raw AsyncTask: loadPlaces runs on a worker thread and fills items and names, and showPlaces
     * then reads them on the UI thread in onPostExecute.
     */
    private class PoiLoadTask extends AsyncTask {
        String[] names = null;
        String[] addresses = null;
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        protected Object doInBackground(Object... os) {
            return loadPlaces((UserCenterDataManager[]) os);
        }

        protected void onPostExecute(Object o) {
            showPlaces((Integer) o);
        }

        /**
         * Entries with no name or geo, or with poiType 2 or 4, are skipped; names is sized to the
         * whole list, so skipped slots stay null. Any exception is swallowed, and the return value
         * is always 0. If getResults throws before names is assigned, showPlaces does nothing.
         */
        protected Integer loadPlaces(UserCenterDataManager... managers) {
            commonPlaceModel = managers[0].getCommonPlaceData();
            try {

                ArrayList<CommonPlaceSearchResult> testlist = commonPlaceModel.getResults();

                names = new String[testlist.size()];
                addresses = new String[testlist.size()];
                for (int i = 0; i < testlist.size(); i++) {
                    CommonPlaceSearchResult type = testlist.get(i);

                    HashMap<String, String> mItem = new HashMap<String, String>();

                    if (type.name == null || type.name.length() <= 0
                            || type.geo == null || type.geo.length() <= 0
                            || type.poiType == 2 || type.poiType == 4) {
                        continue;
                    }
                    names[i] = type.name;
                    addresses[i] = type.geo;
                    mItem.put("name", type.name);
                    mItem.put("addr", type.addr);
                    mItem.put("geo", type.geo);
                    items.add(mItem);

                }
            } catch (Exception e1) {

            }
            return 0;
        }

        /**
         * The local adapter hides the outer field of the same name. Exactly one kept entry is
         * saved at once; otherwise the kept entries are offered in a chooser dialog, and tapping
         * one saves it and goes back.
         */
        protected void showPlaces(Integer result) {

            SimpleAdapter adapter = new SimpleAdapter(context, items,
                    R.layout.commonplace_list_item, new String[] { "name",
                    "addr" }, new int[] { R.id.title, R.id.address });

            if (names != null) {
                if (items.size() == 1) {
                    saveShortcut(items.get(0).get("name"),
                            items.get(0).get("geo"));
                    getTask().goBack();
                } else {
                    new BMAlertDialog.Builder(context)
                            .setTitle("您要找的是：")
                            .setAdapter(adapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    saveShortcut(items.get(which).get("name"),
                                            items.get(which).get("geo"));
                                    getTask().goBack();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Draws the suggestion rows with a view holder. It keeps the same list object the page
     * mutates, so getView always reads the current entries.
     */
    public class SpecialAdapter extends SimpleAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> items;

        public SpecialAdapter(Context context,
                              ArrayList<HashMap<String, Object>> listItems, int itemLayout,
                              String[] from,
                              int[] to) {
            super(context, listItems, itemLayout, from, to);
            this.context = context;
            this.items = listItems;
        }

        @Override
        public ViewBinder getViewBinder() {
            return super.getViewBinder();
        }

        @Override
        public void setViewBinder(ViewBinder viewBinder) {
            super.setViewBinder(viewBinder);
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Rows are recycled through the holder stored in the tag. Visibility, gravity and padding
         * are reset on every call because a recycled row may still carry the my-location settings,
         * such as a hidden subtitle.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder = null;
            if (convertView != null) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.common_listitem_multiline, parent, false);
                convertView.setClickable(false);

                holder = new ItemHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_listitem_multiline_title);
                holder.infoView = (TextView) convertView
                        .findViewById(R.id.tv_listitem_multiline_info);
                holder.leftImage = (ImageView) convertView
                        .findViewById(R.id.iv_listitem_multiline_left_image);
                holder.dividerLine = (ImageView) convertView
						.findViewById(R.id.divider_line);
                holder.dividerLine.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            }

            String title = "";
            String des = "";
            HashMap<String, Object> data = items.get(position);

            // Missing or empty title and subtitle fall back to empty strings, so the equals check
            // and Html.fromHtml never get null.
            if (!TextUtils.isEmpty((String) data.get("ItemTitle"))) {
                title = (String) data.get("ItemTitle");
            }

            if (!TextUtils.isEmpty((String) data.get("ItemText"))) {
                des = (String) data.get("ItemText");
            }
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.LEFT);
            holder.titleView.setPadding(0, 0, 0, 0);
            holder.infoView.setVisibility(View.VISIBLE);
            holder.leftImage.setVisibility(View.VISIBLE);

            applyBackground(position, convertView, holder);

            // The my-location row gets its own text color and icon and hides its subtitle; other
            // rows use the hint color and the search icon.
            if (title.equals("我的位置")) {
                holder.titleView.setTextColor(context.getResources().getColor(
                        R.color.route_my_location_text_color));
                holder.titleView.setText(Html.fromHtml(title));
                holder.leftImage.setImageResource(R.drawable.route_search_my_location);
                holder.infoView.setVisibility(View.GONE);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(
                        R.color.common_text_color_hint));
                holder.infoView.setTextColor(context.getResources().getColor(
                        R.color.common_text_color_hint));

                holder.titleView.setText(Html.fromHtml(title));
                holder.infoView.setText(Html.fromHtml(des));

                holder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
            }
            return convertView;
        }

        private class ItemHolder {
            public TextView titleView;
            public TextView infoView;
            public ImageView leftImage;
            public ImageView dividerLine;
        }

        /**
         * A single row gets its own background and no divider; with more rows the background
         * depends on the position.
         */
        private void applyBackground(int position, View convertView, ItemHolder holder) {
            if (getCount() == 1) {
                convertView
                        .setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(getBackgroundRes(position));
                holder.dividerLine.setVisibility(View.VISIBLE);

            }
        }

        /**
         * The first, last and middle positions each get a different drawable; with 3 rows, 0 is
         * first, 2 is last and 1 is middle. A count of 1 never gets here, because applyBackground
         * handles it first.
         */
        private int getBackgroundRes(int position) {
            if (position == 0) {
                return com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point;
            } else if (position == getCount() - 1) {
                return com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d;
            } else {
                return com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night;
            }
        }
    }
}
