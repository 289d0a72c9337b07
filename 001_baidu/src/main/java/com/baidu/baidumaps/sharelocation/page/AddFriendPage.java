/*
 * Lets the user pick phone contacts, or a WeChat entry, to invite into a location-sharing
 * activity, and then either creates a new activity or adds people to an existing one. Contacts
 * load on a background thread through the shared ContactListManager, which then posts message -255
 * to mainHandler so the list, adapter and bottom bar are rebuilt on the main thread. The adapter,
 * the contact filter and the handler share selection and search state, and handler codes 1 to 4
 * switch between search results and the full list. Sending runs as a chain of steps: a nickname
 * check, then setNickname, then update() receiving 627, then sendInvitation, then a 620 result
 * that leads to either the WeChat share or openSharePage. Results come through update() only
 * between onResume and onPause, because that is when the page is registered with
 * ShareEventNotifier.
 */
package com.baidu.baidumaps.sharelocation.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.TaskExecutor;
import com.baidu.baidumaps.share.WeChatShareHelper;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.adapter.SectionListViewAdapter;
import com.baidu.baidumaps.sharelocation.controller.ContactBottomBar;
import com.baidu.baidumaps.sharelocation.controller.ContactFilter;
import com.baidu.baidumaps.sharelocation.controller.ContactListManager;
import com.baidu.baidumaps.sharelocation.controller.ProtocolDialogHelper;
import com.baidu.baidumaps.sharelocation.controller.ShareActivityController;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.event.MessageResult;
import com.baidu.baidumaps.sharelocation.event.ShareEventNotifier;
import com.baidu.baidumaps.sharelocation.object.AccountInfo;
import com.baidu.baidumaps.sharelocation.object.ChatContent;
import com.baidu.baidumaps.sharelocation.object.ContactInfo;
import com.baidu.baidumaps.sharelocation.object.DestinationInfo;
import com.baidu.baidumaps.sharelocation.object.LocationShareBuilder;
import com.baidu.baidumaps.sharelocation.object.Partner;
import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.baidumaps.sharelocation.object.parser.ActivityParser;
import com.baidu.baidumaps.sharelocation.object.parser.AlertParser;
import com.baidu.baidumaps.sharelocation.widget.InputDialogBuilder;
import com.baidu.baidumaps.sharelocation.widget.SlidingBar;
import com.baidu.baidumaps.sharelocation.widget.dialog.AddFriendCancelListener;
import com.baidu.baidumaps.sharelocation.widget.dialog.LocationCancelListener;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Page class that serves several roles at once: it is the TextWatcher that feeds the search box
 * into the filter, the click listener for the title back button, the touch listener for the search
 * field, and the Observer for server results sent through ShareEventNotifier.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class AddFriendPage extends ShareLoactionBasePage implements TextWatcher, View.OnClickListener, View.OnTouchListener, Observer {
    public static final String TAG = AddFriendPage.class.getSimpleName();
    /**
     * Created in onViewCreated only when null, so an existing PageState is reused when the view is
     * created again for the same fragment instance.
     */
    private PageState pageState;
    private Button titleLeftButton;
    private TextView titleText;
    public TextView emptyText;
    private Button titleRightButton;
    private ListView friendListView = null;
    private View headerView = null;
    private EditText searchEditText;
    private SectionListViewAdapter adapter = null;
    private ContactFilter contactFilter;
    private WindowManager windowManager;
    private SlidingBar sideBar = null;
    private TextView positionView;
    private HorizontalScrollView bottomScrollView = null;
    /**
     * Holds the friends currently selected; submitParticipants, buildContactList and
     * sendInvitation all read their participants from it.
     */
    private ContactBottomBar bottomBar = null;
    private SectionListViewAdapter.SelectedCountListener shareCallback = null;
    private Button shareButton = null;
    private LinearLayout bottomContainer = null;
    private ShareClickListener clickListener = new ShareClickListener();
    /**
     * Static, and reassigned by each initViews call; the adapter, the filter, the load thread and
     * the overlay runnable all post to whichever handler was set last.
     */
    private static Handler mainHandler;
    /**
     * Filled from the parsed activity in update() for code 620 when weixinPending is set, then
     * passed to shareLocation; a null value there ends in the failure toast.
     */
    private String shareLink = null;
    public Dialog dialog = null;
    /**
     * Set to true when the flow starts from the WeChat entry in the list, and false when it starts
     * from the share button; it decides whether a 620 success shares a link or opens the share
     * page, and which progress text is shown.
     */
    public boolean weixinPending = false;
    public ImageView bottomFrame = null;
    /**
     * Lowered in parseArguments by the number of people already in the activity; for example, if
     * the constant were 10 and 3 people were passed, the adapter would allow 7 selections.
     */
    public int maxCount = ShareLocationConstants.MAX_PARTICIPANTS;
    /**
     * True when the page is opened to add people to an existing activity; activityAid then comes
     * from the arguments, and the share button submits participants instead of creating an
     * activity.
     */
    public boolean fromExternal = false;
    public String nickname = null;
    /**
     * Either taken from the arguments (external flow) or parsed from the 620 creation result; it
     * is null until one of those happens, and quitActivity and submitParticipants do nothing while
     * it is null.
     */
    public String activityAid = null;
    public int selectedIndex = -1;
    /**
     * List position picked from search results, or -1 when none is waiting; handler message 2
     * schedules the scroll and message 4 uses it and resets it.
     */
    public int scrollPosition = -1;
    /**
     * One-shot flag: it is set when a destination arrives in the arguments and cleared after
     * onResume shows the confirmation toast.
     */
    public boolean hasDestination = false;
    /**
     * Set by showEmptyView; it stops onResume and onConfigurationChanged from showing the side
     * index bar again over an empty page.
     */
    public boolean listHidden = false;
    /**
     * Static state shared with finishLoading: set to 0 before the load thread starts and to 3
     * after it posts its result; finishLoading turns a value of 1 into 2 and skips the full
     * contact load in that case.
     */
    public static int flowState = 0;
    private Thread loadThread = null;
    /**
     * True while filtered search results are shown (message 3) and false again after message 2;
     * handleBackClick uses it to decide between leaving search and leaving the page.
     */
    public boolean searchMode = false;
    public int dataVersion = 0;

    /**
     * Keys written to the statistics loggers: the share click, the nickname dialog cancel and the
     * missing-permission empty state.
     */
    public static String shareStatKey = "fir_share";
    public static String showStatKey = "fir_wei_show";
    public static String nickSetStatKey = "nick_set_c";
    public static String addressStatKey = "fir_addr_n";

    /**
     * Per-view data: the chosen destination, the list copies, the checked map, the activity URL
     * and whether the floating index overlay is attached.
     */
    static class PageState {
        /**
         * Integer coordinates copied from DestinationInfo.pt; both stay 0 when there is no
         * destination, and sendInvitation passes them on unchanged.
         */
        public int destLongitude = 0; // longtitude
        public int destLatitude = 0; // latitude
        /**
         * Guards windowManager.addView so the overlay is attached at most once per view;
         * onDestroyView resets it to false after removing the overlay.
         */
        public boolean positionViewAdded;
        public String extraText = null;
        public String destKeyword = null;
        public ArrayList<ChatContent> contactItems = null;
        public ArrayList<ChatContent> resultItems = null;
        public char indexChar = (char) 0;
        public String activityUrl;
        public ArrayList<ContactInfo> contactInfos;
        /**
         * Map built by ContactListManager and handed to the adapter before its items are set, so
         * the initial checkboxes match the shared selection.
         */
        public HashMap<Integer, Boolean> checkedStates;
    }

    /**
     * Handler for the share button, which is enabled only while at least one friend is selected
     * (see shareCallback and refreshContacts).
     */
    private final class ShareClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            StatisticsManager.getInstance().addLog(shareStatKey);
            // Cleared so that a later 620 success opens the share page instead of starting a
            // WeChat share.
            weixinPending = false;

            // External flow: the selected people are added to the existing activity, and the 621
            // result later dismisses the progress dialog and returns the contacts.
            if(fromExternal){

                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    MProgressDialog.show(activity, "",
                            getString(R.string.shared_sending),
                            new AddFriendCancelListener());
                }

                // submitParticipants returns false when there is no aid, when there are no
                // friends, or when modifyActivity fails; in that case the page leaves at once and
                // does not wait for a result.
                if(!submitParticipants()){
                    getTask().goBack();
                }
            }else{
                // Internal flow: with a saved nickname the invitation is sent directly; without
                // one, the nickname dialog comes first and its confirm leads on through
                // setNickname and the 627 result.
                String name = getNickname();
                if(name != null && name.length() != 0 && !name.equals("")){
                    sendWithSavedNickname();
                }else{
                    showNicknameDialog();;
                }
            }
        }
    }

    /**
     * On API levels above 18 this switches the window back to pan mode when the search box is
     * touched, undoing the resize mode set by showNicknameDialog; returning false lets the
     * EditText still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(Build.VERSION.SDK_INT > 18) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            );
        }
        return false;
    }

    /**
     * Shares the invitation link through WeChat; a null URL means the link could not be obtained,
     * so the page shows a network failure toast and goes back.
     */
    public void shareLocation(String url){
        if (url == null){
            Toast.makeText(BaiduMapApplication.getInstance(), "网络异常，分享失败", Toast.LENGTH_LONG).show();
            getTask().goBack();
        }else{
            IWXAPIEventHandler rb = new IWXAPIEventHandler() {
                @Override
                public void onResp(BaseResp resp) {
                    // Result code 0 is success: the external flow just returns; a new activity
                    // with friends selected also gets those friends submitted; otherwise the share
                    // page for the new activity opens.
                    if (resp.errCode == 0) {
                        ControlLogStatistics.getInstance().addLog("fir_wei_back");
                        if(fromExternal) {
                            getTask().goBack();
                        }else if(bottomBar != null && bottomBar.getItemCount() > 0){
                            AddFriendPage.this.submitParticipants();
                        }else{
                            openSharePage(activityAid);
                        }
                    }else if (resp.errCode == -2){
                        if(!fromExternal) {
                            quitActivity();
                        }
                    }else{
                        if(!fromExternal) {
                            quitActivity();
                        }
                    }
                }
                @Override
                public void onReq(BaseReq req) {
                }
            };

            // This initial title is overwritten in both branches below.
            String title = "位置共享：" + url;
            String desc;
            String nick = getNickname();
            // A non-empty destination keyword selects the party invitation wording with the place
            // name; otherwise the plain location-share wording is used. Both texts embed the
            // nickname and the URL.
            if(pageState.destKeyword != null && pageState.destKeyword.length() > 0){
                desc = "我（" + nick + "）想邀请你前往" + pageState.destKeyword + "参加聚会，赶紧点击" + url + "回应吧！";
                title = "来自" + nick + "的聚会邀请";
            }else{
                desc = "我（" + nick + "）想邀请你共享位置，赶紧点击" + url + "回应吧！";
                title = "来自" + nick + "的位置共享邀请";
            }

            WeChatShareHelper.getInstance().shareWebpage(title, desc, desc, rb, url);
        }
    }

    /**
     * Returns false when there is no aid; otherwise it asks the shared controller to remove the
     * event for activityAid and returns that result. The 622 handler calls it and ignores the
     * return value.
     */
    private boolean isJoined() {
        boolean succeed = false;
        if(activityAid == null){
            succeed = false;
        }else{
            ShareLocationController controller = ShareLocationController.getInstance();
            succeed = controller.removeEvent(activityAid);
        }
        return succeed;
    }

    /**
     * Builds one Partner per selected friend and sends them as "participants" of activityAid. The
     * fields map as follows: title is the name, url is the phone number and thumbPath is the user
     * id, the same mapping used by buildContactList and sendInvitation.
     */
    private boolean submitParticipants() {
        ShareActivityController controller = new ShareActivityController();
        boolean succeed = false;

        if (activityAid != null) {
            controller.setActivityId(activityAid);
            List<ChatContent> friends = null;

            if (bottomBar != null) {
                friends = bottomBar.getFriends();
            }

            // modifyActivity is called only when at least one friend is selected; an empty or
            // missing selection returns false with no request sent.
            if (friends != null && friends.size() != 0) {
                for (int i = 0; i < friends.size(); i++) {
                    ChatContent item = friends.get(i);
                    Partner partner = new Partner(null, null, item.title, -1);
                    partner.setPhone(item.url);
                    partner.setUserId(item.thumbPath);
                    controller.addItem("participants", partner);
                }

                succeed = controller.modifyActivity();
            }
        }

        return succeed;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Logged before super.onCreate, so each creation of the page counts once.
        ControlLogStatistics.getInstance().addLog("fir_show");
        super.onCreate(paramBundle);
    }

    /**
     * Holds the window's soft input mode as captured in onCreateView; -1 means nothing was
     * captured, and onDestroyView then leaves the mode alone.
     */
    private int savedSoftInputMode = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The current mode is saved before pan mode is forced, so that onDestroyView can put back
        // what the hosting activity used.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        if (lp != null) {
            savedSoftInputMode = lp.softInputMode;
        }

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        return inflater.inflate(R.layout.sharelocation_addfriend, null, false);
    }

    /**
     * Arguments arrive as a nested bundle under an application key; with no arguments at all, the
     * destination state is reset to empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (pageState == null) {
            pageState = new PageState();
        }

        if (args != null) {
            parseArguments(args.getBundle("com.baidu.BaiduMap.ADDFREIND_BUNDLE"));
        } else {
            resetState();
        }

        initViews(view);
    }

    /**
     * An empty keyword with 0,0 coordinates is what later selects the no-destination texts in
     * shareLocation and sendInvitation.
     */
    private void resetState() {
        if (pageState != null) {
            pageState.destKeyword = "";
            pageState.destLongitude = 0;
            pageState.destLatitude = 0;
            hasDestination = false;
        }
    }

    /**
     * A missing nested bundle resets the destination and leaves maxCount, fromExternal and the
     * contact list at their defaults.
     */
    private void parseArguments(Bundle args) {
        if (args == null) {
            resetState();
        } else {
            DestinationInfo dest = new DestinationInfo();
            dest = args.getParcelable("destination_info");
            if(dest != null){
                pageState.destKeyword = dest.keyword;
                pageState.destLongitude = dest.pt.x;
                pageState.destLatitude = dest.pt.y;
                hasDestination = true;
            }else{
                resetState();
            }

            // A missing participant count reads as 0, so maxCount stays at the full constant.
            int limit = args.getInt(ShareLocationConstants.KEY_PARTICIPANT_NUM, 0);
            maxCount = ShareLocationConstants.MAX_PARTICIPANTS - limit;
            // The aid is read only for the external flow; for a new activity it stays null until
            // update() parses it from the 620 result.
            fromExternal = args.getBoolean(ShareLocationConstants.KEY_FROM_MODIFYACTIVITY, false);
            if (fromExternal) {
                activityAid = args.getString(ShareLocationConstants.KEY_ACTIVITY_ID);
            }
            pageState.activityUrl = args.getString(ShareLocationConstants.KEY_ACTIVITY_URL);
            // This runs before initViews starts the load thread, so the shared ContactListManager
            // already holds the passed contacts when loading begins.
            pageState.contactInfos = args.getParcelableArrayList(ShareLocationConstants.KEY_PARTICIPANT_LIST);
            ContactListManager.getInstance().setContactInfos(pageState.contactInfos);
        }
    }

    /**
     * Returns the selected friends to the previous page as a ContactInfo list, and copies
     * tagRequest from the arguments into the result; getInt yields 0 when that key is absent.
     */
    private void goBackWithContacts() {
        Bundle bundle = new Bundle();
        ArrayList<ContactInfo> list = buildContactList();
        bundle.putParcelableArrayList(ShareLocationConstants.KEY_PARTICIPANT_LIST, list);
        Bundle args = getArguments();

        if (args != null) {
            bundle.putInt("tagRequest", args.getInt("tagRequest"));
        }

        getTask().goBack(bundle);
    }

    /**
     * Returns null, not an empty list, when the bottom bar is missing or empty; otherwise it
     * converts each selected ChatContent using the same field mapping as submitParticipants.
     */
    private ArrayList<ContactInfo> buildContactList() {
        ArrayList<ContactInfo> list = null;
        if (bottomBar == null || bottomBar.getItemCount() == 0) {
            list = null;
        } else {
            List<ChatContent> friends = bottomBar.getFriends();
            list = new ArrayList<ContactInfo>();

            for (int i = 0; i < friends.size(); i++) {
                ChatContent item = friends.get(i);
                ContactInfo info = new ContactInfo();
                info.setDisplayName(item.title);
                info.setPhoneId(item.thumbPath);
                info.setPhoneNumber(item.url);
                list.add(info);
            }
        }

        return list;
    }

    /**
     * Copies the shared matchedItems into the bottom bar after the adapter is refreshed;
     * onDestroyView clears matchedItems, so a selection does not carry over into the next view.
     */
    private void restoreSelectedFriends() {
        ArrayList<ChatContent> list = ContactListManager.getInstance().matchedItems;
        if (bottomBar != null && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                bottomBar.addFriend(list.get(i));
            }
        }
    }

    /**
     * Wires the title bar, list, side index, bottom selection bar, share button, search header,
     * handler and overlay, then shows the loading dialog and starts the contact load. mainHandler
     * is assigned before the load thread starts, because that thread posts its result to it.
     */
    @SuppressLint("HandlerLeak")
    private void initViews(View view) {
        RelativeLayout.LayoutParams params = null;
        View titleBar = view.findViewById(R.id.title_bar);

        titleText = (TextView) titleBar.findViewById(R.id.title);
        titleLeftButton = (Button) titleBar.findViewById(R.id.title_btn_left);
        titleRightButton = (Button) titleBar.findViewById(R.id.title_btn_right);
        titleRightButton.setVisibility(View.GONE);
        titleText.setText(R.string.add_fri);
        titleLeftButton.setOnClickListener(this);

        // The right title button is hidden but still sized to a 24 dp square; for example, at
        // density 2.0 it becomes 48 px wide and tall.
        params = (RelativeLayout.LayoutParams) titleRightButton.getLayoutParams();
        int side = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        params.height = side;
        params.width = side;
        params.topMargin = 0;
        params.rightMargin = 20;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRightButton.requestLayout();

        friendListView = (ListView) view.findViewById(R.id.ListView_frilsadd);
        sideBar = (SlidingBar) view.findViewById(R.id.sideBar);
        bottomScrollView = (HorizontalScrollView) view.findViewById(R.id.bottom_list_container);
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        bottomBar = new ContactBottomBar(bottomScrollView);
        bottomFrame = (ImageView) view.findViewById(R.id.bottom_frame);

        // The share button starts disabled; shareCallback or refreshContacts enables it once a
        // selection exists.
        shareButton = (Button) view.findViewById(R.id.btn_share);
        shareButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_blindbend_right);
        shareButton.setClickable(false);
        shareButton.setEnabled(false);

        // The adapter reports the selection count as a string. Null is treated as 0, which
        // disables the button; "3", for example, enables it and shows the label followed by "(3)".
        // Integer.valueOf would throw on a non-numeric string.
        shareCallback = new SectionListViewAdapter.SelectedCountListener(){
            @Override
            public void onCountChanged(String count) {
                ControlLogStatistics.getInstance().addLog("SLAddFriendPG.ShareButton");
                String content = getString(R.string.shared_btn_dex);

                if(count != null){
                    content = content + "(" + count + ")";
                }

                int selected = (count != null) ? (Integer.valueOf(count)) : 0;
                if(selected == 0){
                    shareButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_blindbend_right);
                    shareButton.setClickable(false);
                    shareButton.setEnabled(false);
                    bottomFrame.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_outferry);
                }else{
                    shareButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_narrow_both);
                    shareButton.setEnabled(true);
                    shareButton.setClickable(true);
                    bottomFrame.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_s);
                }
                shareButton.setText(content);
            }
        };

        shareButton.setOnClickListener(clickListener);
        // Fresh lists are made on every view creation; refreshContacts fills contactItems once
        // loading ends.
        pageState.contactItems = new ArrayList<ChatContent>();
        pageState.resultItems = new ArrayList<ChatContent>();
        // The search box lives in a list header, so it scrolls with the list; showEmptyView
        // removes this header.
        headerView = LayoutInflater.from(BaiduMapApplication.getInstance()).inflate(
                        com.baidu.navisdk.R.layout.nsdk_layout_dialog, null);
        friendListView.addHeaderView(headerView);

        searchEditText = (EditText) headerView.findViewById(R.id.editText1);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnTouchListener(this);
        adapter = new SectionListViewAdapter(BaiduMapApplication.getInstance());
        adapter.setSelectionController(bottomBar);
        adapter.setCountListener(shareCallback);
        adapter.setAddListener(sectionCallback);
        // Selection is capped at maxCount, which parseArguments has already set.
        adapter.setMaxSelectable(maxCount);
        friendListView.setAdapter(adapter);
        adapter.setListView(friendListView);
        sideBar.setListView(friendListView);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        // The filter works on the adapter's data and reports back through mainHandler with codes 1
        // to 3.
        contactFilter = new ContactFilter(adapter);

        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) BaiduMapApplication.getInstance().getSystemService(BaiduMapApplication.LAYOUT_INFLATER_SERVICE);
        // Floating letter view used by the side bar; it stays invisible until the side bar uses
        // it, and is attached to the window in the posted runnable below.
        positionView = (TextView) inflater.inflate(R.layout.list_position, null);
        positionView.setVisibility(View.INVISIBLE);
        int sideTextSize = BitmapProviderTask.dipToPx(BaiduMapApplication.getInstance(), 10F);
        sideBar.setTextSize(sideTextSize);
        sideBar.setPositionView(positionView);

        mainHandler = new Handler() {
            @SuppressLint("UseSparseArrays")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // -255: contacts loaded; 1: search item picked; 2: full list back;
                // 3: search results shown; 4: scroll to the picked item
                if (msg.what == -255) {
                    refreshContacts();
                } else if(msg.what == 1) {
                    if(searchEditText != null){
                        searchEditText.setText("");
                        scrollPosition = msg.arg1;
                        InputMethodManager imm = (InputMethodManager) BaiduMapApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when the search box still has a window token
                        // with a live binder.
                        if (searchEditText.getWindowToken() != null && searchEditText.getWindowToken().isBinderAlive()) {
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }

                    }
                } else if (msg.what == 2){
                    if(adapter != null){
                        adapter.setItems(ContactListManager.getInstance().displayItems);
                    }

                    if(sideBar != null){
                        Configuration cf = BaiduMapApplication.getInstance().getResources().getConfiguration();
                        if(cf.orientation == Configuration.ORIENTATION_PORTRAIT){
                            sideBar.setVisibility(View.VISIBLE);
                        }
                    }

                    if (bottomContainer != null){
                        bottomContainer.setVisibility(View.VISIBLE);
                    }

                    searchMode = false;
                    if(scrollPosition >= 0){
                        Message message = Message.obtain();
                        message.what = 4;
                        mainHandler.sendMessageDelayed(message, 150);
                    }
                }else if(msg.what == 3){
                    if(adapter != null){
                        ArrayList<ChatContent> mSearchdata = new ArrayList<ChatContent>();
                        mSearchdata.addAll(ContactListManager.getInstance().selectedCopies);
                        adapter.setItems(mSearchdata);
                    }
                    if(sideBar != null){
                        sideBar.setVisibility(View.GONE);
                    }
                    if (bottomContainer != null){
                        bottomContainer.setVisibility(View.GONE);
                    }
                    searchMode = true;
                }else if(msg.what == 4){
                    friendListView.setSelectionFromTop(scrollPosition, 0);
                    scrollPosition = -1;
                }
            }
        };

        adapter.setMessageHandler(mainHandler);
        contactFilter.setHandler(mainHandler);
        // The overlay is added in a posted runnable, so it runs after the current pass and is
        // skipped if the activity is finishing by then. positionViewAdded keeps it from being
        // added twice while this view lives.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = AddFriendPage.this.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if(!pageState.positionViewAdded){
                    pageState.positionViewAdded = true;
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
                    windowManager.addView(positionView, lp);
                }
            }
        });

        // This progress dialog is dismissed in refreshContacts when message -255 arrives.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            MProgressDialog.show(activity,
                    activity.getString(R.string.shared_title),
                    activity.getString(R.string.shared_loadfriend),
                    new AddFriendCancelListener());
        }

        // Loads contacts off the main thread, then posts -255 so that refreshContacts runs on the
        // main thread; flowState becomes 3 only after the message is sent.
        loadThread = new Thread() {
            @Override
            public void run() {
                loadContacts(BaiduMapApplication.getInstance());
                Message msg = Message.obtain();
                msg.what = -255;
                msg.arg1 = 0;
                msg.arg2 = 0;
                mainHandler.sendMessage(msg);
                flowState = 3;
            }
        };

        // Reset before the thread starts, so finishLoading does the full load unless flowState
        // becomes 1 in the meantime.
        flowState = 0;
        loadThread.start();
    }

    /**
     * In portrait the side bar is shown again with its 10 dp text reapplied; in landscape it is
     * hidden. Both changes are skipped once the empty view has hidden the list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && sideBar != null && !listHidden) {
            sideBar.setVisibility(View.VISIBLE);
            int side = BitmapProviderTask.dipToPx(BaiduMapApplication.getInstance(), 10F);
            sideBar.setTextSize(side);
            sideBar.invalidate();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && sideBar != null && !listHidden) {
            sideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread for message -255. It rebuilds the shared display list, hands the
     * checked map to the adapter before the items, and restores the saved selection into the
     * bottom bar. It then dismisses the loading dialog and picks an empty state if needed.
     */
    @SuppressLint("UseSparseArrays")
    private void refreshContacts() {
        pageState.contactItems.clear();
        ContactListManager.getInstance().rebuildDisplayList();
        pageState.contactItems.clear();
        pageState.contactItems.addAll(ContactListManager.getInstance().displayItems);
        pageState.checkedStates = ContactListManager.getInstance().buildCheckedMap();
        pageState.resultItems.clear();
        adapter.setSelectedStates(pageState.checkedStates);
        adapter.setItems(ContactListManager.getInstance().displayItems);
        restoreSelectedFriends();

        // Mirrors the non-zero branch of shareCallback for restored selections; for example, 2
        // restored friends enable the button with "(2)" after the label.
        if(bottomBar != null && bottomBar.getItemCount() > 0){
            shareButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_narrow_both);
            shareButton.setEnabled(true);
            shareButton.setClickable(true);
            bottomFrame.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_s);
            String count = String.valueOf(bottomBar.getItemCount());
            String content = getString(R.string.shared_btn_dex);
            if(count != null){
                content = content + "(" + count + ")";
            }
            shareButton.setText(content);
        }

        MProgressDialog.dismiss();
        // A failed query with no contacts loaded shows the no-permission toast and text and logs
        // addressStatKey; otherwise, when there are no entries to share with, the no-contacts text
        // is shown.
        if(ContactListManager.getInstance().queryFailed && !ContactListManager.contactsLoaded){
            Toast.makeText(BaiduMapApplication.getInstance().getApplicationContext(),
                    "获取手机通讯录的权限已经被系统禁止，请打开授权，以获得通讯录", Toast.LENGTH_LONG).show();
            emptyText.setText(getString(R.string.shared_nopermission_des));
            StatisticsManager.getInstance().addLog(addressStatKey);
            showEmptyView();
        }else if(ContactListManager.getInstance().isNoShareEntry()){
            emptyText.setText(getString(R.string.shared_nocontact_des));
            showEmptyView();
        }
    }

    /**
     * Hides the side bar and the search header. listHidden then keeps the side bar hidden through
     * later rotations and resumes.
     */
    private void showEmptyView(){
        emptyText.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.GONE);
        friendListView.removeHeaderView(headerView);
        listHidden = true;
    }

    /**
     * Runs on loadThread, in this order: clear the recent items, add the WeChat share entry, add
     * recent contacts, then finishLoading.
     */
    public void loadContacts(Context paramContext) {
        ContactListManager.getInstance().clearRecentItems();
        ContactListManager.getInstance().addWeixinShare(paramContext);
        ContactListManager.getInstance().addRecentContacts();
        finishLoading(paramContext);
    }

    /**
     * A flowState of 1 is turned into 2 and the full load is skipped; any other value loads all
     * contacts and matches them to the list items.
     */
    public void finishLoading(Context paramContext) {
        if (flowState == 1) {
            flowState = 2;
        } else {
            ContactListManager.getInstance().loadAllContacts();
            ContactListManager.getInstance().matchContactsToItems();
        }
    }

    /**
     * Returns false without an aid. Otherwise it sends an "out" response for activityAid, showing
     * a progress dialog only while the page is attached and not being removed. The WeChat callback
     * uses this when a share does not succeed.
     */
    public boolean quitActivity() {
        boolean succeed = false;
        if( activityAid == null){
            succeed = false;
        }else{
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !isRemoving()) {
                MProgressDialog.show(activity,
                        "",
                        activity.getString(R.string.shareactivity_weixin_loaing),
                        new AddFriendCancelListener());
            }
            Bundle b = new Bundle();
            b.putString("aid", activityAid);
            b.putString("op", "out");
            succeed = ShareLocationMgr.getInstance().respondActivity(b);
        }

        return succeed;
    }

    /**
     * Deregistering here means results that arrive while the page is paused never reach update().
     */
    @Override
    public void onPause() {
        super.onPause();
        ShareEventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * Registers for results, sets the side bar for the current orientation unless the list is
     * hidden, and shows the destination toast once.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShareEventNotifier.getInstance().addObserver(this);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            sideBar.setVisibility(View.GONE);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !listHidden){
            sideBar.setVisibility(View.VISIBLE);
        }

        if(hasDestination){
            Toast.makeText(BaiduMapApplication.getInstance(), "目的地设置成功，请选择好友", Toast.LENGTH_LONG).show();
            hasDestination = false;
        }
    }

    /**
     * Restores the saved soft input mode and dismisses the nickname dialog if it is showing.
     */
    @Override
    public void onDestroyView() {
        if(savedSoftInputMode >= 0){
            getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The overlay may never have been added, for example when the posted runnable returned
        // early; removeView then throws, and the catch swallows that.
        if (windowManager != null && positionView != null) {
            try{
                windowManager.removeView(positionView);
            }catch(Exception e){
            }
        }

        // Reset so that the next view created for this fragment can attach its overlay again.
        if (pageState != null) {
            pageState.positionViewAdded = false;
        }

        // Clears the passed contacts and the shared matched items held by the ContactListManager
        // singleton, so they do not leak into the next visit.
        if (pageState != null && pageState.contactInfos != null) {
            pageState.contactInfos.clear();
        }

        if(ContactListManager.getInstance().matchedItems != null) {
            ContactListManager.getInstance().matchedItems.clear();
        }

        super.onDestroyView();
    }

    /**
     * Sends the device cuid, the account bduss and the new nick to updateAccountCfg; the outcome
     * arrives later as event 627 in update().
     */
    private boolean saveNickname(String nick) {
        Bundle b = new Bundle();
        b.putString("cuid", SysOSAPIv2.getInstance().getCuid());
        b.putString("bduss", SapiAccountHelper.getInstance().getBduss());
        b.putString("nick", nick);
        return ShareLocationMgr.getInstance().updateAccountCfg(b);
    }

    /**
     * Without a network, only a toast is shown and nothing is sent. Otherwise the progress text
     * depends on whether a nickname already exists ("modifying" versus "setting"), and
     * saveNickname sends the request.
     */
    public void setNickname(String nick) {
        if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance())) {
            Toast.makeText(
                            BaiduMapApplication.getInstance(),
                            BaiduMapApplication.getInstance().getString(
                                    R.string.sharelocation_network_error), Toast.LENGTH_LONG).show();
        } else {
            String prename = getNickname();
            FragmentActivity activity;
            if (prename != null) {
                activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    MProgressDialog.show(activity,
                            "",
                            activity.getString(R.string.modifying_nickname),
                            new LocationCancelListener());
                }
            } else {
                activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    MProgressDialog.show(activity,
                            "",
                            activity.getString(R.string.shared_nick_setting),
                            new LocationCancelListener());
                }
            }
            saveNickname(nick);
        }
    }

    /**
     * Called by ShareEventNotifier with a MessageResult whose lParam is the event code and wParam
     * the result type; any other payload only dismisses the progress dialog.
     */
    @Override
    public void update(Observable observable, Object data) {
        MessageResult rs = null;
        if(data instanceof MessageResult){
            rs = (MessageResult) data;
        }
        if(rs != null){
                int index = rs.lParam;
                int type = rs.wParam;
                switch (index) {
                    // activity created
                    case 620:
                        // Type 0 is success: the creation result body is fetched before branching
                        // on weixinPending.
                        if(type == 0){
                            Bundle paramsBundle = new Bundle();
                            paramsBundle.putString("type", "created");
                            paramsBundle.putInt("param", 0);
                            boolean ret = ShareLocationMgr.getInstance().getActivityMsgBody(
                                    paramsBundle);
                            // WeChat flow: the aid is parsed from the result, the activity is
                            // fetched and its URL becomes shareLink. If any step fails, shareLink
                            // keeps its old value, which is null unless it was set earlier, and
                            // shareLocation then shows the failure toast.
                            if(weixinPending){
                                if (ret) {
                                    String retMsg = paramsBundle
                                            .getString("ret");
                                    try {
                                        JSONObject createJson = new JSONObject(retMsg);
                                        // 逻辑层解析分享成功的结果，取得aid
                                        AlertInfo finfo = new AlertParser().parseAlert(createJson);
                                        activityAid = finfo.aid;
                                    } catch (Exception e) {
                                    }

                                    Bundle preBundle = new Bundle();
                                    preBundle.putString("aid", activityAid);
                                    ret = ShareLocationMgr.getInstance().getActivity(preBundle);
                                    if (ret) {
                                        try {
                                            retMsg = preBundle.getString("ret");
                                            JSONObject createJson = new JSONObject(retMsg);
                                            BasicInfo ainfo = new ActivityParser().parseActivity(createJson);
                                            shareLink = ainfo.url;
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                MProgressDialog.dismiss();
                                shareLocation(shareLink);
                                weixinPending = false;
                            }else{
                                if (ret) {
                                    String retMsg = paramsBundle
                                            .getString("ret");
                                    try {
                                        JSONObject createJson = new JSONObject(retMsg);
                                        // 逻辑层解析分享成功的结果，取得aid
                                        AlertInfo finfo = new AlertParser().parseAlert(createJson);
                                        activityAid = finfo.aid;
                                    } catch (Exception e) {
                                    }
                                }
                                MProgressDialog.dismiss();
                                Toast.makeText( BaiduMapApplication.getInstance(),
                                                BaiduMapApplication.getInstance().getString(R.string.shared_createactivity_sus), Toast.LENGTH_LONG).show();
                                openSharePage(activityAid);
                            }

                        } else if(1 == type){
                            MProgressDialog.dismiss();
                            Toast.makeText(
                                            BaiduMapApplication.getInstance(),
                                            BaiduMapApplication
                                                    .getInstance()
                                                    .getString(
                                                            R.string.shared_createactivity_fail),
                                            Toast.LENGTH_LONG).show();
                        }else if (2 == type){
                            MProgressDialog.dismiss();
                            if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance())) {
                                String des = BaiduMapApplication.getInstance().getString(R.string.sharelocation_network_error);
                                Toast.makeText(BaiduMapApplication.getInstance(), des, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText( BaiduMapApplication.getInstance(),
                                        BaiduMapApplication.getInstance().getString( R.string.shared_createactivity_fail), Toast.LENGTH_LONG).show();
                            }
                        }else if(9 == type){
                            MProgressDialog.dismiss();
                            Toast.makeText( BaiduMapApplication.getInstance(),
                                    BaiduMapApplication.getInstance().getString( R.string.shared_activitymax_error), Toast.LENGTH_LONG).show();
                            getTask().goBack();
                        }else if(1000 == type){
                            MProgressDialog.dismiss();
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                ProtocolDialogHelper proDialog = new ProtocolDialogHelper(activity);
                                proDialog.showProtocolDialog();
                            }
                        }
                        break;

                    // The dialog is dismissed first; types 0 and 1 both remove the event for
                    // activityAid, and type 1000 shows the protocol dialog.
                    case 622:
                        MProgressDialog.dismiss();
                        if(0 == type){
                            isJoined();
                        }else if(1== type){
                            isJoined();
                        }else if(1000 == type){
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                ProtocolDialogHelper proDialog = new ProtocolDialogHelper(activity);
                                proDialog.showProtocolDialog();
                            }
                        }
                        break;

                    // nickname set
                    case 627:
                        // The nickname was saved, so the invitation goes out with the nickname
                        // field set by the dialog; the progress dialog stays open until the 620
                        // result arrives.
                        if (0 == type ) {
                            sendInvitation(nickname);
                        } else if (1 == type) {
                            MProgressDialog.dismiss();
                            Toast.makeText(BaiduMapApplication.getInstance(),
                                            BaiduMapApplication.getInstance().getString( R.string.shared_nickname_error), Toast.LENGTH_LONG).show();
                        } else if (2 == type) {
                            MProgressDialog.dismiss();
                            if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance())) {
                                String des = BaiduMapApplication.getInstance().getString(R.string.sharelocation_network_error);
                                Toast.makeText(BaiduMapApplication.getInstance(), des, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText( BaiduMapApplication.getInstance(),
                                                BaiduMapApplication.getInstance() .getString(R.string.shared_nickname_error), Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    // invitations sent
                    case 621:
                        // On type 0, the external flow clears fromExternal and returns the
                        // contacts to the caller, and a new activity opens its share page; types 1
                        // and 2 show the failure message.
                        MProgressDialog.dismiss();
                        if (0 == type) {
                            MToast.show(BaiduMapApplication.getInstance(),
                                        BaiduMapApplication.getInstance().getString( R.string.shared_sendsms_sus));
                            if(fromExternal) {
                                fromExternal = false;
                                goBackWithContacts();
                            }else{
                                openSharePage(activityAid);
                            }
                        } else if (1 == type || 2 == type) {
                            MToast.show(BaiduMapApplication.getInstance(),
                                        BaiduMapApplication.getInstance() .getString(R.string.shared_createactivity_fail));
                        }
                        break;
                    default:
                        break;
                }
        } else {
            MProgressDialog.dismiss();
        }
    }

    /**
     * Every edit, including the setText("") calls made by the handler and handleBackClick, runs
     * the filter.
     */
    @Override
    public void afterTextChanged(Editable paramEditable) {
        contactFilter.filter(paramEditable);
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence,
                                  int paramInt1, int paramInt2, int paramInt3) {

    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
                              int paramInt2, int paramInt3) {

    }

    /**
     * When search results are showing with text entered, back restores the full list and clears
     * the search instead of leaving the page.
     */
    private void handleBackClick() {
        if(searchEditText != null){
            String keyword = searchEditText.getText().toString();
            if(keyword != null && keyword.length() > 0 && searchMode && !keyword.equals("")){
                if(adapter != null){
                    adapter.setItems(ContactListManager.getInstance().displayItems);
                }
                Message msg = Message.obtain();
                msg.what = 2;
                // dispatchMessage runs handleMessage immediately on this thread instead of
                // queueing it, so the full list is back before the text is cleared.
                mainHandler.dispatchMessage(msg);
                searchEditText.setText("");
            }else{
                getTask().goBack();
            }
        }else{
            getTask().goBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                handleBackClick();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the activity request: the device cuid and nickname, one participant per selected
     * friend, and the destination (an empty keyword and 0,0 when none was set). Without a valid
     * current location it dismisses the dialog and shows a toast, and nothing is sent. Otherwise
     * it adds the current location, theme, duration and bduss, and createEvent runs on the pool;
     * its result arrives as event 620.
     */
    public void sendInvitation(String nickname) {
        // 联系人信息
        List<ChatContent> friends = bottomBar.getFriends();
        // 自己的信息
        String deviceId = SysOSAPIv2.getInstance().getCuid();
        // 初始化聚会信息
        final LocationShareBuilder info = new LocationShareBuilder(deviceId, nickname);

        if (friends != null && friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                ChatContent friend = friends.get(i);
                info.addParticipant(friend.thumbPath, friend.title,
                        friend.url);
            }
        }
        info.withDestDesc(pageState.destKeyword);
        LocationManager.LocData destLoc = new LocationManager.LocData();
        destLoc.latitude = pageState.destLatitude;
        destLoc.longitude = pageState.destLongitude;

        info.withDestLoc(destLoc);
        boolean locationValid = LocationManager.getInstance().isLocationValid();
        if(!locationValid){
            MProgressDialog.dismiss();
            Toast.makeText(BaiduMapApplication.getInstance(), BaiduMapApplication.getInstance().getString(R.string.sharelocation_nogps_des), Toast.LENGTH_LONG).show();
        }else{
            info.withAnceLoc(LocationManager.getInstance().getCurLocation(null));
            String theme;
            // The theme wording follows the same destination test as shareLocation: a party
            // invitation when there is a keyword, a location-share invitation otherwise.
            if(pageState.destKeyword != null && pageState.destKeyword.length() > 0){
                theme = nickname + "发起的聚会邀请";
            }else{
                theme = nickname + "发起的共享位置邀请";
            }

            info.withTheme(theme);
            info.withDuration(7200);
            info.withBduss(SapiAccountHelper.getInstance().getBduss());
            TaskExecutor.getInstance().executeOnPool(new Runnable() {
                @Override
                public void run() {
                    ShareLocationController.getInstance().createEvent(info);
                }
            });
        }
    }

    /**
     * Removes this page and DestinationSelectPage from the back stack, so going back from the map
     * page skips them. It then opens SharelocationMapPage with the aid and a firstcreate flag, but
     * only while the activity is attached.
     */
    private void openSharePage(String aid){
        Bundle mapBundle = new Bundle();
        mapBundle.putString("aid", aid);
        mapBundle.putBoolean("firstcreate", true);

        HistoryRecord hd = new HistoryRecord(MapsActivity.class.getName(), AddFriendPage.class.getName());
        HistoryRecord dsp = new HistoryRecord(MapsActivity.class.getName(), DestinationSelectPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(hd);
        TaskManagerFactory.getTaskManager().removeStackRecord(dsp);

        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            TaskManagerFactory.getTaskManager().navigateTo(activity, SharelocationMapPage.class.getName(), mapBundle);
        }
    }

    /**
     * Needs a network. It stores the saved nickname in the field and does nothing when that
     * nickname is blank after trimming; otherwise it shows progress text chosen by weixinPending
     * and calls sendInvitation directly, without the 627 round trip.
     */
    public void sendWithSavedNickname(){
        if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance())) {
            Toast.makeText(BaiduMapApplication.getInstance(), BaiduMapApplication.getInstance().getString(R.string.sharelocation_network_error), Toast.LENGTH_LONG).show();
        }else{
            nickname = getNickname();
            if (nickname != null && nickname.trim().length() != 0 && !nickname.equals("")) {
                String message;

                if (weixinPending) {
                    message = BaiduMapApplication.getInstance().getString(R.string.shareactivity_weixin_loaing);
                } else {
                    message = BaiduMapApplication.getInstance().getString(R.string.shared_sending);
                }

                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    MProgressDialog.show(activity,
                            "",
                            message,
                            new LocationCancelListener());
                }

                sendInvitation(nickname);
            }
        }
    }

    /**
     * The dialog is built once and reused. Confirm trims the input into nickname; a non-empty
     * value dismisses the dialog and goes through setNickname to event 627 and sendInvitation,
     * while an empty value shows a prompt toast. Cancel only logs statistics.
     */
    public void showNicknameDialog() {
        if (dialog == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                dialog = new InputDialogBuilder()
                        .setTitle(getResources().getString(R.string.modify_nickname))
                        .setDescribe(getResources().getString(R.string.you_can_change_name))
                        .setHint(getResources().getString(R.string.new_nickname))
                        .setListener(new InputDialogBuilder.InputDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String input) {
                        if(input != null) {
                            nickname = input.trim();
                        }
                        if (nickname != null && nickname.length() > 0) {
                            AddFriendPage.this.dialog.dismiss();
                            setNickname(nickname);
                        } else {
                            Toast.makeText(
                                            BaiduMapApplication.getInstance(),
                                            BaiduMapApplication
                                                    .getInstance()
                                                    .getString(
                                                            R.string.shared_nickname_setting),
                                            Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        StatisticsManager.getInstance().addArg("cat", "发送邀请");
                        StatisticsManager.getInstance().addLog(nickSetStatKey);
                    }
                }).setErrorText("昵称中不能含有特殊字符及空格")
                        .buildDialog(activity);
            }
        }

        // Resize mode lets the dialog move above the keyboard; touching the search box switches
        // back to pan mode in onTouch.
        if(Build.VERSION.SDK_INT > 18){
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            );
        }

        dialog.show();
    }

    /**
     * Returns the nick of the account held by the shared controller, or null when there is no
     * account or no nick.
     */
    private String getNickname() {
        AccountInfo info = ShareLocationController.getInstance().getAccount();
        if (info != null && info.getNick() != null) {
            return info.getNick();
        }
        return null;
    }

    /**
     * Runs when the WeChat entry in the list is tapped. It sets weixinPending; the external flow
     * shares the existing activity URL at once, while a new activity goes through the nickname
     * check and creation, and the 620 result then shares the link.
     */
    private SectionListViewAdapter.AddContactListener sectionCallback = new SectionListViewAdapter.AddContactListener() {
        @Override
        public void onAddClick() {
            ControlLogStatistics.getInstance().addLog("fir_wei");
            weixinPending = true;
            if(fromExternal){
                shareLocation(pageState.activityUrl);
            }else{
                String name = getNickname();
                if(name != null && name.length() != 0){
                    sendWithSavedNickname();
                }else{
                    showNicknameDialog();
                }
            }
        }
    };
}
