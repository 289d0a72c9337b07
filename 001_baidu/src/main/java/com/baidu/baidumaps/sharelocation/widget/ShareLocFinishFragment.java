/*
 * Shows the finished state of a location-sharing group: the chat list, the event's destination and
 * end time, and two buttons to invite the same people again or to delete the event. Data comes
 * from the ShareLocationController singleton. The list is filled when the view is created and the
 * header when the activity is created. The header is refreshed again on ShareEventNotifier results
 * while the fragment is resumed. Height and action messages (what 1, 3 and 6) go to a Handler
 * given through setHandler and are skipped until it is set. Deletion runs in an AsyncTask under a
 * progress dialog.
 */
package com.baidu.baidumaps.sharelocation.widget;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.adapter.ChatAdapter;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.event.MessageResult;
import com.baidu.baidumaps.sharelocation.event.ShareEventNotifier;
import com.baidu.baidumaps.sharelocation.object.ChatItem;
import com.baidu.baidumaps.sharelocation.object.ContactInfo;
import com.baidu.baidumaps.sharelocation.object.DestinationInfo;
import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.baidumaps.sharelocation.object.model.FriendInfo;
import com.baidu.baidumaps.sharelocation.object.model.FriendList;
import com.baidu.baidumaps.sharelocation.page.AddFriendPage;
import com.baidu.baidumaps.sharelocation.page.DestinationSelectPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import hirondelle.date4j.DateTime;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;
import com.baidu.platform.comapi.statistics.StatisticsLogger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * 位置共享群结束后，群详情界面底部按钮区域
 */
public class ShareLocFinishFragment extends Fragment implements View.OnClickListener, Observer {

    private ListView requestListView;

    /**
     * Starts at 180 unscaled. loadRequestList scales it by density when there are no items, and
     * updateListHeight replaces it with half the display height when the list is visible. It is
     * sent as arg1 of message 1.
     */
    private int listHeight = 180;
    /**
     * Natural heights of the header and of the bottom button bar. measureHeights sets them only
     * when the list has items; otherwise they stay 0.
     */
    private int topHeight;
    private int bottomHeight;

