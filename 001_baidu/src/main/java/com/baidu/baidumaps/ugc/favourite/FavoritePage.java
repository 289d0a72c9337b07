/*
 * Shows the user's saved places and saved routes in two tabs, ten rows to a page, and lets the
 * user rename, delete singly or in batches, sync with the account's cloud copy, and open an
 * entry's detail. Background AsyncTasks fill parallel per-page lists from the store singletons,
 * the adapter rows are rebuilt from those lists on the UI thread, and numbered messages to the
 * static MessageHandler update buttons, dialogs and toasts. Sync uploads run on a TaskExecutor,
 * and their results come back through update() from FavoriteSyncNotifier, where SyncTask applies
 * them to the store. Opening an entry that lacks stored detail starts a search whose result also
 * arrives through update(), is saved into the store and then shown. onCreate must run initData
 * before onCreateView reads prefStore, and onResume and onPause register and unregister both
 * observers.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.TaskExecutor;
import com.baidu.baidumaps.favorite.sync.AccountPrefs;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncNotifier;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncStrategy;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.RouteResultBusCityCrossDetailPage;
import com.baidu.baidumaps.route.page.RouteResultBusDetailPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.util.BusStrategyUtils;
import com.baidu.baidumaps.ugc.UgcLoadingHelper;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favsync.FavSyncMgr;
import com.baidu.platform.comapi.newsearch.converter.RouteParser;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.ByteUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page implements Observer so that two sources reach it through the single update() method:
 * sync notifications from FavoriteSyncNotifier and search results from SearchResolver. Tab 0 is
 * the places tab and tab 1 is the routes tab, and that numbering is used by every method below.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint({"UseSparseArrays", "ParserError"})
public class FavoritePage extends BaseGPSOffPage implements Observer {

    private static final String logTag = FavoritePage.class.getSimpleName();
    // The handler is static so that worker-thread code can post UI work to it. initData replaces
    // it for each new page, so messages from tasks started by an earlier instance also reach the
    // current page. It holds the page only weakly, so a message that arrives after the page is
    // gone is dropped.
    private static MessageHandler handler;
    // This is a process-wide guard: doSync does nothing while it is set. It is cleared by handler
    // messages 1 and 2, by most sync notifications in update(), and by the cancel paths in
    // onPause, onBackPressed and the sync dialog's back key.
    private static boolean syncing = false;
    // The value is compared with pendingTarget. When pendingTarget equals this value, a search
    // result in update() opens the entry's detail page. Any other value except -100 sends the
    // result to the map frame page instead.
    public static int targetNone = 0;
    public static int tabRoute = 1;
    private RadioGroup tabGroup;

    // Page status
    private int loginPromptState;
    // This is a copy of the account store's "just logged in" preference. When it reads 1 at view
    // creation, handleLoginPrompt reloads the current tab and writes the preference back as 0.
    private int pendingSyncFlag;
    // This mirrors the stored login flag. The cancel button of the login-expired dialog resets
    // that flag to 0 through this field.
    private int savedLoginFlag;
    // This mirrors the stored logout-tip flag. The same cancel path raises it from 0 to 1.
    private int savedTipFlag;
    // The value is read from the "MapLevel" argument and passed into every route search and every
    // route parameter object that this page builds.
    private int mapLevel;
    // The value is -1 until the first load. After a load it is page*10 plus the number of entries
    // read from the page start, which is at most 11. For example, on page 1 with 25 valid keys,
    // the entries at indices 10 to 20 are read, so the total is 21 and updatePager finds three
    // pages.
    private int poiTotalCount = -1;
    // The route counterpart of poiTotalCount. loadRouteData computes it the same way and
    // updatePager reads it the same way.
    private int routeTotalCount = -1;
    // Zero-based page index of the places tab. Each tab keeps its own index, so switching tabs
    // returns to the page last shown there.
    private int poiPageIndex = 0;
    private int routePageIndex = 0;
    // Set when the sync button sends a logged-out user to the login screen.
    private boolean loginRequested = false;

    // View
    private ImageButton nextPageButton = null;
    private ImageButton prevPageButton = null;
    private TextView pageLabel = null;
    private RelativeLayout listFooter = null;
    private ListView listView = null;

    // These are the rows on screen, at most ten. The adapter is built on this same list object, so
    // every rebuild clears it in place and then calls notifyDataSetChanged, rather than replacing
    // it.
    private ArrayList<HashMap<String, Object>> listItems = null;

    private SpecialAdapter adapter = null;
    private BMAlertDialog renameDialog = null;
    private BMAlertDialog confirmDialog = null;

    private View syncInfoBar = null;
    private TextView accountText = null;
    private TextView syncTimeText = null;
    private Button syncButton = null;
    private View batchDeleteBar = null;
    private Button deleteAllButton = null;
    private Button cancelAllButton = null;
    private Button selectAllButton = null;

    private HashMap<String, Integer> viewStates = new HashMap<String, Integer>();

    private ImageView backButton = null;
    private TextView editButton = null;

    // Tracks whether the edit button currently shows the batch-delete bar. The edit button toggles
    // it, and back, delete results and the handler reset it.
    private boolean editMode = false;

    private FavoritePois poiStore = null;

    private View emptyView = null;
    private TextView emptyHintText = null;
    private FavoriteRoutes routeStore = null;
    private int currentTab = 0;
    // Holds every valid key of the current tab's store, not only the keys of this page. The other
    // per-page lists hold only the entries read from page*10 onward. Row r on page p therefore
    // maps to keyList index p*10+r; for example, row 3 on page 2 is key 23.
    private ArrayList<String> keyList = null;
    private ArrayList<String> nameList = null;
    // Places only. The route loader never fills this list.
    private ArrayList<String> contentList = null;
    private ArrayList<String> timeList = null;
    private ArrayList<Boolean> syncStateList = null;
    // Routes only. It holds each row's path type, in step with nameList.
    private ArrayList<Integer> routeTypeList = null;
    // Holds one drawable id per row, chosen from the sync state and, for routes, the path type.
    private ArrayList<Integer> iconList = null;

    // Starts at -100. openPoiDetail and planRouteSearch set it to targetNone before searching, and
    // update() uses it to decide where a search result is shown.
    private int pendingTarget = -100;
    // The confirmation text of the most recent delete dialog, chosen by the current tab.
    private String deleteMessage = null;
    // The row index within the current page. It is set by taps, long presses and the row button,
    // and every key lookup adds page*10 to it.
    private int selectedIndex = 0;
    // The absolute keyList index of the row being renamed.
    private int selectedKeyIndex = 0;
    // The adapter reads this in getView to show or hide the row checkboxes.
    private boolean showCheckBoxes = false;

    private Context context = null;

    // Cached Views
    private View rootView = null;

    private AccountPrefs prefStore = null;

    // The singleton sync manager used by doSync for uploads.
    private FavSyncMgr syncEngine = null;

    // Built by doSync and passed both to the uploader and, later, to handleSyncResult in SyncTask.
    // It must therefore stay the same between the upload and the result.
    private ArrayList<FavSyncRoute> routeSyncList = null;
    // The places counterpart of routeSyncList. The entries added here get poiStyle 13 before
    // upload.
    private ArrayList<FavSyncPoi> poiSyncList = null;

    // planRouteSearch replaces this with the node it searches from. update() copies the node's
    // type back into the stored route and then sets it to null.
    private RouteNode2 startSearchParam = new RouteNode2();
    private RouteNode2 endSearchParam = new RouteNode2();

    private EditText renameInput = null;
    // The key of the entry being renamed. It is captured when the dialog opens, so a later change
    // of selection does not change which entry RenameTask renames.
    private String renameOldKey = null;

    private ProgressDialog progressDialog = null;
    // 20 marks the sync dialog, 1000 marks the loading dialog and -1 marks no dialog. The dialog's
    // back key acts according to this value.
    private int progressType = -1;
    // Set when a sync is abandoned. SyncTask then neither applies the server result nor posts its
    // completion message. Every showProgressDialog call resets it.
    private boolean syncCancelled = false;
    // Set when the loading dialog is backed out of. LoadTask then skips loading and refreshing,
    // but still posts message 3 so that the dialog is dismissed.
    private boolean reloadPending = false;
    // When true, one back press on the loading dialog only clears this flag instead of marking a
    // reload as pending.
    private boolean ignoreBack = false;
    // False on a fresh page, so the first load picks the default tab. Handler message 3 checks the
    // matching radio button and sets this to true. onCreateView sets it from isNavigateBack, so a
    // page that is returned to keeps its tab.
    private boolean restored = false;

    // Caches entries by key. Loads read through it, deletes remove the key and renames refresh it.
    private FavCache favCache = null;

    // Raised while handler message 3 checks a radio button from code, so tabListener does not
    // start a second load.
    private boolean suppressTabChange = false;
    // True until the first onResume has started the initial load. tabListener ignores changes
    // while it is set, and onDestroy sets it back.
    private boolean firstResume = true;

    // A tab change made by the user clears reloadPending, logs the tap, records the new tab and
    // loads it with a loading dialog. It then starts a sync if Wi-Fi is on and the sync strategy
    // asks for one.
    private RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ignore checks made by the page itself and those before the first load
            if (!FavoritePage.this.suppressTabChange && !FavoritePage.this.firstResume) {
                FavoritePage.this.reloadPending = false;
                switch (checkedId) {
                    case R.id.btn_favorite_addr: {
                        ControlLogStatistics.getInstance().addLog("FavoritePG.favoritePoiButton");
                        FavoritePage.this.currentTab = 0;
                        FavoritePage.this.loadTab(0);
                    }
                    break;
                    case R.id.btn_favorite_route: {
                        ControlLogStatistics.getInstance().addLog("FavoritePG.favoriteRouteButton");
                        FavoritePage.this.currentTab = 1;
                        FavoritePage.this.loadTab(1);
                    }
                    break;
                    default:
                        break;
                }
                FavoritePage.this.autoSyncIfWifi();
            }
        }
    };

    // Without arguments the page leaves at once through the task. Otherwise it reads the map level
    // and creates the stores, sync manager, handler and cache before onCreateView needs them.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args == null) {
            this.getTask().goBack(null);
        } else {
            this.readArguments(args);
            this.initData(this.getActivity());
        }
    }

    // Bundle.getInt returns 0 when the "MapLevel" key is absent.
    private void readArguments(Bundle args) {
        this.mapLevel = args.getInt("MapLevel");
    }

    // Shows the point tab if there are valid point favorites, otherwise the route tab if it has any
    private void selectDefaultTab() {
        // This runs on LoadTask's worker thread, and only while restored is false. The store
        // singletons are fetched on first use. When neither store has a valid entry, tab 0 is
        // chosen.
        boolean hasPoiData;
        ArrayList<String> mKey = new ArrayList<String>();
        hasPoiData = false;
        if (this.poiStore == null) {
            this.poiStore = FavoritePois.getPoiInstance();
        }
        if (this.poiStore != null) {
            mKey = this.poiStore.getFavPoiValidGenInfo();
        }
        // A null key list and an empty one both count as having no places.
        if (mKey != null && mKey.size() > 0) {
            hasPoiData = true;
        }
        if (hasPoiData == true) {
            this.currentTab = 0;
        } else {
            boolean hasRouteData = false;
            ArrayList<String> mKey1 = new ArrayList<String>();
            if (this.routeStore == null) {
                this.routeStore = FavoriteRoutes.getRouteInstance();
            }

            if (this.routeStore != null) {
                mKey1 = this.routeStore.getFavRouteValidGenInfo();
            }

            if (mKey1 != null && mKey1.size() > 0) {
                hasRouteData = true;
            }

            if (hasRouteData == true) {
                this.currentTab = 1;
            } else {
                this.currentTab = 0;
            }
        }
    }

    // Each helper is created only if it is missing. Replacing the static handler binds all later
    // messages to this page instance.
    private void initData(Context context) {
        this.context = context;
        if (this.prefStore == null) {
            this.prefStore = new AccountPrefs();
        }
        if (this.poiStore == null) {
            this.poiStore = FavoritePois.getPoiInstance();
        }
        if (this.routeStore == null) {
            this.routeStore = FavoriteRoutes.getRouteInstance();
        }
        if (this.syncEngine == null) {
            this.syncEngine = FavSyncMgr.getInstance();
        }

        handler = new MessageHandler(this);

        this.favCache = new FavCache();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (RelativeLayout) inflater.inflate(R.layout.favorite, container, false);
        // Setting a click listener makes the root view clickable, so taps on blank areas are
        // consumed here and do not reach the views behind the page.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        this.listView = (ListView) this.rootView.findViewById(R.id.ListView_favorite);
        this.emptyView = this.rootView.findViewById(R.id.emptyList);
        this.emptyHintText = (TextView) this.rootView.findViewById(R.id.fav_empty_hint_text);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.btn_fav_cancel);
        this.editButton = (TextView) this.rootView.findViewById(R.id.btn_fav_edit);
        // The edit button starts grey and disabled. It is enabled only when a refresh finds rows,
        // through switchTab, refreshListState or handler message 7.
        this.editButton.setEnabled(false);
        this.editButton.setTextColor(0xff999999);

        this.backButton.setOnClickListener(this.backListener);
        this.editButton.setOnClickListener(this.editListener);
        // The pager footer is inflated without a parent and attached to the list. updatePager
        // later removes it or adds it back, and uses its visibility as the record of whether it is
        // attached.
        this.listFooter = (RelativeLayout) inflater.inflate(R.layout.favourite_listfoot, null);
        this.listFooter.setFocusable(false);
        this.listView.addFooterView(this.listFooter);
        this.nextPageButton = (ImageButton) this.listFooter.findViewById(R.id.BtnNextPage);
        this.prevPageButton = (ImageButton) this.listFooter.findViewById(R.id.BtnPrePage);
        this.pageLabel = (TextView) this.listFooter.findViewById(R.id.cur_page);

        this.nextPageButton.setOnClickListener(this.nextPageListener);
        this.prevPageButton.setOnClickListener(this.prevPageListener);
        FrameLayout bottom = (FrameLayout) rootView.findViewById(R.id.fav_bottom_bar);
        this.syncInfoBar = (RelativeLayout) bottom.findViewById(R.id.syncinfo);
        this.accountText = (TextView) syncInfoBar.findViewById(R.id.account_info);
        this.syncTimeText = (TextView) syncInfoBar.findViewById(R.id.sync_info);
        this.syncButton = (Button) syncInfoBar.findViewById(R.id.btnSync);
        // The last sync time is written into the text view found just above it.
        updateSyncTimeText();
        this.batchDeleteBar = bottom.findViewById(R.id.fav_bat_del);
        this.deleteAllButton = (Button) this.rootView.findViewById(R.id.btnDelAll);
        this.cancelAllButton = (Button) this.rootView.findViewById(R.id.btnCancelAll);
        this.selectAllButton = (Button) this.rootView.findViewById(R.id.btnSelAll);

        listView.setOnCreateContextMenuListener(this.contextMenuListener);

        this.tabGroup = (RadioGroup) this.rootView.findViewById(R.id.radiogroup);

        tabGroup.setOnCheckedChangeListener(this.tabListener);

        listItems = new ArrayList<HashMap<String, Object>>();

        // These keys are bound, position by position, to the view ids in the next array. The rows
        // also carry a "SyncSt" key, which is not listed here, so it travels in the map without
        // being bound to a view.
        String listItemIDs[] = {
            "ItemImage",
            "ItemTitle",
            "ItemText",
            "ItemDistance",
            "BtnDefault"
        };

        int listItemResIDs[] = {
            R.id.ItemImage,
            R.id.ItemTitle,
            R.id.ItemText,
            R.id.ItemDistance,
            R.id.BtnDefault
        };
        // The adapter is given the same listItems object that the page clears and refills, so
        // notifyDataSetChanged is enough to show new rows.
        this.adapter = new SpecialAdapter(this.context, listItems,
                R.layout.list_items_verticalline, listItemIDs, listItemResIDs);

        this.listView.setAdapter(this.adapter);

        AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // SimpleAdapter uses the row position as the id, so this records the row within
                // the page. Returning false lets the long press go on to open the context menu,
                // which reads this index.
                FavoritePage.this.selectedIndex = (int) id;
                return false;
            }
        };
        this.listView.setOnItemLongClickListener(longListener);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                FavoritePage.this.selectedIndex = (int) id;
                // A tap opens the entry at that row. openEntryAt ignores tab values other than 0
                // and 1.
                FavoritePage.this.openEntryAt(FavoritePage.this.selectedIndex);
            }
        };

        this.listView.setOnItemClickListener(listener);

        this.deleteAllButton.setOnClickListener(this.deleteListener);
        this.selectAllButton.setOnClickListener(this.selectAllListener);
        this.cancelAllButton.setOnClickListener(this.deselectAllListener);
        this.syncButton.setOnClickListener(this.syncListener);

        // The page starts outside edit mode: the sync bar is shown and the batch-delete bar is
        // hidden. A page that is returned to keeps its restored tab instead of choosing a default
        // one.
        this.setEditMode(false);
        this.restored = this.isNavigateBack();
        this.handleLoginPrompt();

        return this.rootView;
    }

    // On the first use of favourites while the stored login flag is not 1, the first-use flag is
    // cleared. The page then either records a login that already exists, or offers a login dialog
    // that checks the network before starting the login screen. On later uses, a pending "just
    // logged in" flag reloads the current tab synchronously and is then cleared.
    private void handleLoginPrompt() {
        this.loginPromptState = this.prefStore.getIsFirstUseFav();
        if (this.loginPromptState == 1 && this.prefStore.getIsLogin() != 1) {
            this.loginPromptState = 0;
            this.prefStore.setIsFirstUseFav(this.loginPromptState);
            if (SapiAccountHelper.getInstance().isLogin2()) {
                this.prefStore.setIsLogin(1);
            } else {
                DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (!NetworkUtil.isNetworkAvailable(FavoritePage.this.getActivity().getApplicationContext())) {
                            UgcLoadingHelper.showToast(FavoritePage.this.context, "网络未连接，检查网络后重试");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(FavoritePage.this.getActivity(), LoginActivity.class);
                            FavoritePage.this.startActivity(intent);
                        }
                    }
                };
                this.confirmDialog = new BMAlertDialog.Builder(this.context)
                        .setTitle("提示")
                        .setMessage(R.string.login_sug)
                        .setPositiveButton("确认", okButtonListener)
                        .setNegativeButton("取消", null)
                        .create();

                if (!this.getResources().getBoolean(com.baidu.navisdk.R.style.ListView_shortcutListEx)) {
                    this.confirmDialog.show();
                }
            }
        } else {
            // The flag is read back here so that a login completed elsewhere refreshes the list
            // once.
            this.pendingSyncFlag = this.prefStore.getIsLoginJust();
            if (this.pendingSyncFlag == 1) {
                this.switchTab(this.currentTab);
                this.pendingSyncFlag = 0;
                this.prefStore.setIsLoginJust(this.pendingSyncFlag);
            }
        }
    }

    // A static flag that the sync button raises and route auto-sync clears. Handler message 2
    // shows its completion toast only when the flag is set, so an automatic route sync finishes
    // without a toast. Place sync toasts do not check the flag.
    private static class SyncFlag {

        private static boolean flag = false;

        private static void enableFlag() {
            flag = true;
        }

        private static void disableFlag() {
            flag = false;
        }

        private static boolean isFlagSet() {
            return flag;
        }
    }

    // Lets code outside the page set or clear the shared sync guard.
    public static void setSyncing(boolean isSync) {
        syncing = isSync;
    }

    // Any previous dialog is dismissed and replaced, so at most one progress dialog is tracked. On
    // back, type 20 cancels the running sync, and type 1000 marks the load as pending unless
    // ignoreBack consumes this one press. Returning false leaves the dialog's own back handling in
    // place.
    public void showProgressDialog(Context context, String title, String msg, int progressType) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        progressDialog = new ProgressDialog(context);

        this.progressType = progressType;
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && FavoritePage.this.progressType != -1) {
                    switch (FavoritePage.this.progressType) {
                        case 20: {
                            FavoritePage.this.syncCancelled = true;
                            FavSyncMgr.getInstance().destroy();
                            FavoritePage.setSyncing(false);
                        }
                        break;
                        case 1000: {
                            if (!FavoritePage.this.ignoreBack) {
                                FavoritePage.this.reloadPending = true;
                            } else {
                                FavoritePage.this.ignoreBack = false;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                return false;
            }

        });
        // Each new dialog starts with no cancellation recorded. This includes the loading dialog,
        // so a cancel mark left from an earlier sync is cleared.
        this.syncCancelled = false;
        progressDialog.show();
    }

    // The upload runs on the TaskExecutor, and any exception it throws is caught and dropped. The
    // sync dialog is shown on the calling thread right after the work is queued, so its back key
    // can cancel the work.
    private void startSync() {
        TaskExecutor.getInstance().execute(new Runnable() {

            public void run() {
                try {
                    FavoritePage.this.doSync();
                } catch (Exception e) {
                }
            }

        });
        this.syncCancelled = false;
        this.showProgressDialog(this.context, null, "正在同步...", 20);
    }

    // Synchronized, and it returns at once while another upload is marked as running. For the
    // current tab it refreshes the login token, collects every stored entry whose action type is
    // not 3, and passes the list to the uploader with the store's data version. A store with no
    // keys uploads a null list, because the old list is dropped first.
    private synchronized void doSync() {

        if (!syncing) {
            this.syncBduss();

            if (this.currentTab == 0) {
                // This collects every key of the store in a local list, leaving the page's keyList
                // of valid keys used for paging untouched.
                ArrayList<String> keyList = new ArrayList<String>();

                if (this.poiStore == null) {
                    this.poiStore = FavoritePois.getPoiInstance();
                }

                if (this.poiStore != null) {
                    keyList = this.poiStore.getFavPoiGenInfo();
                }

                if (this.poiSyncList != null) {
                    this.poiSyncList = null;
                }

                if (keyList != null && keyList.size() > 0) {
                    if (this.poiSyncList == null) {
                        this.poiSyncList = new ArrayList<FavSyncPoi>();
                    }
                    for (int i = 0; i < keyList.size(); i++) {
                        FavSyncPoi syncPoi = this.poiStore.getFavPoiInfo(keyList.get(i));
                        if (syncPoi != null) {
                            // Entries whose action type is 3 are kept out of the upload list. The
                            // same list is later handed to handleSyncResult.
                            if (syncPoi.getActionType() != 3) {
                                syncPoi.poiStyle = 13;
                                this.poiSyncList.add(syncPoi);
                            }

                        }
                    }
                }
                if (this.poiStore != null) {
                    FavoritePage.syncing = true;
                    this.syncEngine.uploadPois(this.poiSyncList, this.poiStore.getDataVersion());
                }
            } else if (this.currentTab == 1) {
                ArrayList<String> keyList = new ArrayList<String>();

                if (this.routeStore == null) {
                    this.routeStore = FavoriteRoutes.getRouteInstance();
                }

                if (this.routeStore != null) {
                    keyList = this.routeStore.getFavRouteGenInfo();
                }

                if (this.routeSyncList != null) {
                    this.routeSyncList = null;
                }

                if (keyList != null && keyList.size() > 0) {
                    if (this.routeSyncList == null) {
                        this.routeSyncList = new ArrayList<FavSyncRoute>();
                    }
                    for (int i = 0; i < keyList.size(); i++) {
                        FavSyncRoute syncRoute = this.routeStore.getFavRouteInfo(keyList.get(i));
                        if (syncRoute != null) {
                            if (syncRoute.getActionType() != 3) {
                                this.routeSyncList.add(syncRoute);
                            }
                        }
                    }
                }
                if (this.routeStore != null) {
                    FavoritePage.syncing = true;
                    this.syncEngine.uploadRoutes(this.routeSyncList, this.routeStore.getDataVersion());
                }

            }

            FavoritePage.syncing = true;
        }

    }

    // Used by the row button. Any tab value other than 0 is treated as the routes tab.
    private void openEntry(int index) {
        if (this.currentTab == 0) {
            openPoiDetail(index);
        } else {
            openRouteDetail(index);
        }
    }

    // Synchronized, and called from DeleteTask's worker thread. The row index is turned into an
    // absolute key index: row 3 on page 2 deletes key 23. On success the key is removed by its
    // absolute index and the page lists by the row index, keeping them aligned. The method returns
    // 1 on success. It returns 0 when the store refuses or the index is past the end.
    private synchronized int deleteItem(int index) {
        int newIndex = 0;
        int ret = 0;

        if (this.currentTab == 0) {
            newIndex = this.poiPageIndex * 10 + index;
            if (keyList != null && newIndex < keyList.size()) {
                String key = keyList.get(newIndex);

                if (this.poiStore.deleteFavPoi(key)) {
                    keyList.remove(newIndex);
                    nameList.remove(index);
                    contentList.remove(index);
                    timeList.remove(index);
                    syncStateList.remove(index);
                    iconList.remove(index);

                    // When the last key is gone, message 7 with arg1 0 tells the UI thread to grey
                    // out the edit button. The lists are then nulled, so the refreshes that follow
                    // find nothing to show.
                    if (keyList.size() == 0) {
                        Message msg = Message.obtain();
                        msg.arg1 = 0;
                        msg.what = 7;
                        handler.sendMessage(msg);
                        keyList = null;
                        nameList = null;
                        contentList = null;
                        timeList = null;
                        syncStateList = null;
                        iconList = null;
                    }

                    // The cached copy is dropped as well, so the cache keeps no entry for a
                    // deleted key.
                    this.favCache.removePoi(key);

                    ret = 1;
                } else {
                    ret = 0;
                }

            }
        } else {
            newIndex = this.routePageIndex * 10 + index;
            if (keyList != null && newIndex < keyList.size()) {
                String key = null;
                key = keyList.get(newIndex);

                if (this.routeStore.deleteFavRoute(key)) {
                    keyList.remove(newIndex);
                    nameList.remove(index);
                    syncStateList.remove(index);
                    routeTypeList.remove(index);
                    iconList.remove(index);

                    if (keyList.size() == 0) {
                        Message msg = Message.obtain();
                        msg.arg1 = 0;
                        msg.what = 7;
                        handler.sendMessage(msg);
                        keyList = null;
                        nameList = null;
                        syncStateList = null;
                        routeTypeList = null;
                        iconList = null;
                    }

                    this.favCache.removeRoute(key);

                    ret = 1;
                } else {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    // Clears viewStates, then swaps the bottom bars: edit mode shows the batch-delete bar and
    // hides the sync bar. notifyDataSetChanged makes getView redraw every row with or without its
    // checkbox.
    private void setEditMode(boolean bShowDel) {
        this.viewStates.clear();
        this.showCheckBoxes = bShowDel;
        if (this.batchDeleteBar != null)
            this.batchDeleteBar.setVisibility(bShowDel ? View.VISIBLE : View.GONE);

        if (this.syncInfoBar != null)
            this.syncInfoBar.setVisibility(bShowDel ? View.GONE : View.VISIBLE);
        this.adapter.notifyDataSetChanged();
    }

    // Built after a long press has stored selectedIndex. The menu appears only when that index is
    // inside the current page's names, and its item ids 0, 1 and 3 are the ones handled in
    // onContextItemSelected.
    View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            if (FavoritePage.this.selectedIndex >= 0
                    && FavoritePage.this.selectedIndex < FavoritePage.this.nameList.size()) {
                menu.setHeaderTitle(FavoritePage.this.nameList.get(FavoritePage.this.selectedIndex));
                menu.add(0, 0, 0, "重命名");
                menu.add(0, 1, 0, "查看详情");
                menu.add(0, 3, 0, "删除收藏");
            }
        }
    };

    // Id 0 opens the rename dialog, id 1 opens the entry's detail, and id 3 asks for confirmation
    // and then runs DeleteTask in mode 0 on selectedIndex. The method always reports the item as
    // handled.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        switch (item.getItemId()) {
            case 0: {
                if (this.currentTab == 0) {
                    ControlLogStatistics.getInstance().addLog("favorite_site_rename");
                } else if (this.currentTab == 1) {

                    ControlLogStatistics.getInstance().addLog("favorite_line_rename");
                }

                this.showRenameDialog();
            }
            break;
            case 1: {
                ControlLogStatistics.getInstance().addLog("favorite_submenu_detail_click");
                this.openEntryAt(this.selectedIndex);
            }
            break;
            case 3: {
                DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Mode 0 tells DeleteTask to delete only the row in selectedIndex.
                        new DeleteTask().execute(new Integer[]{0});
                    }
                };
                DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                if (this.currentTab == 0) {
                    this.deleteMessage = "确认要删除该标记点？";
                } else {
                    this.deleteMessage = "确认要删除该路线？";
                }
                this.confirmDialog = new BMAlertDialog.Builder(this.context)
                        .setTitle("提示")
                        .setMessage(this.deleteMessage)
                        .setPositiveButton("确定", okButtonListener)
                        .setNegativeButton("取消", cancelButtonListener)
                        .create();
                this.confirmDialog.show();
            }
            break;
            default:
                break;
        }

        return true;
    }

    // The row index is turned into an absolute keyList index, and the old key is captured so the
    // rename targets the entry that was opened. The OK button starts disabled and stays so while
    // the trimmed text is empty or equals the current name. Text longer than 20 characters is cut
    // to its first 20 with a toast; for example, 23 typed characters keep the first 20. A
    // confirmed name goes to RenameTask.
    public synchronized void showRenameDialog() {
        this.renameInput = new EditText(this.context);
        this.renameInput.setSingleLine();
        if (this.currentTab == 0) {
            this.selectedKeyIndex = this.poiPageIndex * 10 + this.selectedIndex;
        } else {
            this.selectedKeyIndex = this.routePageIndex * 10 + this.selectedIndex;
        }
        this.renameOldKey = this.keyList.get(this.selectedKeyIndex);
        this.renameInput.setText(this.nameList.get(this.selectedIndex));
        this.renameInput.setSelectAllOnFocus(true);

        TextWatcher watcher = new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
                String newName = FavoritePage.this.renameInput.getText().toString().trim();
                if (((FavoritePage.this.selectedIndex >= 0 && FavoritePage.this.selectedIndex < FavoritePage.this.nameList.size() &&

                        FavoritePage.this.nameList.get(FavoritePage.this.selectedIndex).equals(newName)))
                        || newName.length() == 0) {
                    FavoritePage.this.renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                            false);
                } else {
                    if (newName.length() > 20) {
                        // setTextKeepState fires this watcher again on the shortened text, and
                        // that second pass sees 20 characters and enables OK.
                        FavoritePage.this.renameInput.setTextKeepState(newName.substring(0, 20));
                        UgcLoadingHelper.showToast(FavoritePage.this.context, "名称长度不能超过20");
                    }
                    FavoritePage.this.renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                            true);

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        };

        this.renameInput.addTextChangedListener(watcher);

        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // This check uses the untrimmed text, while the watcher tested the trimmed text.
                // An empty or over-long name reopens a fresh dialog with a toast.
                String name = FavoritePage.this.renameInput.getText().toString();
                if (name.length() == 0) {
                    FavoritePage.this.showRenameDialog();
                    UgcLoadingHelper.showToast(FavoritePage.this.context, "名称不能为空");
                } else if (name.length() > 20) {
                    FavoritePage.this.showRenameDialog();
                    UgcLoadingHelper.showToast(FavoritePage.this.context, "名称长度超过20");
                } else {
                    new RenameTask().execute(new String[]{FavoritePage.this.renameOldKey, name});
                }
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        };
        this.renameDialog = new BMAlertDialog.Builder(this.context)
                .setTitle("修改名称")
                .setView(this.renameInput)
                .setPositiveButton("确定", okButtonListener)
                .setNegativeButton("取消", cancelButtonListener)
                .show();

        // An AlertDialog creates its buttons only when it is shown, so the button is disabled
        // after show() returns.
        this.renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

    }

    // When the button is enabled, each tap toggles edit mode and switches the label between edit
    // and done. Otherwise the label and mode are forced back to normal.
    View.OnClickListener editListener = new View.OnClickListener() {
        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("FavoritePG.editorButton");
            if (FavoritePage.this.editButton.isEnabled()) {
                FavoritePage.this.editMode = !FavoritePage.this.editMode;
                if (FavoritePage.this.editMode) {
                    FavoritePage.this.editButton.setText(
                            FavoritePage.this.context.getResources().getString(R.string.favorite_complete));
                } else {
                    FavoritePage.this.editButton.setText(
                            FavoritePage.this.context.getResources().getString(R.string.favorite_edit));
                }
                FavoritePage.this.setEditMode(FavoritePage.this.editMode);
            } else {
                FavoritePage.this.editButton.setText(FavoritePage.this.context.getResources().getString(R.string.favorite_edit));
                FavoritePage.this.setEditMode(false);
            }
        }
    };

    // Logs the tap and leaves the page through its task.
    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("FavoritePG.back");
            FavoritePage.this.getTask().goBack(null);
        }
    };

    // Without a network the button only shows a toast. When logged in, it marks the sync as manual
    // so that a route sync ends with a toast, then starts the sync. Otherwise the same button
    // opens the login screen.
    View.OnClickListener syncListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable(FavoritePage.this.getActivity().getApplicationContext())) {
                UgcLoadingHelper.showToast(FavoritePage.this.context, "网络未连接，检查网络后重试");
            } else {
                ControlLogStatistics.getInstance().addLog("FavoritePG.synchronousButton");
                if (SapiAccountHelper.getInstance().isLogin2()) {
                    if (FavoritePage.this.currentTab == 0) {
                        ControlLogStatistics.getInstance().addLog("FavoritePG.siteSync");
                    } else {
                        ControlLogStatistics.getInstance().addLog("FavoritePG.lineSync");
                    }

                    FavoritePage.this.syncCancelled = false;
                    FavoritePage.SyncFlag.enableFlag();
                    FavoritePage.this.startSync();
                } else {
                    ControlLogStatistics.getInstance().addLog("FavoritePG.loginButton");
                    FavoritePage.this.loginRequested = true;
                    Intent intent = new Intent();
                    intent.setClass(FavoritePage.this.getActivity(), LoginActivity.class);

                    FavoritePage.this.startActivity(intent);
                }
            }

        }
    };

    // The checked map is keyed by row position, and getCount counts only the data rows, so every
    // row on the page is marked unchecked. getCheckedMap returns Object, hence the cast.
    @SuppressLint("ParserError")
    View.OnClickListener deselectAllListener = new View.OnClickListener() {

        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("FavoritePG.unselect_all");
            HashMap<Integer, Boolean> delIndex = (HashMap<Integer, Boolean>) FavoritePage.this.adapter
                    .getCheckedMap();
            int sz = FavoritePage.this.adapter.getCount();
            for (int i = 0; i < sz; ++i) {
                delIndex.put(i, false);
            }

            FavoritePage.this.adapter.notifyDataSetChanged();
        }
    };

    // Marks every row on the page as checked in the same map that DeleteTask later reads.
    View.OnClickListener selectAllListener = new View.OnClickListener() {

        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("FavoritePG.select_all");
            HashMap<Integer, Boolean> delIndex = (HashMap<Integer, Boolean>) FavoritePage.this.adapter
                    .getCheckedMap();
            int sz = FavoritePage.this.adapter.getCount();
            for (int i = 0; i < sz; ++i) {
                delIndex.put(i, true);
            }

            FavoritePage.this.adapter.notifyDataSetChanged();
        }
    };

    // Nothing checked means nothing happens. Otherwise, after confirmation, DeleteTask runs in
    // mode 1 on the checked rows.
    View.OnClickListener deleteListener = new View.OnClickListener() {

        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("FavoritePG.delete_button");
            ArrayList<Integer> delIndex = FavoritePage.this.adapter.getCheckedPositions();
            if (delIndex == null || delIndex.size() == 0) {
                return;
            }

            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    new DeleteTask().execute(new Integer[]{1});
                }
            };
            DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            };
            if (FavoritePage.this.currentTab == 0) {
                FavoritePage.this.deleteMessage = "确认要删除所选标记点？";
            } else {
                FavoritePage.this.deleteMessage = "确认要删除所选路线？";
            }
            FavoritePage.this.confirmDialog = new BMAlertDialog.Builder(FavoritePage.this.context)
                    .setTitle("提示")
                    .setMessage(FavoritePage.this.deleteMessage)
                    .setPositiveButton("确定", okButtonListener)
                    .setNegativeButton("取消", cancelButtonListener)
                    .create();
            FavoritePage.this.confirmDialog.show();
        }
    };

    // Advances the current tab's page index and reloads through LoadTask, without a loading
    // dialog. updatePager disables this button on the last page.
    View.OnClickListener nextPageListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (FavoritePage.this.currentTab == 0) {
                ControlLogStatistics.getInstance().addLog("FavoritePG.posNextPageBt");
                FavoritePage.this.poiPageIndex++;
            } else if (FavoritePage.this.currentTab == 1) {
                ControlLogStatistics.getInstance().addLog("FavoritePG.lineNextPageBt");
                FavoritePage.this.routePageIndex++;
            }
            FavoritePage.this.reloadTab(FavoritePage.this.currentTab);

        }
    };

    // Steps back one page. updatePager raises a negative index to 0 and disables this button on
    // page 0.
    View.OnClickListener prevPageListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (FavoritePage.this.currentTab == 0) {
                ControlLogStatistics.getInstance().addLog("FavoritePG.posPrevPageBt");
                FavoritePage.this.poiPageIndex--;
            } else if (FavoritePage.this.currentTab == 1) {
                ControlLogStatistics.getInstance().addLog("FavoritePG.linePrevPageBt");
                FavoritePage.this.routePageIndex--;
            }
            FavoritePage.this.reloadTab(FavoritePage.this.currentTab);
        }
    };

    // The loading dialog is type 1000, so a back press while LoadTask runs sets reloadPending and
    // the loaded data is discarded.
    private void loadTab(int tabType) {
        this.showProgressDialog(this.context, null, "正在加载...", 1000);
        this.reloadPending = false;
        this.reloadTab(tabType);
    }

    // Refreshes the account line and starts LoadTask, which loads the tab in currentTab.
    // reloadPending is cleared first, so only a back press made after this point can skip the
    // load.
    private void reloadTab(int tabType) {
        this.updateSyncInfo();
        this.reloadPending = false;
        new LoadTask().execute(new Integer[]{1});
    }

    // When the user is logged out, the sync button is relabelled as a login button. The
    // syncListener checks the login state again when it is tapped.
    private void updateSyncInfo() {
        if (SapiAccountHelper.getInstance().isLogin2()) {
            this.accountText.setText(SapiAccountHelper.getInstance().getDisplayName());
            this.syncButton.setText(R.string.sync);
        } else {
            this.accountText.setText(R.string.not_login_txt);
            this.syncButton.setText(R.string.login);
        }
    }

    // Runs synchronously on the calling thread. switchAndRefresh reloads the tab's page lists and
    // rows, then this method rebuilds listItems from the first ten names and updates the edit
    // button, the empty hint and the pager. If the page comes out empty and its index is above 0,
    // it steps back one page and calls itself. For example, an empty page index 2 becomes page
    // index 1.
    protected synchronized boolean switchTab(int tabType) {
        this.currentTab = tabType;
        this.switchAndRefresh(this.currentTab);

        if (SapiAccountHelper.getInstance().isLogin2()) {
            this.accountText.setText(SapiAccountHelper.getInstance().getDisplayName());
            this.syncButton.setText(R.string.sync);
        } else {
            this.accountText.setText(R.string.not_login_txt);
            this.syncButton.setText(R.string.login);
        }

        if (this.listItems != null && this.listItems.size() > 0) {
            this.listItems.clear();
        }
        HashMap<Integer, Boolean> delMap = (HashMap<Integer, Boolean>) this.adapter.getCheckedMap();
        if (delMap != null)
            delMap.clear();


        int newIndex = 0;
        // With no names or sync states loaded, the edit button is greyed out and no rows are
        // built.
        if (nameList == null || syncStateList == null) {
            this.editButton.setEnabled(false);
            this.editButton.setTextColor(0xff999999);
        } else {
            int endIndex;
            if (nameList.size() > 10) {
                endIndex = 10;
            } else {
                endIndex = nameList.size();
            }

            this.editButton.setEnabled(true);
            this.editButton.setTextColor(Color.BLACK);

            ArrayList<HashMap<String, Object>> mSyncItems = new ArrayList<HashMap<String, Object>>();
            for (int i = newIndex; i < endIndex; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                // Each row map uses the same keys as the adapter's from-array, plus "SyncSt",
                // which getView does not bind.
                map.put("ItemImage", iconList.get(i));

                map.put("ItemTitle", nameList.get(i));

                map.put("ItemText", timeList.get(i));

                map.put("BtnDefault", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_uneven);

                map.put("SyncSt", syncStateList.get(i));
                mSyncItems.add(map);
            }
            if (mSyncItems.size() != 0) {
                // listItems was cleared just above, so inserting at the front gives the same order
                // as appending.
                listItems.addAll(0, mSyncItems);
            }

        }
        int pageIndex = -1;

        if (this.currentTab == 0) {
            pageIndex = this.poiPageIndex;
        } else if (this.currentTab == 1) {
            pageIndex = this.routePageIndex;
        }

        if (this.listItems == null || this.listItems.size() < 1) {
            if (pageIndex > 0) {
                pageIndex--;
                setPageIndex(currentTab, pageIndex);
                this.switchTab(this.currentTab);
                return true;
            }

            // The empty-page hint depends on both the login state and the tab, giving four
            // separate strings.
            if (SapiAccountHelper.getInstance().isLogin2()) {
                if (this.currentTab == 0) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_is_added);
                } else if (this.currentTab == 1) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_state_requesting);
                }
            } else {
                if (this.currentTab == 0) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_tip_pc);
                } else if (this.currentTab == 1) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_tip_cost);
                }
            }
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        this.adapter.notifyDataSetChanged();
        if (this.listItems.size() > 0) {
            this.listView.setSelection(0);
        }
        this.updatePager(this.currentTab);
        return true;
    }

    // Enables the page buttons and shows or hides the list footer for the current page
    private void updatePager(int tabType) {
        // There are ceil(total/10) pages; for example, a total of 21 gives 3. Page 0 disables
        // prev, the last page disables next, and any page in between enables both. Page 0 with a
        // total of 10 or fewer also disables next, so with exactly 10 entries both buttons are off
        // and the footer is taken out of the list. Negative page indices are raised to 0 first.
        int totalNum = 0;
        int pageIndex = 0;

        if (tabType == 0) {
            if (this.poiPageIndex <= 0)
                this.poiPageIndex = 0;
            totalNum = this.poiTotalCount;
            pageIndex = this.poiPageIndex;
        } else if (tabType == 1) {
            if (this.routePageIndex <= 0)
                this.routePageIndex = 0;
            totalNum = this.routeTotalCount;
            pageIndex = this.routePageIndex;
        }

        int totalPages = totalNum / 10;

        // A remainder adds one partial page: a total of 21 gives 2 full pages plus 1.
        if (totalNum % 10 > 0)
            ++totalPages;

        if (pageIndex == 0) {
            this.prevPageButton.setEnabled(false);
            this.nextPageButton.setEnabled(true);
        } else if (pageIndex == (totalPages - 1)) {
            this.prevPageButton.setEnabled(true);
            this.nextPageButton.setEnabled(false);
        } else {
            this.prevPageButton.setEnabled(true);
            this.nextPageButton.setEnabled(true);
        }

        if (pageIndex == 0 && totalNum <= 10) {
            this.nextPageButton.setEnabled(false);
        }

        if (!this.nextPageButton.isEnabled() && !this.prevPageButton.isEnabled()) {
            if (this.listFooter.getVisibility() == View.VISIBLE) {
                this.listView.removeFooterView(this.listFooter);
                this.listFooter.setVisibility(View.GONE);
            }
        } else {
            // A footer found hidden is treated as detached, so it is added again. On older
            // platform versions a footer added after the adapter is set shows up only once the
            // adapter is set again.
            if (this.listFooter.getVisibility() == View.GONE) {
                this.listView.addFooterView(this.listFooter);
                this.listView.setAdapter(this.adapter);
            }
            // The label shows the page number counted from 1.
            this.pageLabel.setText("第" + (pageIndex + 1) + "页");
            this.listFooter.setVisibility(View.VISIBLE);
        }
    }

    // Writes the given page index to whichever tab is in currentTab.
    private void setPageIndex(int tabType, int pageIndex) {
        if (this.currentTab == 0) {
            this.poiPageIndex = pageIndex;
        } else if (this.currentTab == 1) {
            this.routePageIndex = pageIndex;
        }
    }

    // Synchronized, because it runs on worker threads in the tasks and on the UI thread through
    // switchAndRefresh. It clears the per-page lists, fetches all valid keys again, and reads
    // entries through the cache from page*10 until 11 have been found. Each row gets its name,
    // address, a yyyy-MM-dd date from the epoch milliseconds in addTimesec, its sync state and its
    // sync icon. The total becomes page*10 plus the number read, or 0 when nothing is found.
    private synchronized void loadPoiData() {
        int count = 0;
        int startIndex = 0;

        if (this.contentList != null) {
            this.contentList.clear();
        }
        if (this.timeList != null) {
            this.timeList.clear();
        }
        if (this.syncStateList != null) {
            this.syncStateList.clear();
        }
        if (this.nameList != null) {
            this.nameList.clear();
        }
        if (this.iconList != null) {
            this.iconList.clear();
        }

        // The held store is dropped and the current singleton is fetched again on every load.
        this.poiStore = null;
        if (this.poiStore == null) {
            this.poiStore = FavoritePois.getPoiInstance();
        }

        if (this.poiStore != null) {
            this.keyList = this.poiStore.getFavPoiValidGenInfo();
        }

        if (this.keyList != null && this.keyList.size() > 0) {

            startIndex = this.poiPageIndex * 10;
            for (int i = startIndex; i < this.keyList.size(); i++) {

                // Passing false reads the cached entry if there is one. RenameTask passes true to
                // refresh it.
                FavSyncPoi favPoi = this.favCache.getPoi(this.keyList.get(i),
                        this.poiStore, false);
                if (favPoi != null) {
                    if (this.nameList == null) {
                        this.nameList = new ArrayList<String>();
                    }

                    ++count;
                    this.nameList.add(favPoi.poiName);

                    if (this.contentList == null) {
                        this.contentList = new ArrayList<String>();
                    }
                    if (favPoi.content != null) {
                        this.contentList.add(favPoi.content);
                    } else {
                        this.contentList.add("");
                    }

                    if (this.timeList == null)
                        this.timeList = new ArrayList<String>();
                    if (favPoi.addTimesec != null) {
                        try {
                            SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date(Long.parseLong(favPoi.addTimesec));
                            String str = temp.format(date);
                            // A time that fails to parse adds nothing, so timeList can be shorter
                            // than nameList. refreshList and switchAndRefresh check each list's
                            // size before they read a row.
                            this.timeList.add(str);
                        } catch (Exception e) {

                        }
                    } else {
                        this.timeList.add("");
                    }

                    if (this.syncStateList == null) {
                        this.syncStateList = new ArrayList<Boolean>();
                    }
                    this.syncStateList.add(favPoi.isSync);

                    if (this.iconList == null) {
                        this.iconList = new ArrayList<Integer>();
                    }

                    if (favPoi.isSync) {
                        this.iconList.add(R.drawable.poi_sync_st02);
                    } else {
                        this.iconList.add(R.drawable.poi_sync_st01);
                    }

                    // The loop stops at the eleventh entry, one more than a page holds. This lets
                    // the total exceed page*10+10, which tells updatePager that a next page
                    // exists, while the row builders show only the first ten.
                    if (count == 11) {
                        break;
                    }
                }

            }

            // A null name list means no key from this page's start produced an entry, so the tab
            // is reset to empty.
            if (this.nameList != null) {
                this.poiTotalCount = this.poiPageIndex * 10 + count;
            } else {
                if (this.keyList != null) {
                    this.keyList.clear();
                }
                if (this.contentList != null) {
                    this.contentList.clear();
                }
                if (this.timeList != null) {
                    this.timeList.clear();
                }
                if (this.syncStateList != null) {
                    this.syncStateList.clear();
                }
                if (this.nameList != null) {
                    this.nameList.clear();
                }
                if (this.iconList != null) {
                    this.iconList.clear();
                }

                this.poiTotalCount = 0;
            }
        } else {
            if (this.keyList != null) {
                this.keyList.clear();
            }
            if (this.contentList != null) {
                this.contentList.clear();
            }
            if (this.timeList != null) {
                this.timeList.clear();
            }
            if (this.syncStateList != null) {
                this.syncStateList.clear();
            }
            if (this.nameList != null) {
                this.nameList.clear();
            }
            if (this.iconList != null) {
                this.iconList.clear();
            }

            this.poiTotalCount = 0;
        }
    }

    // Works like loadPoiData but for routes: a name, a path type, a sync state and an icon per
    // row, up to 11 rows from page*10 onward. Unlike the places loader, it keeps an existing route
    // store instead of fetching the singleton again.
    private synchronized void loadRouteData() {

        int count = 0;
        int startIndex = 0;

        if (this.routeTypeList != null) {
            this.routeTypeList.clear();
        }
        if (this.timeList != null) {
            this.timeList.clear();
        }
        if (this.syncStateList != null) {
            this.syncStateList.clear();
        }
        if (this.nameList != null) {
            this.nameList.clear();
        }
        if (this.iconList != null) {
            this.iconList.clear();
        }

        if (this.routeStore == null) {
            this.routeStore = FavoriteRoutes.getRouteInstance();
        }

        if (this.routeStore != null) {
            this.keyList = this.routeStore.getFavRouteValidGenInfo();
        }

        if (this.keyList != null && this.keyList.size() > 0) {
            startIndex = this.routePageIndex * 10;
            for (int i = startIndex; i < this.keyList.size(); i++) {

                FavSyncRoute favRoute = this.favCache.getRoute(this.keyList.get(i),
                        this.routeStore,
                        false);
                if (favRoute != null) {
                    if (this.nameList == null) {
                        this.nameList = new ArrayList<String>();
                    }
                    ++count;

                    this.nameList.add(favRoute.pathName);

                    if (this.syncStateList == null) {
                        this.syncStateList = new ArrayList<Boolean>();
                    }
                    if (this.routeTypeList == null) {
                        this.routeTypeList = new ArrayList<Integer>();
                    }
                    if (this.iconList == null) {
                        this.iconList = new ArrayList<Integer>();
                    }

                    this.routeTypeList.add(favRoute.pathType);
                    this.syncStateList.add(favRoute.isSync);

                    // The sync-state icon is the default. Path types 0 and 5, 1, 6 and 7, and 2
                    // each replace it with their own synced or unsynced pair, and any other type
                    // keeps the default.
                    int resId;
                    if (!favRoute.isSync) {
                        resId = R.drawable.poi_sync_st01;
                    } else {
                        resId = R.drawable.poi_sync_st02;
                    }

                    switch (favRoute.pathType) {
                        case 0:
                        case 5:
                            if (!favRoute.isSync) {
                                resId = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_viliage;
                            } else {
                                resId = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause;
                            }
                            break;
                        case 1:
                        case 6:
                        case 7:
                            if (!favRoute.isSync) {
                                resId = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_radar_scanning;
                            } else {
                                resId = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_railway;
                            }
                            break;
                        case 2:
                            if (!favRoute.isSync) {
                                resId = com.baidu.navisdk.R.drawable.nsdk_drawable_rp_bg_semi_transparent_normal;
                            } else {
                                resId = com.baidu.navisdk.R.drawable.nsdk_drawable_rp_bg_semi_transparent_normal_night;
                            }
                            break;
                        default:
                            break;
                    }

                    this.iconList.add(resId);
                    // The eleventh entry leaves the loop before its date is added. Only ten rows
                    // are shown, so timeList still covers every displayed row.
                    if (count == 11) {
                        break;
                    }

                    if (this.timeList == null)
                        this.timeList = new ArrayList<String>();
                    if (favRoute.addTimesec != null) {
                        try {
                            SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date date = new Date(Long.parseLong(favRoute.addTimesec));
                            String str = temp.format(date);
                            this.timeList.add(str);
                        } catch (Exception e) {

                        }
                    } else {
                        this.timeList.add("");
                    }

                }

            }

            if (this.nameList != null) {
                this.routeTotalCount = this.routePageIndex * 10 + count;
            } else {

                if (this.keyList != null) {
                    this.keyList.clear();
                }
                if (this.routeTypeList != null) {
                    this.routeTypeList.clear();
                }
                if (this.timeList != null) {
                    this.timeList.clear();
                }
                if (this.syncStateList != null) {
                    this.syncStateList.clear();
                }
                if (this.nameList != null) {
                    this.nameList.clear();
                }
                if (this.iconList != null) {
                    this.iconList.clear();
                }
                this.routeTotalCount = 0;
            }

        } else {

            if (this.keyList != null) {
                this.keyList.clear();
            }
            if (this.routeTypeList != null) {
                this.routeTypeList.clear();
            }
            if (this.timeList != null) {
                this.timeList.clear();
            }
            if (this.syncStateList != null) {
                this.syncStateList.clear();
            }
            if (this.nameList != null) {
                this.nameList.clear();
            }
            if (this.iconList != null) {
                this.iconList.clear();
            }
            this.routeTotalCount = 0;
        }

    }

    // Runs on the UI thread from the tasks' post-execute steps. It rebuilds up to ten rows from
    // the per-page lists and clears the checked map, so no selection survives a reload. It does
    // not touch the edit button or the pager; the handler's refreshListState does that afterwards.
    // An empty page with an index above 0 moves back one page and starts another LoadTask.
    private synchronized void refreshList(int tabType) {
        if (this.listItems != null && this.listItems.size() > 0) {
            this.listItems.clear();
        }

        HashMap<Integer, Boolean> delMap = (HashMap<Integer, Boolean>) this.adapter.getCheckedMap();
        if (delMap != null)
            delMap.clear();

        int newIndex = 0;
        if (nameList == null || syncStateList == null) {
            // nothing to show
        } else {
            int endIndex;
            if (nameList.size() > 10) {
                endIndex = 10;
            } else {
                endIndex = nameList.size();
            }

            for (int i = newIndex; i < endIndex; ++i) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Each list is read only if it reaches this row, because the loaders can leave
                // timeList shorter than nameList.
                if (iconList.size() >= i + 1) {
                    map.put("ItemImage", iconList.get(i));
                }

                if (nameList.size() >= i + 1) {
                    map.put("ItemTitle", nameList.get(i));
                }

                if (timeList.size() >= i + 1) {
                    map.put("ItemText", timeList.get(i));
                }

                map.put("BtnDefault", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_uneven);
                if (syncStateList.size() >= i + 1) {
                    map.put("SyncSt", syncStateList.get(i));
                }
                this.listItems.add(map);
            }
        }
        int pageIndex = -1;
        if (this.currentTab == 0) {
            pageIndex = this.poiPageIndex;
        } else if (this.currentTab == 1) {
            pageIndex = this.routePageIndex;
        }

        this.adapter.notifyDataSetChanged();
        if (this.listItems == null || this.listItems.size() < 1) {
            if (pageIndex > 0) {
                --pageIndex;
                setPageIndex(currentTab, pageIndex);

                new LoadTask().execute(new Integer[]{1});
            }

        }
    }

    // Nulls the per-page lists, so the loader creates fresh ones. It then loads the chosen tab
    // synchronously and builds up to ten rows. If the page is empty and its index is above 0, it
    // steps back one page and calls itself until it finds rows or reaches page 0.
    private synchronized void switchAndRefresh(int tabType) {
        this.nameList = null;
        this.contentList = null;
        this.timeList = null;
        this.syncStateList = null;
        this.iconList = null;

        switch (tabType) {
            case 0: {
                loadPoiData();

            }
            break;
            case 1: {
                loadRouteData();
            }
            break;
            default:
                break;
        }

        if (this.listItems != null && this.listItems.size() > 0) {
            this.listItems.clear();
        }

        HashMap<Integer, Boolean> delMap = (HashMap<Integer, Boolean>) this.adapter.getCheckedMap();
        if (delMap != null)
            delMap.clear();

        int newIndex = 0;
        if (nameList == null || syncStateList == null) {
            // nothing to show
        } else {
            int endIndex;

            if (nameList.size() > 10) {
                endIndex = 10;
            } else {
                endIndex = nameList.size();
            }

            for (int i = newIndex; i < endIndex; ++i) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (iconList.size() >= i + 1) {
                    map.put("ItemImage", iconList.get(i));
                }

                if (nameList.size() >= i + 1) {
                    map.put("ItemTitle", nameList.get(i));
                }

                if (timeList.size() >= i + 1) {
                    map.put("ItemText", timeList.get(i));
                }

                map.put("BtnDefault", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_uneven);
                if (syncStateList.size() >= i + 1) {
                    map.put("SyncSt", syncStateList.get(i));
                }
                this.listItems.add(map);
            }
        }
        int pageIndex = -1;
        if (this.currentTab == 0) {
            pageIndex = this.poiPageIndex;
        } else if (this.currentTab == 1) {
            pageIndex = this.routePageIndex;
        }

        if (this.listItems == null || this.listItems.size() < 1) {
            if (pageIndex > 0) {
                --pageIndex;
                setPageIndex(currentTab, pageIndex);
                this.switchAndRefresh(this.currentTab);
            }
        }

        this.adapter.notifyDataSetChanged();
    }


    // A SimpleAdapter with a map from row position to checkbox state, used for batch deletes.
    // items is the page's own listItems object.
    public class SpecialAdapter extends SimpleAdapter {
        public List<HashMap<String, Object>> items = null;

        public HashMap<Integer, Boolean> checkedMap;

        public SpecialAdapter(Context context,
                ArrayList<HashMap<String, Object>> items, int resource,
                String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.items = items;
            this.checkedMap = new HashMap<Integer, Boolean>();
        }

        @Override
        public SimpleAdapter.ViewBinder getViewBinder() {
            return super.getViewBinder();
        }

        @Override
        public void setViewBinder(SimpleAdapter.ViewBinder viewBinder) {
            super.setViewBinder(viewBinder);
        }

        @Override
        public Object getItem(int arg0) {
            return super.getItem(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return super.getItemId(arg0);
        }

        /**
         * Returned as Object, so callers cast it back to the map they change.
         */
        public Object getCheckedMap() {
            return this.checkedMap;
        }

        /**
         * Positions come out in ascending order. DeleteTask relies on this order when it shifts
         * each later index down by the number of rows already deleted.
         */
        public ArrayList<Integer> getCheckedPositions() {
            ArrayList<Integer> ret = new ArrayList<Integer>();
            int sz = this.getCount();
            for (int i = 0; i < sz; ++i) {
                if (checkedMap.containsKey(i) && checkedMap.get(i) == true) {
                    ret.add(i);
                }
            }

            return ret;
        }

        /**
         * Rows are recycled, so each binding resets the row. The row button is hidden but still
         * wired to openEntry. The checkbox follows edit mode, and its state is restored from the
         * map or cleared. The address line is hidden when it is empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageButton btn = (ImageButton) view
                    .findViewById(R.id.BtnDefault);
            btn.setFocusable(false);
            btn.setTag(position);

            final int pos = position;

            btn.setVisibility(View.GONE);

            CheckBox box = (CheckBox) view.findViewById(R.id.fav_list_ItemCheck);
            if (box != null) {
                box.setVisibility(FavoritePage.this.showCheckBoxes ? View.VISIBLE : View.GONE);
                // The tag is updated before setChecked, so a listener left from a recycled binding
                // records the restored value under this row's new position.
                box.setTag(position);
                if (this.checkedMap.containsKey(pos) && box.getVisibility() == View.VISIBLE) {
                    box.setChecked(checkedMap.get(pos));
                } else if (box.getVisibility() == View.VISIBLE) {
                    box.setChecked(false);
                }

                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        int pos = (Integer) buttonView.getTag();
                        checkedMap.put(pos, isChecked);
                    }
                });
            }

            HashMap<String, Object> map = (HashMap<String, Object>) this.getItem(position);
            if (map != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
                TextView textAddr = (TextView) view.findViewById(R.id.ItemText);
                imageView.setVisibility(View.VISIBLE);

                // The text read here is the one that super.getView just bound from the row's
                // "ItemText" value.
                if (textAddr.getText().toString().length() > 0) {
                    textAddr.setVisibility(View.VISIBLE);
                } else {
                    textAddr.setVisibility(View.GONE);
                }
            }

            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && Integer.class.isInstance(tag)) {
                        FavoritePage.this.selectedIndex = (Integer) tag;
                        FavoritePage.this.openEntry(FavoritePage.this.selectedIndex);
                    }
                }
            });
            return view;
        }
    }

    // Leaving the page unregisters both observers, cancels a running upload, closes any progress
    // dialog, and asks the sync helper to sync the type of the tab that was open.
    @Override
    public void onPause() {
        super.onPause();
        SearchResolver.getInstance().unRegSearchModel(this);
        FavoriteSyncNotifier.getInstance().deleteObserver(this); // 调用反注册方法
        if (syncing) { // 同步加载进度框正在显示
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.syncCancelled = true;
            FavSyncMgr.getInstance().destroy();
            FavoritePage.syncing = false;
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) { // 进度框正在显示
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if (this.currentTab == 0) {
            FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.POI);
        } else if (this.currentTab == 1) {
            FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.ROUTE);
        }
    }

    // Registers both observers. The first resume starts the initial load with its dialog; later
    // resumes only refresh the account line. Both stored login flags are read again, and an
    // automatic sync is started when conditions allow.
    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(this); // 注册搜索回调
        FavoriteSyncNotifier.getInstance().addObserver(this);
        if (this.firstResume) {
            this.loadTab(this.currentTab);
            this.firstResume = false;
        } else {
            this.updateSyncInfo();
        }

        this.pendingSyncFlag = this.prefStore.getIsLoginJust();
        this.savedLoginFlag = this.prefStore.getIsLogin();


        // sync
        this.autoSyncIfWifi();

    }

    // Syncs only on Wi-Fi, and only when the strategy flags the current tab as needing it; the
    // flag is cleared once the sync starts. The route path clears SyncFlag first, so an automatic
    // route sync ends without the completion toast.
    private void autoSyncIfWifi() {
        if (NetworkUtil.isWifiConnected(BaiduMapApplication.getInstance().getApplicationContext())) {
            if (this.currentTab == 0) {
                if (FavoriteSyncStrategy.getInstance().isPoiSyncNeeded()) {
                    this.syncCancelled = false;
                    this.startSync();
                    FavoriteSyncStrategy.getInstance().clearPoiFlag();
                }
            } else if (this.currentTab == 1) {
                if (FavoriteSyncStrategy.getInstance().isRouteSyncNeeded()) {
                    this.syncCancelled = false;
                    SyncFlag.disableFlag();
                    this.startSync();
                    FavoriteSyncStrategy.getInstance().clearRouteFlag();
                }
            }
        }
    }

    // Closes every dialog the page may still hold. firstResume is set back to true, so a later
    // resume of this instance loads again.
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (this.renameDialog != null) {
            this.renameDialog.dismiss();
            this.renameDialog = null;
        }

        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }

        this.firstResume = true;

        super.onDestroy();
    }

    // Back first leaves batch-edit mode if its bar is visible. During an upload it cancels the
    // sync and then goes back. Otherwise it clears edit mode and leaves the decision to the base
    // page.
    @Override
    public boolean onBackPressed() {
        if (this.batchDeleteBar != null && this.batchDeleteBar.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addLog("favorite_edit_back");
            this.editMode = false;
            this.editButton.setText(this.context.getResources().getString(R.string.favorite_edit));
            this.setEditMode(false);
            return true;
        } else if (syncing) { // 同步加载进度框正在显示
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.syncCancelled = true;
            FavSyncMgr.getInstance().destroy();
            FavoritePage.syncing = false;
            editMode = false;
            super.onBackPressed();
            return true;
        } else {
            editMode = false;
            return super.onBackPressed();
        }
    }

    // Only tab values 0 and 1 open anything.
    private void openEntryAt(int index) {
        if (this.currentTab == 0) {
            this.openPoiDetail(index);
        } else if (this.currentTab == 1) {
            this.openRouteDetail(index);
        }
    }

    // The protobuf message is stored in the shared result cache together with its entity. The
    // message's canonical class name is returned, and it is passed on as the jsonString argument
    // of the route detail pages.
    private String cacheMessage(MessageMicro message, Object entity) {
        ResultCache.Item item = new ResultCache.Item();
        item.messageLite = message;
        item.entity = entity;
        ResultCache.getInstance().add(item);
        return message.getClass().getCanonicalName();
    }

    // Looks up the entry by selectedIndex; index is only logged. A route whose stored JSON carries
    // "pb_fav" is decoded, parsed by path type, registered with SearchResolver and opened straight
    // away. Walk (2) and car (0, 5) routes open the detail map, and bus routes with busType 1 or 2
    // open a bus detail page. A route with no stored data, an unparsable one, or one without
    // "pb_fav" falls through to a fresh search. Other path types that carry "pb_fav" return
    // without opening anything.
    private synchronized void openRouteDetail(int index) {
        ControlLogStatistics.getInstance().addArg("listitem_index", index);
        ControlLogStatistics.getInstance().addLog("FavoritePG.routeListCell");
        ControlLogStatistics.getInstance().addLog("FavoritePG.favRouteCell");
        int newIndex = this.routePageIndex * 10 + this.selectedIndex;
        if (keyList != null && newIndex < keyList.size()) {
            String key = keyList.get(newIndex);

            FavSyncRoute syncRoute = this.routeStore.getFavRouteInfo(key);
            if (syncRoute != null) {
                if (syncRoute.bHaveData && !TextUtils.isEmpty(syncRoute.routeJsonData)) {
                    String jsonString = syncRoute.routeJsonData;

                    try {

                        JSONObject jsonObj = new JSONObject(jsonString);
                        if (jsonObj.has("pb_fav")) {
                            byte[] buff = ByteUtil.decode(jsonObj.getString("pb_fav"));
                            switch (syncRoute.pathType) {
                                case 2: {
                                    WalkPlan walk = WalkPlan.parseFrom(buff);
                                    RouteSearchModel.getInstance().walkPlanResult = walk;

                                    // Each parsed result is registered twice under its type: the
                                    // class name in slot 0 and the message in slot 1.
                                    SearchResolver.getInstance().insertSearchResultByType(
                                            9,
                                            walk.getClass().getCanonicalName(),
                                            0);
                                    SearchResolver.getInstance().insertSearchResultByType(
                                            9,
                                            walk,
                                            1);

                                    this.openRouteDetailMap(cacheMessage(walk, null),
                                            syncRoute);
                                    return;

                                }
                                case 0:
                                case 5: {
                                    Cars cars = Cars.parseFrom(buff);

                                    RouteSearchModel routeSearch = RouteSearchModel.getInstance();
                                    routeSearch.carList = new RouteParser().parse(cars);

                                    SearchResolver.getInstance().insertSearchResultByType(18,
                                            cars.getClass().getCanonicalName(), 0);
                                    SearchResolver.getInstance().insertSearchResultByType(18, cars, 1);

                                    this.openRouteDetailMap(cacheMessage(cars, null),
                                            syncRoute);
                                    return;
                                }
                                case 1: {
                                    Bus bus = Bus.parseFrom(buff);
                                    String json = cacheMessage(bus, null);
                                    RouteSearchModel.getInstance().busResult = bus;
                                    if (syncRoute.busType == 1) {
                                        SearchResolver.getInstance().insertSearchResultByType(
                                                10,
                                                bus.getClass().getCanonicalName(),
                                                0);
                                        SearchResolver
                                                .getInstance()
                                                .insertSearchResultByType(10,
                                                        bus, 1);
                                        this.openBusDetail(
                                                10,
                                                json,
                                                syncRoute,
                                                bus);
                                        return;

                                    } else if (syncRoute.busType == 2) {
                                        SearchResolver.getInstance().insertSearchResultByType(
                                                19,
                                                bus.getClass().getCanonicalName(),
                                                0);
                                        SearchResolver
                                                .getInstance()
                                                .insertSearchResultByType(19,
                                                        bus, 1);
                                        this.openBusDetail(
                                                19,
                                                json,
                                                syncRoute,
                                                bus);
                                        return;

                                    } else {
                                        // Bus routes of any other busType, and path types 6 and 7
                                        // below, are searched again rather than opened from stored
                                        // data.
                                        this.planRouteSearch(syncRoute);
                                        return;
                                    }
                                }
                                case 6:
                                case 7:
                                    this.planRouteSearch(syncRoute);
                                    return;
                                default:
                                    return;
                            }
                        }

                    } catch (JSONException e) {

                    } catch (InvalidProtocolBufferMicroException e) {

                    } catch (Exception e) {

                    }
                }

                // Reached when stored data is missing or its parse threw, so the route is planned
                // again from its endpoints.
                this.planRouteSearch(syncRoute);
            }
        }
    }

    // pendingTarget is set to targetNone, so the search result in update() opens the detail page.
    // Each endpoint is copied from the stored route; a node of type 0 becomes type 2 when either
    // coordinate is 0, and type 1 otherwise. For example, type 0 at (0, 4800) becomes 2. A
    // progress indicator is shown and a search is started by path type.
    private void planRouteSearch(FavSyncRoute syncRoute) {
        this.pendingTarget = targetNone;

        this.startSearchParam = new RouteNode2();
        this.startSearchParam.keyword = syncRoute.startNode.name;
        this.startSearchParam.pt = new Point(syncRoute.startNode.pt.x,
                syncRoute.startNode.pt.y);
        this.startSearchParam.uid = syncRoute.startNode.uId;
        this.startSearchParam.type = syncRoute.startNode.type;
        if (this.startSearchParam.type == 0) {
            if (this.startSearchParam.pt.x == 0
                    || this.startSearchParam.pt.y == 0) {
                this.startSearchParam.type = 2;
            } else {
                this.startSearchParam.type = 1;
            }
        }

        this.endSearchParam = new RouteNode2();
        this.endSearchParam.keyword = syncRoute.endNode.name;
        this.endSearchParam.pt = new Point(syncRoute.endNode.pt.x,
                syncRoute.endNode.pt.y);
        this.endSearchParam.uid = syncRoute.endNode.uId;
        this.endSearchParam.type = syncRoute.endNode.type;
        if (this.endSearchParam.type == 0) {
            if (this.endSearchParam.pt.x == 0
                    || this.endSearchParam.pt.y == 0) {
                this.endSearchParam.type = 2;
            } else {
                this.endSearchParam.type = 1;
            }
        }
        UgcLoadingHelper.showProgress(this.context, null, "正在搜索您所需的信息...", 0);

        switch (syncRoute.pathType) {
            case 0:
            case 5: {

                int route_type = 1;

                HashMap<String, Object> param = new HashMap<String, Object>();
                // When a location fix is valid, its BD09 longitude and latitude are cut to ints
                // and sent as "(x,y)" in the "loc" parameter. The bus and walk branches below do
                // the same.
                if (LocationManager.getInstance().isLocationValid()) {
                    int xx = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).longitude;
                    int yy = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).latitude;
                    param.put("loc", "(" + xx + "," + yy + ")");
                }

                SearchManager.getInstance().routePlanByCar(
                        new RoutePlanByCarSearchWrapper(this.startSearchParam,
                                this.endSearchParam,
                                String.valueOf(syncRoute.cityId),
                                String.valueOf(syncRoute.startNode.cityId),
                                String.valueOf(syncRoute.endNode.cityId),
                                null, this.mapLevel, syncRoute.planKind,
                                route_type, null, param));

            }
            break;
            case 1:
            case 6: {
                // The city ids default to empty strings when a node is null. The car and walk
                // branches read the nodes' city ids without this check.
                String startCityID = "";
                if (syncRoute.startNode != null) {
                    startCityID = String.valueOf(syncRoute.startNode.cityId);
                }
                String endCityID = "";
                if (syncRoute.endNode != null) {
                    endCityID = String.valueOf(syncRoute.endNode.cityId);
                }
                int route_type = 5;

                // The stored plan kind is an index that is turned into a bus strategy here.
                RoutePlanByBusStrategy sy = BusStrategyUtils.indexToStrategy(syncRoute.planKind);

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sub_version", 2);
                if (LocationManager.getInstance().isLocationValid()) {
                    int xx = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).longitude;
                    int yy = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).latitude;
                    param.put("loc", "(" + xx + "," + yy + ")");
                }

                SearchManager.getInstance().routePlanByBus(
                        new RoutePlanByBusSearchWrapper(
                                this.startSearchParam,
                                this.endSearchParam,
                                String.valueOf(syncRoute.cityId),
                                startCityID,
                                endCityID,
                                null,
                                this.mapLevel, sy, route_type, 0, "", param));
            }
            break;
            case 2: {
                HashMap<String, Object> param = new HashMap<String, Object>();
                if (LocationManager.getInstance().isLocationValid()) {
                    int xx = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).longitude;
                    int yy = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).latitude;
                    param.put("loc", "(" + xx + "," + yy + ")");
                }

                SearchManager.getInstance().routePlanByFoot(
                        new RoutePlanByFootSearchWrapper(this.startSearchParam,
                                this.endSearchParam,
                                String.valueOf(syncRoute.cityId),
                                String.valueOf(syncRoute.startNode.cityId),
                                String.valueOf(syncRoute.endNode.cityId),
                                null, this.mapLevel, param));

            }
            break;
            case 7: {
                String startCityID = "";
                if (syncRoute.startNode != null) {
                    startCityID = String.valueOf(syncRoute.startNode.cityId);
                }
                String endCityID = "";
                if (syncRoute.endNode != null) {
                    endCityID = String.valueOf(syncRoute.endNode.cityId);
                }
                int route_type = 5;

                RoutePlanByBusStrategy sy = BusStrategyUtils.indexToStrategy(syncRoute.planKind);
                HashMap<String, Object> param = new HashMap<String, Object>();
                if (LocationManager.getInstance().isLocationValid()) {
                    int xx = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).longitude;
                    int yy = (int) LocationManager
                            .getInstance()
                            .getCurLocation(
                                    LocationChangeListener.CoordType.CoordType_BD09).latitude;
                    param.put("loc", "(" + xx + "," + yy + ")");
                }
                param.put("sub_version", 2);
                SearchManager.getInstance().routePlanByBus(
                        new RoutePlanByBusSearchWrapper(this.startSearchParam,
                                this.endSearchParam,
                                String.valueOf(syncRoute.cityId),
                                startCityID, endCityID, null, this.mapLevel,
                                sy, route_type, 1, "", param));
            }
            break;
            default:
                break;
        }
    }

    // Used when pendingTarget is not targetNone. Bus types 1, 6 and 7 are parsed as type 10, car
    // types 0 and 5 as type 18, and everything else as type 9. The stored endpoints, map level and
    // city go into the parameter, and the map frame page opens with "fromfav" set to 1.
    private void openRouteResult(String jsonString, FavSyncRoute syncRoute, int type) {
        if (syncRoute.pathType == 6
                || syncRoute.pathType == 1
                || syncRoute.pathType == 7) {
            RouteSearchModel.getInstance().parseResult(jsonString, 10, false, null);

            Bundle bundle = new Bundle();
            RouteSearchParam mSearchParam = new RouteSearchParam();
            mSearchParam.mStartNode.type = syncRoute.startNode.type;
            mSearchParam.mStartNode.keyword = syncRoute.startNode.name;
            mSearchParam.mStartNode.uid = syncRoute.startNode.uId;
            mSearchParam.mStartNode.pt.x = syncRoute.startNode.pt.x;
            mSearchParam.mStartNode.pt.y = syncRoute.startNode.pt.y;
            mSearchParam.mStartCityId = syncRoute.startNode.cityId;
            mSearchParam.mEndNode.type = syncRoute.endNode.type;
            mSearchParam.mEndNode.keyword = syncRoute.endNode.name;
            mSearchParam.mEndNode.uid = syncRoute.endNode.uId;
            mSearchParam.mEndNode.pt.x = syncRoute.endNode.pt.x;
            mSearchParam.mEndNode.pt.y = syncRoute.endNode.pt.y;
            mSearchParam.mEndCityId = syncRoute.endNode.cityId;
            mSearchParam.mMapLevel = FavoritePage.this.mapLevel;
            mSearchParam.mCurrentCityId = syncRoute.cityId;

            mSearchParam.mBusStrategy = BusStrategyUtils.indexToStrategy(syncRoute.planKind);

            bundle.putParcelable("param", mSearchParam);
            bundle.putInt("routeType", 14);
            bundle.putInt("fromfav", 1);
            bundle.putInt("busIndex", syncRoute.busId);

            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            MapFramePage.class.getName(), bundle);

        } else if (syncRoute.pathType == 0
                || syncRoute.pathType == 5) {

            int result_type = 18;
            RouteSearchModel.getInstance().parseResult(jsonString, result_type, false, null);

            Bundle bundle = new Bundle();
            RouteSearchParam mSearchParam = new RouteSearchParam();

            mSearchParam.mStartNode.type = syncRoute.startNode.type;
            mSearchParam.mStartNode.keyword = syncRoute.startNode.name;
            mSearchParam.mStartNode.uid = syncRoute.startNode.uId;
            mSearchParam.mStartNode.pt.x = syncRoute.startNode.pt.x;
            mSearchParam.mStartNode.pt.y = syncRoute.startNode.pt.y;
            mSearchParam.mStartCityId = syncRoute.startNode.cityId;
            mSearchParam.mEndNode.type = syncRoute.endNode.type;
            mSearchParam.mEndNode.keyword = syncRoute.endNode.name;
            mSearchParam.mEndNode.uid = syncRoute.endNode.uId;
            mSearchParam.mEndNode.pt.x = syncRoute.endNode.pt.x;
            mSearchParam.mEndNode.pt.y = syncRoute.endNode.pt.y;
            mSearchParam.mEndCityId = syncRoute.endNode.cityId;
            mSearchParam.mMapLevel = FavoritePage.this.mapLevel;
            mSearchParam.mCurrentCityId = syncRoute.cityId;

            mSearchParam.mCarStrategy = syncRoute.planKind;

            bundle.putParcelable("param", mSearchParam);
            bundle.putInt("routeType", result_type);
            bundle.putInt("fromfav", 1);

            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            MapFramePage.class.getName(), bundle);
        } else {
            int result_type = 9;

            RouteSearchModel.getInstance().parseResult(jsonString, result_type, false, null);

            Bundle bundle = new Bundle();
            RouteSearchParam mSearchParam = new RouteSearchParam();

            mSearchParam.mStartNode.type = syncRoute.startNode.type;
            mSearchParam.mStartNode.keyword = syncRoute.startNode.name;
            mSearchParam.mStartNode.uid = syncRoute.startNode.uId;
            mSearchParam.mStartNode.pt.x = syncRoute.startNode.pt.x;
            mSearchParam.mStartNode.pt.y = syncRoute.startNode.pt.y;
            mSearchParam.mStartCityId = syncRoute.startNode.cityId;
            mSearchParam.mEndNode.type = syncRoute.endNode.type;
            mSearchParam.mEndNode.keyword = syncRoute.endNode.name;
            mSearchParam.mEndNode.uid = syncRoute.endNode.uId;
            mSearchParam.mEndNode.pt.x = syncRoute.endNode.pt.x;
            mSearchParam.mEndNode.pt.y = syncRoute.endNode.pt.y;
            mSearchParam.mEndCityId = syncRoute.endNode.cityId;
            mSearchParam.mMapLevel = FavoritePage.this.mapLevel;

            mSearchParam.mCurrentCityId = syncRoute.cityId;

            mSearchParam.mCarStrategy = syncRoute.planKind;

            bundle.putParcelable("param", mSearchParam);
            bundle.putInt("routeType", result_type);
            bundle.putInt("fromfav", 1);

            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            MapFramePage.class.getName(), bundle);
        }
    }

    // Builds the search parameter from the stored route and sets it on RouteSearchModel, then
    // opens the bus detail page for type 10 or the cross-city page for type 19. With no bus given,
    // the result registered for the search type is used.
    private void openBusDetail(int searchType, String jsonString, FavSyncRoute syncRoute, Bus bus) {
        Context activity = getActivity();
        Bundle bundle = new Bundle();
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.type = syncRoute.startNode.type;
        param.mStartNode.keyword = syncRoute.startNode.name;
        param.mStartNode.uid = syncRoute.startNode.uId;
        param.mStartNode.pt.x = syncRoute.startNode.pt.x;
        param.mStartNode.pt.y = syncRoute.startNode.pt.y;
        param.mStartCityId = syncRoute.startNode.cityId;
        param.mEndNode.type = syncRoute.endNode.type;
        param.mEndNode.keyword = syncRoute.endNode.name;
        param.mEndNode.uid = syncRoute.endNode.uId;
        param.mEndNode.pt.x = syncRoute.endNode.pt.x;
        param.mEndNode.pt.y = syncRoute.endNode.pt.y;
        param.mEndCityId = syncRoute.endNode.cityId;
        param.mMapLevel = this.mapLevel;
        param.mCurrentCityId = syncRoute.cityId;
        param.mBusStrategy = BusStrategyUtils.indexToStrategy(syncRoute.planKind);
        RouteSearchModel.getInstance().setRouteSearchParam(param);

        bundle.putBoolean("is_from_favorite_page", true);

        Bus mPBBus = bus;
        if (bus == null) {
            mPBBus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(
                    searchType);
        }

        // The stored busId is used only when the result has more routes than that index. For
        // example, busId 3 with two routes falls back to 0.
        int busIndex = 0;
        if (mPBBus != null) {
            List<Bus.Routes> pblist = mPBBus.getRoutesList();
            if (pblist != null && pblist.size() > syncRoute.busId) {
                busIndex = syncRoute.busId;
            }
        }
        RouteSearchModel.getInstance().setBusIndex(busIndex);
        RouteSearchModel.getInstance().busJson = jsonString;

        if (searchType == 10) {
            TaskManagerFactory.getTaskManager()
                    .navigateTo(activity,
                            RouteResultBusDetailPage.class.getName(), bundle);
        } else if (searchType == 19) {
            TaskManagerFactory.getTaskManager()
                    .navigateTo(activity,
                            RouteResultBusCityCrossDetailPage.class.getName(), bundle);
        }
    }

    // Car path types 0 and 5 are shown as type 18 and keep the string as carJson; all others are
    // shown as type 9 and keep it as walkJson. The string is parsed into RouteSearchModel, the
    // search parameter is set, and the detail map page opens.
    private void openRouteDetailMap(String jsonString, FavSyncRoute syncRoute) {
        int routeType;
        if (syncRoute.pathType == 0
                || syncRoute.pathType == 5) {
            routeType = 18;
            RouteSearchModel.getInstance().carJson = jsonString;
        } else {
            routeType = 9;
            RouteSearchModel.getInstance().walkJson = jsonString;
        }
        RouteSearchModel.getInstance().parseResult(jsonString, routeType, false, null);

        Context activity = getActivity();
        Bundle bundle = new Bundle();
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.type = syncRoute.startNode.type;
        param.mStartNode.keyword = syncRoute.startNode.name;
        param.mStartNode.uid = syncRoute.startNode.uId;
        param.mStartNode.pt.x = syncRoute.startNode.pt.x;
        param.mStartNode.pt.y = syncRoute.startNode.pt.y;
        param.mStartCityId = syncRoute.startNode.cityId;
        param.mEndNode.type = syncRoute.endNode.type;
        param.mEndNode.keyword = syncRoute.endNode.name;
        param.mEndNode.uid = syncRoute.endNode.uId;
        param.mEndNode.pt.x = syncRoute.endNode.pt.x;
        param.mEndNode.pt.y = syncRoute.endNode.pt.y;
        param.mEndCityId = syncRoute.endNode.cityId;
        param.mMapLevel = this.mapLevel;
        param.mCurrentCityId = syncRoute.cityId;
        param.mCarStrategy = syncRoute.planKind;
        RouteSearchModel.getInstance().setRouteSearchParam(param);

        bundle.putParcelable("param", param);
        bundle.putInt("result_type", routeType);

        TaskManagerFactory.getTaskManager()
                .navigateTo(activity, RouteResultDetailMapPage.class.getName(),
                        bundle);


    }

    // Looks up the entry by selectedIndex; index is only logged. An entry without stored detail
    // starts a detail search by its id, or a reverse-geocode search by its point when the id is
    // null or empty. An entry with an empty id at (0,0) shows a toast instead. Both searches
    // answer through update() types 6 and 11. An entry that already has detail opens at once from
    // its stored JSON.
    private synchronized void openPoiDetail(int index) {
        ControlLogStatistics.getInstance().addArg("listitem_index", index);
        ControlLogStatistics.getInstance().addLog("FavoritePG.poilistCell");
        ControlLogStatistics.getInstance().addLog("FavoritePG.favPoiCell");

        int newIndex = this.poiPageIndex * 10 + this.selectedIndex;
        if (keyList != null && newIndex < keyList.size()) {
            String key = keyList.get(newIndex);

            FavSyncPoi syncPoiInfo = this.poiStore.getFavPoiInfo(key);
            if (syncPoiInfo != null) {
                if (syncPoiInfo.isDetail == false) {
                    UgcLoadingHelper.showProgress(this.context, null, "正在搜索您所需的信息...", 0);

                    if (syncPoiInfo.poiId != null && !syncPoiInfo.poiId.equals("")) {
                        SearchManager.getInstance().poiDetailSearch(
                                new PoiDetailSearchWrapper(syncPoiInfo.poiId, null));
                    } else if (syncPoiInfo.poiId != null
                            && syncPoiInfo.poiId.equals("")
                            && syncPoiInfo.pt.x == 0
                            && syncPoiInfo.pt.y == 0) {

                        UgcLoadingHelper.showToast(this.context, "此点收藏已经废弃");
                    } else {
                        Bundle extParams = new Bundle();
                        extParams.putInt("bt", 4);
                        SearchManager
                                .getInstance()
                                .reverseGeocodeSearch(
                                        new ReverseGeocodeSearchWrapper(syncPoiInfo.pt, extParams));
                    }

                    // This is set whichever branch ran, so update() opens the detail page for the
                    // search result.
                    this.pendingTarget = targetNone;

                } else {
                    String jsonData = syncPoiInfo.poiJsonData;
                    FavPoiInfo poiInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(jsonData);
                    openPoiDetailPage(syncPoiInfo.poiJsonData, poiInfo, key, syncPoiInfo);
                }


            }
        }
    }

    // Optional place fields go into the bundle only when they are non-empty or non-zero. The
    // current location is added only when the fix is valid. The favourite's key and name are
    // always passed, so the detail page can link back to this entry.
    private void openPoiDetailPage(String jsonDate, FavPoiInfo poiInfo, String key, FavSyncPoi syncPoiInfo) {
        Bundle bundle = new Bundle();

        if (poiInfo.placeName != null && !poiInfo.placeName.equals("")) {
            bundle.putString("placename", poiInfo.placeName);
        }
        if (poiInfo.placeRate != null && !poiInfo.placeRate.equals("")) {
            bundle.putString("placerate", poiInfo.placeRate);
        }
        if (poiInfo.placePrice != null && !poiInfo.placePrice.equals("")) {
            bundle.putString("price", poiInfo.placePrice);
        }

        if (poiInfo.resultType != 0) {
            bundle.putInt("SearchType", poiInfo.resultType);
        }

        if (poiInfo.tel != null && !poiInfo.tel.equals("")) {
            bundle.putString("tel", poiInfo.tel);
        }
        if (poiInfo.commentNum != 0) {
            bundle.putInt("CommentNum", poiInfo.commentNum);
        }
        if (poiInfo.imageUrl != null && !poiInfo.imageUrl.equals("")) {
            bundle.putString("ImageUrl", poiInfo.imageUrl);
        }

        if (LocationManager.getInstance().isLocationValid()) {
            bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        if (poiInfo.jsonResult != null && !poiInfo.jsonResult.equals("")) {
            bundle.putString("JsonData", poiInfo.jsonResult);
        }
        bundle.putInt("CityId", syncPoiInfo.cityid);
        bundle.putString("poi_addr", syncPoiInfo.content);

        bundle.putString("poi_name", syncPoiInfo.poiName);
        bundle.putInt("poiX", syncPoiInfo.pt.x);
        bundle.putInt("poiY", syncPoiInfo.pt.y);
        bundle.putString("uid", syncPoiInfo.poiId);
        bundle.putInt("poitype", syncPoiInfo.poiType);
        bundle.putString("FavKey", key);
        bundle.putString("FavPoiName", syncPoiInfo.poiName);
        bundle.putInt("fromfav", 1);
        bundle.putInt("havafav", 1);

        Context activity = getActivity();

        TaskManagerFactory.getTaskManager().navigateTo(activity, PoiDetailMapPage.class.getName(), bundle);
    }

    // OK checks the network and then opens the login screen. Cancel reloads the current tab, drops
    // the stored login flag from 1 to 0 and raises the logout-tip flag from 0 to 1.
    public void showLoginExpiredDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                if (!NetworkUtil.isNetworkAvailable(FavoritePage.this.getActivity().getApplicationContext())) {
                    UgcLoadingHelper.showToast(FavoritePage.this.context, "网络未连接，检查网络后重试");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FavoritePage.this.getActivity(), LoginActivity.class);
                    FavoritePage.this.startActivity(intent);
                }
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                FavoritePage.this.reloadTab(0);
                FavoritePage.this.savedLoginFlag = FavoritePage.this.prefStore.getIsLogin();
                if (FavoritePage.this.savedLoginFlag == 1) {
                    FavoritePage.this.savedLoginFlag = 0;
                    FavoritePage.this.prefStore.setIsLogin(FavoritePage.this.savedLoginFlag);
                }
                FavoritePage.this.savedTipFlag = FavoritePage.this.prefStore.getIsLogout();
                if (FavoritePage.this.savedTipFlag == 0) {
                    FavoritePage.this.savedTipFlag = 1;
                    FavoritePage.this.prefStore.setIsLogout(FavoritePage.this.savedTipFlag);
                }
            }
        };
        this.confirmDialog = new BMAlertDialog.Builder(this.getActivity())
                .setTitle("提示")
                .setMessage(R.string.autologin_expired_tip)
                .setPositiveButton("确认", okButtonListener)
                .setNegativeButton("取消", cancelButtonListener)
                .create();
        this.confirmDialog.show();
    }

    // Synchronized, and the single entry point for both sources; data is always an Integer type
    // code. From SearchResolver: 0 is an error, 6 is a place detail, 9 and 18 are route plans, 10
    // and 19 are bus plans, and 11 is a reverse geocode. Each successful result is saved into the
    // stored entry and then opened. From the sync notifier, code 2 hands the server result to
    // SyncTask, code 1 stores the returned token, and every other code ends the sync.
    @Override
    public synchronized void update(Observable observable, Object data) {
        int flag = 0;

        if (observable instanceof FavoriteSyncNotifier) {
            flag = 1;
        } else if (observable instanceof SearchModel) {
            flag = 0;
        }
        Integer type = (Integer) data;


        // The search progress indicator is dismissed before any result is handled, whether the
        // result succeeded or failed.
        UgcLoadingHelper.dismissProgress();

        if (flag == 0) {

            switch (type) {
                case 0: {
                    int iError = SearchResolver.getInstance().getSearchResultError();
                    showSearchError(iError);
                }
                break;
                case 6: {
                    String jsonString = (String) SearchResolver.getInstance()
                            .querySearchResult(type, 0);

                    // The entry is found again from the page and row that were open when the
                    // search began, so both must still match that entry.
                    int newIndex = this.poiPageIndex * 10 + this.selectedIndex;
                    String key = keyList.get(newIndex);

                    FavSyncPoi syncPoiInfo = this.poiStore.getFavPoiInfo(key);
                    if (syncPoiInfo != null) {
                        FavPoiInfo poiInfo = new FavPoiInfo();
                        PoiDetailInfo poiDetail = new PoiDetailInfo();
                        ResultHelper.parseStringToPoiDetailResult(jsonString, poiDetail);

                        if (poiDetail != null && poiDetail.getDeepDetail() != null) {
                            HashMap<String, Object> placeParams = poiDetail.getDeepDetail().placeParam;
                            // The place fields are copied only when the detail has a "src_name"
                            // parameter and its type is 0.
                            if (placeParams != null
                                    && placeParams.containsKey("src_name")
                                    && poiDetail.type == 0) {
                                poiInfo.placeName = (String) placeParams.get("src_name");
                                if (placeParams.containsKey("overall_rating")) {
                                    poiInfo.placeRate = (String) placeParams.get("overall_rating");
                                }
                                if (placeParams.containsKey("price")) {
                                    poiInfo.placePrice = (String) placeParams.get("price");
                                }
                                if (placeParams.containsKey("comment_num")
                                        && !placeParams.get("comment_num").equals("")) {
                                    poiInfo.commentNum = Integer.valueOf(
                                            (String) placeParams.get("comment_num"));
                                }
                                if (placeParams.containsKey("image")) {
                                    poiInfo.imageUrl = (String) placeParams.get("image");
                                }
                            }
                        }

                        poiInfo.resultType = 6;
                        poiInfo.jsonResult = jsonString;
                        String str = FavPoiInfoUtils.buildFavPoiInfoToJson(poiInfo);
                        syncPoiInfo.poiJsonData = str;


                        // The detail's address fills the entry's content only when the entry has
                        // none.
                        if (syncPoiInfo.content == null || "".equals(syncPoiInfo.content)) {
                            PoiDetailInfo result = new PoiDetailInfo();
                            ResultHelper.parseStringToPoiDetailResult(jsonString, result);

                            syncPoiInfo.content = result.addr;
                        }

                        // The entry is opened only after the store accepts the update.
                        boolean isUpdate = this.poiStore.updateDetailFavPoiInfo(key, syncPoiInfo);
                        if (isUpdate) {
                            if (this.pendingTarget == targetNone) {
                                this.openPoiDetailPage(syncPoiInfo.poiJsonData, poiInfo, key, syncPoiInfo);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("favKey", key);

                                Context activity = this.getActivity();
                                TaskManagerFactory.getTaskManager()
                                        .navigateTo(activity,
                                                MapFramePage.class.getName(), bundle);
                            }
                        }
                    }
                }
                break;
                case 9:
                case 18: {
                    String jsonString = (String) SearchResolver.getInstance().querySearchResult(type, 0);

                    int newIndex = this.routePageIndex * 10 + this.selectedIndex;
                    String key = keyList.get(newIndex);

                    FavSyncRoute syncRoute = this.routeStore.getFavRouteInfo(key);
                    if (syncRoute != null) {

                        syncRoute.routeJsonData = jsonString;
                        // The node types normalised in planRouteSearch are written into the stored
                        // route. The search nodes are then cleared.
                        syncRoute.startNode.type = this.startSearchParam.type;
                        syncRoute.endNode.type = this.endSearchParam.type;
                        boolean isUpdate = this.routeStore.updateDetailFavRouteInfo(key, syncRoute);
                        this.startSearchParam = null;
                        this.endSearchParam = null;

                        if (isUpdate) {
                            if (this.pendingTarget == targetNone) {
                                this.openRouteDetailMap(jsonString, syncRoute);
                            } else {
                                this.openRouteResult(jsonString, syncRoute, type.intValue());
                            }
                        } else {
                            UgcLoadingHelper.showToast(this.context, "保存数据有错误");
                        }
                    }
                }
                break;
                case 10:
                case 19: {
                    String jsonString = (String) SearchResolver.getInstance().querySearchResult(type, 0);

                    int newIndex = this.routePageIndex * 10 + this.selectedIndex;
                    String key = keyList.get(newIndex);

                    FavSyncRoute syncRoute = this.routeStore.getFavRouteInfo(key);
                    if (syncRoute != null) {

                        syncRoute.startNode.type = this.startSearchParam.type;
                        syncRoute.endNode.type = this.endSearchParam.type;
                        syncRoute.routeJsonData = jsonString;
                        boolean isUpdate = this.routeStore.updateDetailFavRouteInfo(key, syncRoute);
                        this.startSearchParam = null;
                        this.endSearchParam = null;
                        if (isUpdate) {
                            if (this.pendingTarget == targetNone) {
                                // When opening details, type 10 is parsed as a bus result and type
                                // 19 with the cross-city parser before the bus page opens.
                                if (type.intValue() == 10) {
                                    RouteSearchModel.getInstance()
                                            .parseResult(jsonString, 10, false, null);
                                } else if (type.intValue() == 19) {
                                    RouteSearchModel.getInstance().parseBusResult(jsonString, 19, false, null);
                                }
                                this.openBusDetail(type.intValue(), jsonString, syncRoute, null);
                            } else {
                                this.openRouteResult(jsonString, syncRoute, type.intValue());
                            }
                        } else {
                            UgcLoadingHelper.showToast(this.context, "保存数据有错误");
                        }
                    }
                }
                break;
                case 11: {
                    // A reverse-geocode result is handled only after openPoiDetail or
                    // planRouteSearch has moved pendingTarget away from -100. An index outside
                    // keyList ends the case without changes.
                    if (this.pendingTarget != -100) {

                        String jsonString = (String) SearchResolver.getInstance().querySearchResult(type, 0);

                        int newIndex = this.poiPageIndex * 10 + this.selectedIndex;
                        if (keyList == null || newIndex >= keyList.size()) {
                            break;
                        }
                        String key = keyList.get(newIndex);

                        FavSyncPoi syncPoiInfo = this.poiStore.getFavPoiInfo(key);
                        if (syncPoiInfo != null) {
                            FavPoiInfo poiInfo = new FavPoiInfo();
                            // The result is stored with result type 44, and the same type is
                            // passed to the detail page as "SearchType".
                            poiInfo.resultType = 44;
                            poiInfo.jsonResult = jsonString;
                            String str = FavPoiInfoUtils.buildFavPoiInfoToJson(poiInfo);
                            syncPoiInfo.poiJsonData = str;

                            if (syncPoiInfo.content == null || "".equals(syncPoiInfo.content)) {
                                AddrResult result = new AddrResult();
                                ResultHelper.parseStringToAddrResult(jsonString, result);

                                syncPoiInfo.content = result.address;
                            }

                            boolean isUpdate = this.poiStore.updateDetailFavPoiInfo(key, syncPoiInfo);
                            if (isUpdate) {
                                if (this.pendingTarget == targetNone) {

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("CityId", syncPoiInfo.cityid);
                                    bundle.putString("poi_addr", syncPoiInfo.content);
                                    bundle.putString("uid", syncPoiInfo.poiId);
                                    bundle.putString("poi_name", syncPoiInfo.poiName);
                                    bundle.putInt("poitype", syncPoiInfo.poiStyle);
                                    bundle.putInt("poiX", syncPoiInfo.pt.x);
                                    bundle.putInt("poiY", syncPoiInfo.pt.y);
                                    bundle.putString("JsonData", poiInfo.jsonResult);
                                    bundle.putInt("SearchType", poiInfo.resultType);
                                    if (LocationManager.getInstance().isLocationValid()) {
                                        bundle.putInt("LocX",
                                                (int) LocationManager.getInstance().getCurLocation(null).longitude);
                                        bundle.putInt("LocY",
                                                (int) LocationManager.getInstance().getCurLocation(null).latitude);
                                    }
                                    bundle.putString("FavKey", key);
                                    bundle.putString("FavPoiName", syncPoiInfo.poiName);
                                    bundle.putInt("fromfav", 1);
                                    bundle.putInt("havafav", 1);
                                    Context activity = this.getActivity();
                                    TaskManagerFactory.getTaskManager()
                                            .navigateTo(activity,
                                                    PoiDetailMapPage.class.getName(), bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("favKey", key);

                                    Context activity = this.getActivity();
                                    TaskManagerFactory.getTaskManager()
                                            .navigateTo(activity,
                                                    MapFramePage.class.getName(), bundle);
                                }
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        } else if (flag == 1) { // Collect Sync
            FavoriteSyncNotifier model = (FavoriteSyncNotifier) observable;
            // Any sync dialog is closed first, whichever sync code arrived.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            switch (type) {
                case 3: {
                    FavoritePage.syncing = false;
                    UgcLoadingHelper.showToast(this.context, "收藏夹已满");
                }
                break;
                case 2: {
                    String resultJson = model.getLastResult();

                    SyncTask syncTask = new SyncTask();

                    syncTask.execute(new String[]{resultJson});
                }
                break;
                case 1: {
                    // Code 1 carries a login token in its result, which is handed to the sync
                    // manager.
                    FavSyncMgr.getInstance().setBduss(model.getLastResult());
                    FavoritePage.syncing = false;
                }
                break;
                case 5: {
                    FavoritePage.syncing = false;
                    UgcLoadingHelper.showToast(this.context, "同步失败");
                }
                break;
                case 4: {
                    this.showLoginExpiredDialog();
                    FavoritePage.syncing = false;
                }
                break;
                default: {
                    FavoritePage.syncing = false;
                    UgcLoadingHelper.dismissProgress();
                }
            }
        }
    }

    // The time is stored in "map_pref" as a decimal string of epoch milliseconds. commit writes it
    // before returning.
    private void saveSyncTime() {
        SharedPreferences sp = this.getActivity().getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        long time = System.currentTimeMillis();
        editor.putString("PREF_LAST_SYNC_TIME", new StringBuilder(String.valueOf(time)).toString());
        editor.commit();
    }

    // Returns an empty string when no sync has been recorded.
    private String getLastSyncTime() {
        SharedPreferences sp = this.getActivity().getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        String retStr = sp.getString("PREF_LAST_SYNC_TIME", "");
        return retStr;
    }

    // A stored value is shown as "yyyy-MM-dd  HH:mm:ss" in the default locale. When nothing is
    // stored, a placeholder is shown instead.
    private void updateSyncTimeText() {
        String time = getLastSyncTime();
        if (time.length() > 0) {
            Format formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());

            Date date = new Date(Long.valueOf(time).longValue());
            String str = formatter.format(date);

            this.syncTimeText.setText("上次同步时间：" + str);
        } else {
            this.syncTimeText.setText("上次同步时间：无");
        }
    }

    // Only while the user is logged in, the account's token is copied into the sync manager when
    // the manager has none or holds a different one.
    private void syncBduss() {
        if (SapiAccountHelper.getInstance().isLogin2()) {
            String bdussSavedInEngine = FavSyncMgr.getInstance().getBduss();
            if (TextUtils.isEmpty(bdussSavedInEngine)
                    || !bdussSavedInEngine.equals(SapiAccountHelper.getInstance().getBduss())) {
                FavSyncMgr.getInstance().setBduss(SapiAccountHelper.getInstance().getBduss());
            }
        }
    }

    // Known error codes map to their own toasts, code 3 shows nothing, and any other code gets a
    // generic toast.
    private void showSearchError(int iError) {
        switch (iError) {
            case 1: {
                UgcLoadingHelper.showToast(this.context, "用户请求取消");
            }
            break;
            case 2: {
                UgcLoadingHelper.showToast(this.context, "网络未连接，请检查网络设置后重试");
            }
            break;
            case 3:
                break;
            case 8: {
                UgcLoadingHelper.showToast(this.getActivity(), "网络暂时无法连接，请稍后重试");
            }
            break;
            case 11: {
                UgcLoadingHelper.showToast(this.context, "未找到相关结果");
            }
            break;
            case 404: {
                UgcLoadingHelper.showToast(this.context, "网络错误404");
            }
            break;
            default:
                UgcLoadingHelper.showToast(this.context, "未定义错误");
        }
    }

    // Refreshes only the state around the rows that are already built: the edit button's enabled
    // state and colour, the empty hint chosen by login state and tab, the scroll position and the
    // pager. It never rebuilds listItems, so a refresh must run before it.
    private boolean refreshListState() {

        if (this.listItems != null && this.listItems.size() > 0) {
            this.editButton.setEnabled(true);
            this.editButton.setTextColor(Color.BLACK);
        } else {
            this.editButton.setEnabled(false);
            this.editButton.setTextColor(0xff999999);
        }

        if (this.listItems == null || this.listItems.size() < 1) {
            if (SapiAccountHelper.getInstance().isLogin2()) {
                if (this.currentTab == 0) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_is_added);
                } else if (this.currentTab == 1) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_state_requesting);
                }
            } else {
                if (this.currentTab == 0) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_tip_pc);
                } else if (this.currentTab == 1) {
                    this.emptyHintText.setText(com.baidu.navisdk.R.string.nsdk_string_dl_tip_cost);
                }
            }
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        this.adapter.notifyDataSetChanged();
        if (this.listItems != null && this.listItems.size() > 0) {
            this.listView.setSelection(0);
        }
        this.updatePager(this.currentTab);
        return true;
    }


    @Override
    public String getPageLogTag() {
        return "FavoritePG";
    }

    // A raw AsyncTask. Its only parameter is the mode: 0 deletes the row in selectedIndex, and 1
    // deletes every checked row. It runs synchronized deletes and a page reload on the worker
    // thread, then rebuilds the rows and posts message 4 or 5 with the result.
    private class DeleteTask extends AsyncTask {
        private int deleteMode;

        protected Object doInBackground(Object... params) {
            return this.deleteInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onDeleteResult((Integer) result);
        }

        /**
         * In mode 0 the result is deleteItem's 1 or 0. In mode 1 it is the last deleteItem result:
         * 1 when every row was deleted, 0 when it stopped early.
         */
        protected Integer deleteInBackground(Integer... params) {
            int sucFlag = -1;
            this.deleteMode = (int) params[0];

            if (this.deleteMode == 0) {

                sucFlag = FavoritePage.this.deleteItem(FavoritePage.this.selectedIndex);
                switch (FavoritePage.this.currentTab) {
                    case 0: {
                        loadPoiData();
                    }
                    break;
                    case 1: {
                        loadRouteData();
                    }
                    break;
                    default:
                        break;
                }
            } else if (this.deleteMode == 1) {
                ArrayList<Integer> delIndex = FavoritePage.this.adapter.getCheckedPositions();
                int ret = 0;
                int ct = delIndex.size();

                for (int i = 0; i < ct; ++i) {
                    // Each delete moves the later rows up by one, so the i-th checked position is
                    // reduced by i. For example, checked rows 2, 5 and 7 delete rows 2, 4 and 5 in
                    // turn. The loop stops at the first failure.
                    ret = FavoritePage.this.deleteItem(delIndex.get(i) - i);
                    if (ret == 0) {
                        break;
                    }
                }

                switch (FavoritePage.this.currentTab) {
                    case 0: {
                        loadPoiData();
                    }
                    break;
                    case 1: {
                        loadRouteData();
                    }
                    break;
                    default:
                        break;
                }

                return ret;
            }
            return sucFlag;
        }

        /**
         * The rows are rebuilt before the message is sent, because the handler's refreshListState
         * relies on listItems already being up to date.
         */
        protected void onDeleteResult(Integer result) {
            FavoritePage.this.refreshList(FavoritePage.this.currentTab);

            Message msg = Message.obtain();

            if (this.deleteMode == 0) {
                msg.what = 4;
            }
            else if (this.deleteMode == 1) {
                msg.what = 5;
            }

            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }

    // Shows a progress indicator, renames in the tab's store on a worker thread, and on success
    // refreshes the cached entry and reloads the page. It then rebuilds the rows and posts message
    // 6 with the store's code.
    private class RenameTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            UgcLoadingHelper.showProgress(FavoritePage.this.context, null,
                    "正在重命名...",
                    -1);
            super.onPreExecute();
        }

        protected Object doInBackground(Object... params) {
            return this.renameInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onRenameResult((Integer) result);
        }

        /**
         * The store's code is passed through unchanged. Message 6 treats 1 as success, 0 as
         * failure and -1 as a duplicate or empty name.
         */
        protected Integer renameInBackground(String... params) {
            int flag;
            String oldKey = params[0];
            String name = params[1];

            if (FavoritePage.this.currentTab == 0) {
                flag = FavoritePage.this.poiStore.reName(oldKey, name);
            } else {
                flag = FavoritePage.this.routeStore.reName(oldKey, name);
            }

            if (flag == 1) {
                switch (FavoritePage.this.currentTab) {
                    case 0: {
                        // Passing true makes the cache re-read the entry kept under the old key
                        // before the page is reloaded.
                        FavoritePage.this.favCache.getPoi(oldKey, FavoritePage.this.poiStore, true);
                        loadPoiData();
                    }
                    break;
                    case 1: {
                        FavoritePage.this.favCache.getRoute(oldKey, FavoritePage.this.routeStore, true);
                        loadRouteData();
                    }
                    break;
                    default:
                        break;
                }
            }
            return flag;
        }

        protected void onRenameResult(Integer result) {
            UgcLoadingHelper.dismissProgress();
            Message msg = Message.obtain();
            msg.arg1 = result;
            msg.what = 6;
            FavoritePage.this.refreshList(FavoritePage.this.currentTab);
            FavoritePage.handler.sendMessage(msg);
        }
    }

    // Loads the current tab on a worker thread, then rebuilds the rows and posts message 3. The
    // handler uses that message to check the right radio button on first load, close the loading
    // dialog and refresh the list state.
    private class LoadTask extends AsyncTask {

        protected Object doInBackground(Object... params) {
            return this.loadInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onLoadResult((Integer) result);
        }

        /**
         * A pending reload means the user backed out of the loading dialog, so nothing is loaded.
         * On a fresh page the default tab is chosen before loading.
         */
        protected Integer loadInBackground(Integer... params) {
            if (!FavoritePage.this.reloadPending) {
                if (FavoritePage.this.restored == false) {
                    FavoritePage.this.selectDefaultTab();
                }
                switch (FavoritePage.this.currentTab) {
                    case 0: {
                        loadPoiData();
                    }
                    break;
                    case 1: {
                        loadRouteData();
                    }
                    break;
                    default:
                        break;
                }
            }
            return 0;
        }

        /**
         * Even when the load was skipped, message 3 is still posted, so the loading dialog is
         * dismissed; the pending flag is then cleared.
         */
        protected void onLoadResult(Integer result) {
            Message msg = Message.obtain();
            msg.what = 3;


            if (!FavoritePage.this.reloadPending) {
                FavoritePage.this.refreshList(FavoritePage.this.currentTab);
                handler.sendMessage(msg);
            } else {
                FavoritePage.this.reloadPending = false;
                handler.sendMessage(msg);
            }
        }
    }

    // Applies a server sync result to the current tab's store on a worker thread, together with
    // the list that doSync uploaded. It then rebuilds the rows and posts message 1 for places or 2
    // for routes.
    private class SyncTask extends AsyncTask {
        int syncType = 0;

        protected Object doInBackground(Object... params) {
            return this.syncInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onSyncResult((Integer) result);
        }

        /**
         * Returns -1 when the result is null, when the sync was cancelled, or when the store
         * rejects the result, and 0 when it is applied. The page lists are reloaded only when the
         * result is applied.
         */
        protected Integer syncInBackground(String... params) {
            int isSyncSucc = -1;
            String resultJson = params[0];

            if (FavoritePage.this.currentTab == 0) {
                this.syncType = 0;
            } else {
                this.syncType = 1;
            }
            switch (this.syncType) {
                case 0:
                case 1: {
                    if (resultJson != null && !FavoritePage.this.syncCancelled) {
                        if (FavoritePage.this.currentTab == 0) {
                            isSyncSucc = FavoritePage.this.poiStore.handleSyncResult(resultJson, FavoritePage.this.poiSyncList) ? 0 : -1;
                            loadPoiData();
                        } else {
                            isSyncSucc = FavoritePage.this.routeStore.handleSyncResult(resultJson, FavoritePage.this.routeSyncList) ? 0 : -1;
                            loadRouteData();
                        }
                    }
                }
                break;
                default:
                    break;
            }

            return isSyncSucc;
        }

        /**
         * The rows are rebuilt either way, but a cancelled sync posts no message, so no completion
         * toast appears.
         */
        protected void onSyncResult(Integer result) {
            FavoritePage.this.refreshList(FavoritePage.this.currentTab);
            Message msg = Message.obtain();
            msg.arg1 = result;

            if (this.syncType == 0) {
                msg.what = 1;
            } else if (this.syncType == 1) {
                msg.what = 2;
            }


            if (!FavoritePage.this.syncCancelled) {
                handler.sendMessage(msg);
            }
        }
    }

    // Runs page updates on the UI thread. Messages 1 and 2 finish place and route syncs, 3
    // finishes a load, 4 and 5 finish single and batch deletes, 6 finishes a rename, and 7 sets
    // the edit button. arg1 carries each result.
    private static class MessageHandler extends Handler {
        private final WeakReference<FavoritePage> activityRef;

        private MessageHandler(FavoritePage activity) {
            this.activityRef = new WeakReference<FavoritePage>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the page has been collected or has lost its activity.
            FavoritePage thisPage = this.activityRef.get();

            if (thisPage != null && thisPage.getActivity() != null) {
                int result = msg.arg1;

                switch (msg.what) {
                    case 1: { // Poi Sync
                        FavoritePage.syncing = false;
                        if (thisPage.progressDialog != null) {
                            thisPage.progressDialog.dismiss();
                            thisPage.progressDialog = null;
                        }
                        // The handler sets the tab to match the sync that finished, so the list
                        // state is refreshed for that tab.
                        thisPage.currentTab = 0;
                        thisPage.refreshListState();

                        if (result == 0) {
                            UgcLoadingHelper.showToast(thisPage.context, "地点同步已完成");
                            thisPage.saveSyncTime();
                            thisPage.updateSyncTimeText();
                        } else if (result == -1) {
                            UgcLoadingHelper.showToast(thisPage.context, "地点同步失败");
                        } else if (result == -2) {
                            UgcLoadingHelper.showToast(thisPage.context, "地点收藏已满");
                        }
                    }
                    break;
                    case 2: { // Route Sync
                        FavoritePage.syncing = false;
                        if (thisPage.progressDialog != null) {
                            thisPage.progressDialog.dismiss();
                            thisPage.progressDialog = null;
                        }

                        thisPage.currentTab = 1;
                        thisPage.refreshListState();

                        if (result == 0) {

                            if (SyncFlag.isFlagSet()) {
                                SyncFlag.disableFlag();
                                UgcLoadingHelper.showToast(thisPage.context, "路线同步已完成");
                            }
                            thisPage.saveSyncTime();
                            thisPage.updateSyncTimeText();
                        } else if (result == -1) {
                            UgcLoadingHelper.showToast(thisPage.context, "路线同步失败");
                        } else if (result == -100) {
                            // A route result of -100 starts another sync instead of showing a
                            // toast.
                            thisPage.startSync();
                        } else if (result == -2) {
                            UgcLoadingHelper.showToast(thisPage.context, "路线收藏已满");
                        }

                    }
                    break;
                    case 3: {

                        if (!thisPage.restored) {
                            // Checking the button from code would fire tabListener, so the
                            // listener is muted around it. The tab chosen by selectDefaultTab is
                            // shown only once, because restored becomes true.
                            thisPage.suppressTabChange = true;
                            if (thisPage.currentTab == 0) {
                                thisPage.tabGroup.check(R.id.btn_favorite_addr);
                            } else {
                                thisPage.tabGroup.check(R.id.btn_favorite_route);
                            }

                            thisPage.restored = true;
                            thisPage.suppressTabChange = false;
                        }
                        if (thisPage.progressDialog != null) {
                            thisPage.progressDialog.dismiss();
                            thisPage.progressDialog = null;
                        }

                        thisPage.refreshListState();

                    }
                    break;
                    case 4: {
                        thisPage.refreshListState();
                        if (result == 1) {
                            UgcLoadingHelper.showToast(thisPage.context, "删除成功");
                        } else {
                            UgcLoadingHelper.showToast(thisPage.context, "删除失败");
                        }
                        thisPage.editButton.setText(thisPage.context.getResources()
                                .getString(R.string.favorite_edit));
                        thisPage.editMode = false;
                    }
                    break;
                    case 5: {
                        thisPage.refreshListState();
                        if (result == 1) {
                            UgcLoadingHelper.showToast(thisPage.context, "删除成功");
                        } else {
                            UgcLoadingHelper.showToast(thisPage.context, "删除失败");
                        }
                        // After a batch delete, edit mode is left only on the first page. On later
                        // pages the checkboxes stay shown for further deletes, although the label
                        // returns to edit.
                        if ((thisPage.currentTab == 0 && thisPage.poiPageIndex <= 0)
                                || (thisPage.currentTab == 1 && thisPage.routePageIndex <= 0)) {
                            thisPage.setEditMode(false);
                        }
                        thisPage.editButton.setText(thisPage.context.getResources()
                                .getString(R.string.favorite_edit));
                        thisPage.editMode = false;
                    }
                    break;
                    case 6: {
                        if (result == 1) {
                            thisPage.refreshListState();
                            UgcLoadingHelper.showToast(thisPage.context, "重命名成功");
                        } else if (result == 0) {
                            UgcLoadingHelper.showToast(thisPage.context, "重命名失败");
                        } else if (result == -1) {
                            UgcLoadingHelper.showToast(thisPage.context, "同名或名称为空");
                        }
                    }
                    break;
                    case 7: {
                        // arg1 1 enables the edit button in black, and any other value disables it
                        // in grey. deleteItem sends 0 when the last entry goes.
                        thisPage.editButton.setEnabled(result == 1);
                        if (result == 1) {
                            thisPage.editButton.setTextColor(Color.BLACK);
                        } else {
                            thisPage.editButton.setTextColor(0xff999999);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

}