    private View rootView = null;
    private Handler handler = null;
    /**
     * Set in onCreate. onClick and updateShareDetail read it without a check, so they rely on
     * onCreate having run.
     */
    ShareLocationController controller = null;
    /**
     * Replaced with a fresh list on each invite-again click and passed in the navigation bundle.
     */
    ArrayList<ContactInfo> selectedContacts = new ArrayList<ContactInfo>();
    DestinationInfo destinationInfo = new DestinationInfo();
    String shareId = null;
    private TextView addressView = null;
    private TextView endTimeView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = ShareLocationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sharelocation_map_request, container, false);
        initViews();
        return rootView;
    }

    /**
     * The layout is shared with other states. The invitee and creator bars are hidden so that only
     * the finish-state bar shows, and both of its buttons route to onClick.
     */
    public void initViews() {
        requestListView = (ListView) rootView.findViewById(R.id.requestStateList);
        rootView.findViewById(R.id.llShareBottomInvitee).setVisibility(View.GONE);
        rootView.findViewById(R.id.llShareBottomCreator).setVisibility(View.GONE);
        rootView.findViewById(R.id.llBottomFinishState).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btnFinishStateInviteAgain).setOnClickListener(this);
        rootView.findViewById(R.id.btnFinishStateInviteCancel).setOnClickListener(this);

        addressView = (TextView) rootView.findViewById(R.id.chat_top_addr);
        endTimeView = (TextView) rootView.findViewById(R.id.chat_top_endtime);

        loadRequestList();

        //打点
        StatisticsLogger.getInstance().addLog("shmape_show");
    }

    private void loadRequestList() {
        // Items come from the controller with arguments 0 and 49. A null or empty result hides the
        // list and sets listHeight to 180 scaled by density, e.g. 360 at density 2.0.
        List<ChatItem> lists = ShareLocationController.getInstance().getUserItems(0, 49);
        if (lists != null && lists.size() > 0) {
            requestListView.setVisibility(View.VISIBLE);
            ChatAdapter mAdapter = new ChatAdapter(getActivity(), lists);
            requestListView.setAdapter(mAdapter);

            // Only a visible list needs the bar heights, which computeListHeight subtracts.
            measureHeights();
        } else {
            listHeight = (int) (180 * SysOSAPIv2.getInstance().getDensity());
            requestListView.setVisibility(View.GONE);
        }
    }

    /**
     * UNSPECIFIED specs let each bar report its natural height before any layout pass, since this
     * runs from onCreateView.
     */
    private void measureHeights() {
        LinearLayout bottom_ll = (LinearLayout) rootView.findViewById(R.id.llBottomFinishState);
        LinearLayout top_ll = (LinearLayout) rootView.findViewById(R.id.chat_top);

        bottom_ll.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        bottomHeight = bottom_ll.getMeasuredHeight();

        top_ll.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        topHeight = top_ll.getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the delete branch uses it.
        shareId = controller.getEventId();
        switch (v.getId()) {
            case R.id.btnFinishStateInviteAgain:
                // The event's destination text decides which page opens next.
                BasicInfo infoType = ShareLocationController.getInstance().getCurrentEventDetail();
                destinationInfo.address = infoType.destDesc;
                FriendList inviteesType = ShareLocationController.getInstance().getCurrentInvitees();
                selectedContacts = new ArrayList<ContactInfo>();
                // Each invitee becomes a ContactInfo carrying name, id and phone. Without an
                // invitee list, the selection stays empty.
                if (inviteesType != null){
                    ArrayList<FriendInfo> invitees = inviteesType.friends;
                    for (int i = 0; i < invitees.size(); i++){
                        FriendInfo invitee = invitees.get(i);
                        ContactInfo item = new ContactInfo();
                        item.setDisplayName(invitee.name);
                        item.setPhoneId(invitee.id);
                        item.setPhoneNumber(invitee.phone);
                        selectedContacts.add(item);
                    }
                }
                // With no destination, AddFriendPage opens with the contacts inside a nested
                // bundle. Otherwise DestinationSelectPage gets the contacts, the destination and
                // an action tag in one bundle. Neither page opens if the fragment is detached.
                if (null == destinationInfo.address || destinationInfo.address.equals("")){
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Bundle mResultBundle = new Bundle();
                        mResultBundle.putParcelableArrayList(ShareLocationConstants.KEY_PARTICIPANT_LIST, selectedContacts);
                        Bundle arguments = new Bundle();
                        arguments.putBundle("com.baidu.BaiduMap.ADDFREIND_BUNDLE",mResultBundle);
                        TaskManagerFactory.getTaskManager().navigateTo(activity, AddFriendPage.class.getName(), arguments);
                    }
                }else{
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Bundle mResultBundle = new Bundle();
                        mResultBundle.putParcelableArrayList(ShareLocationConstants.KEY_PARTICIPANT_LIST, selectedContacts);
                        mResultBundle.putParcelable("destination_info", destinationInfo);
                        mResultBundle.putString("tagAction", "com.baidu.BaiduMap.DS_ACTION_NEW_ACTIVITY");
                        TaskManagerFactory.getTaskManager().navigateTo(activity, DestinationSelectPage.class.getName(), mResultBundle);
                    }
                }
                //打点
                StatisticsLogger.getInstance().addLog("shmape_send");

                // Message 6 is sent even when no page was opened because the activity was null.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(6, 0, 0));
                }
                break;
            case R.id.btnFinishStateInviteCancel:
                // The event id read at click time is deleted off the UI thread.
                new DeleteShareTask().execute(new String[]{shareId});
                break;
        }
    }

    /**
     * A raw AsyncTask: the String[] given to execute arrives unchanged as params, so the cast
     * holds. removeEvent's Boolean passes through onPostExecute into onDeleteResult.
     */
    private final class DeleteShareTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return deleteShare((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteResult((Boolean)result);
        }

        @Override
        protected void onPreExecute() {
            //打点
            StatisticsLogger.getInstance().addLog("shmape_del");
            // Cancelling the progress dialog cancels the request in ShareLocationMgr but not this
            // task, so onPostExecute still runs with whatever removeEvent returned.
            MProgressDialog.show(getActivity(), "", getActivity().getString(R.string.onloading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ShareLocationMgr.getInstance().cancelRequest();
                }
            });
        }

        protected Boolean deleteShare(String... shareId) {
            return ShareLocationController.getInstance().removeEvent(shareId[0]);
        }

        /**
         * Toasts success or failure only while attached. It then dismisses the progress dialog and
         * sends message 3 whatever the result.
         */
        protected void onDeleteResult(Boolean result) {
            if (result) {
                if (ShareLocFinishFragment.this.getActivity() != null)
                    MToast.show(ShareLocFinishFragment.this.getActivity(), "删除成功");
            } else {
                if (ShareLocFinishFragment.this.getActivity() != null)
                    MToast.show(ShareLocFinishFragment.this.getActivity(), "删除失败,请检查网络后重试");
            }
            MProgressDialog.dismiss();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(3, 0, 0));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the addObserver in onResume, so update only runs while the fragment is
        // resumed.
        ShareEventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, when the activity's display is available. This also sends the
        // current listHeight to the handler.
        updateListHeight();

        ShareEventNotifier.getInstance().addObserver(this);
    }

    /**
     * 列表可见时按屏幕高度的一半重新计算列表高度，并通知handler
     */
    private void updateListHeight() {
        // A hidden list keeps its layout height. Message 1 is still sent, carrying the
        // density-scaled value from loadRequestList.
        if (requestListView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = requestListView.getLayoutParams();
            listHeight = computeListHeight(layoutParams);
            requestListView.setLayoutParams(layoutParams);
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, listHeight, 0));
        }
    }

    /* 屏幕旋转时重新计算列表高度 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (requestListView.getVisibility() == View.VISIBLE) {
            updateListHeight();
        }
    }

    /**
     * Returns half the display height, not the height it writes. The list itself gets that half
     * minus both bar heights, minus 8 more pixels in portrait or 3 in landscape. E.g. a 1920-pixel
     * display with bars of 200 and 150 in portrait returns 960 and sets the list to 602.
     */
    private int computeListHeight(ViewGroup.LayoutParams layoutParams) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int displayHeight = display.getHeight();
        int maxAllowListHeight = displayHeight / 2;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = maxAllowListHeight - bottomHeight - topHeight - 8;
        } else {
            layoutParams.height = maxAllowListHeight - bottomHeight - topHeight - 3;
        }
        return maxAllowListHeight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //更新当前活动详情的标题和时间
        updateShareDetail();
    }

    /**
     * Does nothing when the controller has no state or info. Otherwise the address row is hidden
     * for an empty destination. tsEnd is seconds, multiplied by 1000 into milliseconds, and is
     * formatted in the default time zone as month-day hour:minute after a fixed prefix.
     */
    private void updateShareDetail() {
        ShareLocationController.EventState data = controller.getCurrentState();
        if (data != null && data.info != null) {
            if (TextUtils.isEmpty(data.info.destDesc)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(data.info.destDesc);
            }

            TimeZone timeZone = TimeZone.getDefault();
            long timesta = data.info.tsEnd * 1000l;
            DateTime dateTime = DateTime.forInstant(timesta, timeZone);
            String time = dateTime.format("结束于MM-DD hh:mm");
            endTimeView.setText(time);
        }
    }

    /**
     * Until this is set, height and action messages are dropped. Set it before onResume to receive
     * the first height message.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every notification is cast to MessageResult.
        MessageResult result = (MessageResult) data;
        switch (result.wParam) {
            // wParam 0 and 1 both dismiss the progress dialog. For lParam 622, 624 or 627 they
            // toast a success or failure text; other lParam values get no toast.
            case 0:
                MProgressDialog.dismiss();

                switch (result.lParam) {
                    case 622:
                        MToast.show(getActivity(), "响应成功。");
                        break;
                    case 624:
                        MToast.show(getActivity(), "获取详情成功。");
                        break;
                    case 627:
                        MToast.show(getActivity(), "更新成功。");
                        break;
                }
                // Only wParam 0 and 4 refresh the header; other wParam values are ignored.
                updateShareDetail();
                break;
            case 1:
                MProgressDialog.dismiss();
                switch (result.lParam) {
                    case 622:
                        MToast.show(getActivity(), "响应活动失败。");
                        break;
                    case 624:
                        MToast.show(getActivity(), "获取详情失败。");
                        break;
                    case 627:
                        MToast.show(getActivity(), "更新信息失败。");
                        break;
                }
                break;
            case 4:
                MProgressDialog.dismiss();
                updateShareDetail();
                break;
            default:
                break;
        }
    }
}
