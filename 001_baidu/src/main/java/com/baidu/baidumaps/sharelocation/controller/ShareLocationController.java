/*
 * Singleton controller that sits between the location-sharing screens and ShareLocationMgr. Most
 * calls pack parameters into a Bundle, call the manager, and parse the JSON string the manager
 * leaves under "ret" into model objects. It keeps the current event id, the entry flags, the
 * nickname, the user's own position and the parsed label data. Methods that take no event id
 * therefore act on whatever init or setEventState last stored, so init should run before the rest.
 * formatLabel builds the bubble JSON and saves the labels that getMapBound, getUserName and
 * getDistanceText later read. The class also holds the nickname and GPS dialogs, a 30-second
 * refresh cooldown and distance formatting.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.object.AccountInfo;
import com.baidu.baidumaps.sharelocation.object.ChatItem;
import com.baidu.baidumaps.sharelocation.object.LocationShareBuilder;
import com.baidu.baidumaps.sharelocation.object.model.ActivityLabelDns;
import com.baidu.baidumaps.sharelocation.object.model.ActivityLabelUrs;
import com.baidu.baidumaps.sharelocation.object.model.ActivityLabels;
import com.baidu.baidumaps.sharelocation.object.model.ActivityList;
import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.baidumaps.sharelocation.object.model.ChatMessage;
import com.baidu.baidumaps.sharelocation.object.model.ChatMessageList;
import com.baidu.baidumaps.sharelocation.object.model.EventInfo;
import com.baidu.baidumaps.sharelocation.object.model.FriendInfo;
import com.baidu.baidumaps.sharelocation.object.model.FriendList;
import com.baidu.baidumaps.sharelocation.object.parser.ActivityLabelParser;
import com.baidu.baidumaps.sharelocation.object.parser.ActivityListParser;
import com.baidu.baidumaps.sharelocation.object.parser.ActivityParser;
import com.baidu.baidumaps.sharelocation.object.parser.AlertParser;
import com.baidu.baidumaps.sharelocation.object.parser.InviteesParser;
import com.baidu.baidumaps.sharelocation.object.parser.SessionListParser;
import com.baidu.baidumaps.sharelocation.util.ShareUtils;
import com.baidu.baidumaps.sharelocation.widget.InputDialogBuilder;
import com.baidu.baidumaps.sharelocation.widget.LocationBubbleView.ShareType;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.utils.CheckSystemFunc;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.ShareLocationBubbleOverlay;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareLocationController {
    /**
     * Highest chat message key seen or issued. nextKey pre-increments it, and toChatItem raises it
     * to the largest key of this device's own messages in history, so keys handed out afterwards
     * are larger than any already used.
     */
    private int keyCounter;

    /**
     * Filled from the system in init and used as the "id" of this device's own participant entry
     * in buildMyInfo and updateMyLocation.
     */
    public String cuid;

    private String eventId;            // 当前事件的Id

    private String eventLabel;

    /**
     * Written only by setEventState; nothing in this class reads it.
     */
    public int shareState = 0;                // 事件状态    

    public boolean hasDestination = false;    // 事件是否有目的地    

    /**
     * Static and shared by every caller. formatLabel writes it only when the label has a
     * destination with both coordinates non-zero, so otherwise it keeps its previous value.
     * getDistanceText measures destination bubbles from it.
     */
    public static Point destinationPoint = new Point();    // 目的地    

    /**
     * Replaced by formatLabel whenever the reparsed label has user entries; getUserName searches
     * it.
     */
    List<ActivityLabelUrs> userInfos = new ArrayList<ActivityLabelUrs>();        // 事件的人员信息

    ActivityLabels eventInfo = null;            // 事件信息

    /**
     * Own coordinates truncated to int, updated by buildMyInfo and updateMyLocation.
     * getDistanceText treats (0,0) as an unknown position.
     */
    public Point myPoint = new Point();                        // 我的位置

    /**
     * Own participant entry as pushed by updateMyLocation. formatLabel prefers it over a fresh
     * buildMyInfo; it becomes null again if a put throws.
     */
    public JSONObject myInfoJson = null;    // 我的位置信息    

    private String nickname;                        // 用户昵称    

    /**
     * Starts as an empty ActivityLabels and is replaced by each successful formatLabel;
     * getMapBound builds the map bound from it.
     */
    ActivityLabels eventDetail = new ActivityLabels();        // 当前事件的label信息

    MapController mapController = null;

    public boolean thirdEntry = false;            // 是否是第三方入口

    public boolean firstCreate = false;            // 是否第一次创建
    /**
     * Starts at 0, so before the first resetCooldown the remaining cooldown is far below zero and
     * counts as already elapsed.
     */
    private long lastRefreshTime = 0;            // Cooldown计时器在上次刷新后的时间点，单位：毫秒

    private Dialog gpsDialog;
    
    private Dialog nicknameDialog;
    
    private boolean hasOngoing = false;			// 当前是否有正在进行的事件
    
    private static ShareLocationController instance;

    private ShareLocationController() {
    }

    /**
     * Creates the one instance on first use and returns the same object afterwards, so every field
     * here is shared by all screens that use the controller.
     */
    public static ShareLocationController getInstance() {
        if (instance == null) {
            instance = new ShareLocationController();
        }
        return instance;
    }

    /**
     * A missing "aid" leaves the previous eventId in place, while missing boolean flags read as
     * false through Bundle.getBoolean. The nickname is then loaded from the account configuration.
     */
    public void init(Bundle bundle, MapController mapController) {
        cuid = SysOSAPIv2.getInstance().getCuid();
        String aid = bundle.getString("aid");
        if (aid != null) {
            eventId = aid;
        }
        thirdEntry = bundle.getBoolean("thirdentry");
        firstCreate = bundle.getBoolean("firstcreate");
        this.mapController = mapController;
        loadNickname();
    }

    private void loadNickname() {
        // Only a non-null nick from a successful account lookup overwrites nickname; otherwise the
        // value set earlier by setNickname or a previous load stays.
        AccountInfo account = getAccount();
        if (account!=null && account.getNick() != null) {
            nickname = account.getNick();
        }
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * 获取是否第三方入口的标志位
     *
     * @return 是true 否false
     */
    public boolean isThirdEntry() {
        return thirdEntry;
    }

    /**
     * @return true 成功 false 失败
     */
    public boolean exitEvent() {
        // Sends the current eventId to asyncActivity and returns the manager's result unchanged.
        Bundle param = new Bundle();
        param.putString("aid", eventId);
        return ShareLocationMgr.getInstance().asyncActivity(param);
    }

    /**
     * 用于变更当前的事件和状态。
     *
     * @param eventId    事件ID
     * @param shareState 事件状态
     */

    public void setEventState(String eventId, int shareState) {
        // Swaps the current event. Later calls that take no id, such as getCurrentState,
        // markCurrentRead and sendGossip, act on this id.
        this.eventId = eventId;
        this.shareState = shareState;
    }

    /**
     * Class for save the details of an event.
     */
    public static class EventState {

        /**
         * Mode of the event: 1 send, 2 receive.
         */
        public int mode;

        /**
         * State of the event: 0 not started, 1 going, 2 ended.
         */
        public int state;

        /**
         * Info of the event.
         */
        public BasicInfo info;
    }

    /**
     * @return 当前事件（eventId）的状态
     */
    public EventState getCurrentState() {
        // Fetches the event detail afresh on each call; nothing is cached.
        return buildState(eventId);
    }

    /**
     * Derives mode (1 when this device created the event, 2 otherwise) and state (0 waiting, 1
     * sharing, 2 ended) from the fetched detail. A failed fetch or parse gives mode 2 with state
     * 0, and a status other than 1 or 2 leaves state at its default of 0. Example: this device is
     * the creator, status 1, tsEnd still ahead, extraInt 1 and partNum 1 gives mode 1, state 0;
     * the same event with partNum 2 gives state 1.
     */
    private EventState buildState(String aId) {
        EventState ret = new EventState();

        ret.info = getEventDetail(aId);
        if (ret.info != null) {
            if (isMe(ret.info.ancestorDeviceId)) {
                ret.mode = 1;
            } else {
                ret.mode = 2;
            }

            if (ret.info.status == 1) {
                boolean isInPartners = (ret.info.extraInt == 1);
                // tsEnd is in seconds, so it is converted before comparing with the millisecond
                // clock. An end time already reached ends the event, whatever the participant
                // flags say.
                if (ShareUtils.secondsToMillis(ret.info.tsEnd) <= System.currentTimeMillis()) {
                    ret.state = 2;
                } else {
                    if (isInPartners) {
                        // A creator who is still the only participant is still waiting for others
                        // to join, so the event is not counted as sharing yet.
                        if (isMe(ret.info.ancestorDeviceId) && ret.info.partNum <= 1) {
                            ret.state = 0;
                        } else {
                            ret.state = 1;
                        }
                    } else {
                        // extraInt other than 1 means this device is not among the partners. The
                        // event is then shown as an invitation to receive, even when this device
                        // created it.
                        ret.mode = 2;
                        ret.state = 0;
                    }
                }
            } else if (ret.info.status == 2) {
                ret.state = ret.info.status;
            }
        } else {
            ret.mode = 2;
            ret.state = 0;
        }

        return ret;
    }

    /**
     * 确定uid跟当前设备的cuid是否匹配
     * <p/>
     *
     * @param uid 需要确定的用户id
     * @return true uid跟当前cuid匹配，否则false。
     */
    public boolean isMe(String uid) {
        // Null or empty ids never match. The comparison ignores case and reads the device id from
        // the system on every call rather than using the cached cuid field.
        return !TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(SysOSAPIv2.getInstance().getCuid());
    }
    /**
     * 
     * @return 是否有正在进行的事件
     */
    public boolean hasOngoingEvent(){
    	// Reflects the last getEventList call only; nothing else sets or clears the flag.
    	return hasOngoing;
    }
    /**
     * @return true 是， false不是
     */
    public boolean isSharing() {
        // Asks the manager directly, so the answer does not depend on this controller's fields.
        return ShareLocationMgr.getInstance().isRunning();
    }

    /**
     * 获取事件列表，该方法会同时修改列表内部对象（设置其内部事件的状态,并且排序）
     *
     * @return 事件列表
     */
    public ActivityList getEventList() {

        // Returns null when the manager call fails or the JSON cannot be parsed, because all
        // exceptions are swallowed. buildState is called for each event, which costs one
        // getActivity request per event. Each event receives its state, partNum and statusText,
        // and the list is then reordered in place as described below.
        ActivityList eventList = null;

        Bundle searchParam = new Bundle();
        if (ShareLocationMgr.getInstance().getActivities(searchParam)) {
            try {
                String result = searchParam.getString("ret");
                JSONObject object = new JSONObject(result);
                eventList = new ActivityListParser().parseActivities(object);
                // Cleared only after a successful parse. If the fetch or parse fails, the flag
                // keeps its value from the previous call.
                hasOngoing = false;
            } catch (Exception e) {
            }
        }

        if (eventList != null && eventList.getActivities() != null && eventList.getActivities().size() > 0) {
            ArrayList<EventInfo> events = eventList.getActivities();
            ArrayList<EventInfo> endedList = new ArrayList<EventInfo>();            // 已结束的事件列表
            ArrayList<EventInfo> onGoingList = new ArrayList<EventInfo>();        // 正在分享的事件列表

            for (EventInfo event : events) {
                EventState state = buildState(event.aid);
                event.state = state.state;
                if (state.info != null) {
                    // partNum is copied only when the per-event detail could be fetched; otherwise
                    // the value from the list parse stays.
                    event.partNum = state.info.partNum;
                }
                switch (state.state) {
                    case 0:        // 等待开始
                    {
                        // Mode 1 means this device created the event, so the text says it is
                        // waiting for the other side; invitees are told the event is waiting for
                        // them to join.
                        if (state.mode == 1) {
                            event.statusText = "等待对方接受";
                        } else {
                            event.statusText = "等待你加入";
                        }
                        onGoingList.add(event);
                    }
                    break;
                    case 1:        // 正在分享
                    {
                        // Countdown from now to the end time, which the event also stores in
                        // seconds, followed by the fixed suffix.
                        String showTime = ShareUtils.formatCountdown(ShareUtils.secondsToMillis(event.tsEnd), System.currentTimeMillis());
                        event.statusText = showTime + "后结束";
                        onGoingList.add(event);
                        // The flag is cleared each time a list is loaded and parsed.
                        hasOngoing = true;
                    }
                    break;
                    case 2:        // 已结束
                    {
                        event.statusText = "已结束";
                        endedList.add(event);
                    }
                }
            }

            // The caller's list is cleared and refilled in place: waiting and sharing events
            // first, then ended ones, each group sorted by EventInfo's own ordering.
            events.clear();
            if (onGoingList != null) {
                Collections.sort(onGoingList);
                events.addAll(onGoingList);
            }
            if (endedList != null) {
                Collections.sort(endedList);
                events.addAll(endedList);
            }
        }
        return eventList;
    }

    // 获取事件信息
    // input:    aid 事件Id
    // return:    事件信息
    //             null 失败
    public BasicInfo getEventDetail(String aid) {
        // Returns null when the manager reports failure or the returned text is not valid JSON.
        BasicInfo detail = null;

        Bundle params = new Bundle();
        params.putString("aid", aid);

        boolean ret = ShareLocationMgr.getInstance().getActivity(params);
        if (ret) {
            try {
                JSONObject object = new JSONObject(params.getString("ret"));
                detail = new ActivityParser().parseActivity(object);
            } catch (JSONException e) {
            }
        }
        return detail;
    }

    // 获取当前事件信息
    // return:    事件信息
    //             null 失败
    public BasicInfo getCurrentEventDetail() {
        return getEventDetail(eventId);
    }

    // return:    true 成功
    //             false 失败
    public boolean createEvent(LocationShareBuilder info) {
        // The builder is turned into request parameters only here, at the moment the event is
        // created.
        return ShareLocationMgr.getInstance().createActivity(info.build());
    }

    /**
     * 标记对应的事件为已读。
     *
     * @param eid     事件id
     * @param readflag 修改为0代表事件未读，修改为1代表事件已读
     * @return true 标记成功，false 标记失败
     */
    public boolean markRead(String eid, int readflag) {
        // The flag is passed through unchanged (0 unread, 1 read). The result is false without any
        // request when the manager instance is null.
        Bundle data = new Bundle();

        ShareLocationMgr shareLocation = ShareLocationMgr.getInstance();
        if (shareLocation == null) {
            return false;
        }

        data.putString("aid", eid);
        data.putInt("readflag", readflag);

        return shareLocation.setActivityStatus(data);
    }

    /**
     * 标记当前分享信息为已读
     *
     * @return true 标记成功，false 标记失败
     */
    public boolean markCurrentRead() {
        return markRead(getEventId(), 1);
    }

    /**
     * 获取账号信息
     *
     * @return AccountInfo 账号信息，获取失败返回null
     */
    public AccountInfo getAccount() {
        // Returns null when the manager is missing, the call fails, or the call leaves the Bundle
        // empty. Only a non-empty Bundle is wrapped in an AccountInfo.
        Bundle account = new Bundle();

        ShareLocationMgr shareLocation = ShareLocationMgr.getInstance();
        if (shareLocation == null) {
            return null;
        }

        boolean ret = shareLocation.getAccountCfg(account);
        if (!ret || account.isEmpty()) {
            return null;
        }

        return new AccountInfo(account);
    }

    /**
     * 获取alert列表，
     * input:    type:alert类型
     * param:    param参数
     * <p/>
     * return:    alert列表
     */
    public AlertInfo getRecord(String type, int param) {
        // Returns null on manager failure or invalid JSON; type and param are passed through
        // unchanged.
        AlertInfo alertInfo = null;

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("param", param);
        boolean ret = ShareLocationMgr.getInstance().getActivityMsgBody(bundle);
        if (ret) {
            try {
                JSONObject object = new JSONObject(bundle.getString("ret"));
                alertInfo = new AlertParser().parseAlert(object);
            } catch (JSONException e) {
            }
        }
        return alertInfo;
    }

    /**
     * Removes the event whose id is passed in, not the current eventId.
     */
    public boolean removeEvent(String eventId) {

        Bundle searchParam = new Bundle();
        searchParam.putString("aid", eventId);

        return ShareLocationMgr.getInstance().removeActivity(searchParam);
    }

    /**
     * 获取事件的消息
     *
     * @param sindex 消息开始id
     * @param eindex 消息结束id
     * @return 获取的消息列表
     */
    public List<ChatItem> getUserItems(int sindex, int eindex) {
        // Always returns a list, never null. The list is empty when the request fails, when no
        // nickname is known yet, or when the JSON is invalid. Parsed messages are walked from last
        // to first, so the result is in reverse parsed order, and messages whose type toChatItem
        // does not handle are skipped.
        Bundle bundle = new Bundle();
        bundle.putString("aid", eventId);
        bundle.putInt("sindex", sindex);
        bundle.putInt("eindex", eindex);

        List<ChatItem> returns = new ArrayList<ChatItem>();

        boolean success = ShareLocationMgr.getInstance().getActivitySession(bundle);
        try {
            if (success && nickname != null) {

                SessionListParser parser = new SessionListParser();
                ChatMessageList results =
                        parser.parseSessionList(new JSONObject(bundle.getString("ret")));
                if (results.messages != null) {
                    int length = results.messages.size();
                    for (int i = length - 1; i >= 0; i--) {
                        if (i < 0) {
                            break;
                        }
                        ChatItem item = toChatItem(results.messages.get(i));
                        if (item != null) {
                            returns.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        return returns;
    }

    /**
     * 获取聊天的key
     *
     * @return 聊天消息的key
     */
    public int nextKey() {
        // Pre-increment, so the first key is 1 on a fresh counter. After history containing an own
        // key of 7, the next key is 8.
        return ++keyCounter;
    }

    /**
     * Message types 11–13 and 21–23 become items built from the device id, text and time only.
     * Type 31 becomes a full item: for this device's own messages the numeric key is recovered and
     * the counter raised, while others' messages get no key and a true flag instead of false. Any
     * other type yields null and is dropped by the caller.
     */
    private ChatItem toChatItem(ChatMessage next) {

        ChatItem item = null;

        switch (next.type) {
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
            case 23:
                item = new ChatItem(next.deviceId, next.message, next.timestamp);
                break;

            case 31:
                if (isMe(next.deviceId)) {
                    try {
                        // key去掉前两个字符后为消息序号
                        int key = Integer.valueOf(next.key.substring(2));
                        if (key > keyCounter) {
                            keyCounter = key;
                        }
                        item = new ChatItem(next.deviceId, next.message, next.nick,
                                false, next.timestamp, next.status, next.index, key);
                    } catch (Exception e) {
                        break;
                    }
                } else {
                    item = new ChatItem(next.deviceId, next.message, next.nick,
                            true, next.timestamp, next.status, next.index);
                }
                break;
        }

        return item;
    }

    /**
     * 将用户数据和事件信息加入，用于显示气泡
     *
     * @return 包含事件信息的json
     */
    public String getEventLabel(int updateFlag) {

        // Returns null when the manager cannot supply labels or formatLabel fails. The formatted
        // result is also kept in eventLabel.
        Bundle bundle = new Bundle();
        bundle.putString("aid", eventId);

        if (!ShareLocationMgr.getInstance().getActivityLabels(bundle)) {
            return null;
        }

        String label = bundle.getString("ret");
        eventLabel = formatLabel(label, updateFlag);
        return eventLabel != null ? eventLabel : null;
    }

    /**
     * 在事件json中补充人员信息（ursinfo），并保存解析后的label信息
     *
     * @param json            包含event信息的字符串
     * @param eventdetailType 1、3：重建ursinfo（3时不加入发起方），2：在已有ursinfo中加入自己
     *
     * @return 返回处理过的json字符串，失败返回null
     */
    public String formatLabel(String json, int eventdetailType) {
        // Parses the label JSON, reads the destination from its first dnsinfo entry, rebuilds
        // ursinfo, then reparses the result into eventDetail and userInfos. Type 1 puts this
        // device first and then the creator, unless the creator's id matches this device's id
        // ignoring case. Type 3 puts this device only. Type 2 appends this device to the existing
        // entries. Any other type replaces ursinfo with an empty array. Any exception returns
        // null, but hasDestination and destinationPoint may already have been updated by then.
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            return null;
        }

        try {
            ActivityLabels labelType = new ActivityLabelParser().parseActivityLabel(object);
            // If the first destination entry cannot be read, the exception is caught below and the
            // whole call returns null.
            ActivityLabelDns dnsinfoType = labelType.getDnsInfos().get(0);
            hasDestination = hasValidCoords(dnsinfoType);
            if (hasDestination) {
                destinationPoint.x = dnsinfoType.x;
                destinationPoint.y = dnsinfoType.y;
            }

            JSONObject jsonMe = myInfoJson;
            if (null == jsonMe) {
                // Without a pushed position the current fix is used. When location is invalid both
                // are null, and this device is then left out of the participants.
                jsonMe = buildMyInfo(); // 若当前位置不可用，则jsonMe值为null
            }
            JSONArray partArray = new JSONArray();
            if (eventdetailType == 1 || eventdetailType == 3) {
                JSONObject jsonCreater = buildCreatorJson();
                if (object.has("ursinfo")) {
                    object.remove("ursinfo");
                }

                object.put("aid", eventId);
                String meId = "";
                if (jsonMe != null) {
                    partArray.put(jsonMe);
                    // Stays empty when there is no own entry, so any non-empty creator id then
                    // passes the duplicate check below.
                    meId = jsonMe.getString("id");
                }
                // Example: own id "ab12" and creator id "AB12" count as the same device, so the
                // creator is not added a second time; under type 3 the creator is never added.
                if (jsonCreater != null && eventdetailType != 3 &&
                        !jsonCreater.getString("id").equalsIgnoreCase(meId)) {
                    partArray.put(jsonCreater);
                }
            } else if (2 == eventdetailType) {
                if (object.has("ursinfo")) {
                    partArray = object.getJSONArray("ursinfo");
                }
                if (partArray == null) {
                    partArray = new JSONArray();
                }
                if (jsonMe != null) {
                    partArray.put(jsonMe);
                }
                if (object.has("ursinfo")) {
                    object.remove("ursinfo");
                }
            }

            // put replaces any ursinfo still present, so a type other than 1, 2 or 3 ends with an
            // empty participant array.
            object.put("ursinfo", partArray);
            if (!hasDestination) {
                // A label without usable destination coordinates is sent to the overlay with no
                // dnsinfo at all.
                object.remove("dnsinfo");
            }

            String jsonrst = object.toString();
            eventDetail = new ActivityLabelParser().parseActivityLabel(object);
            if (eventDetail.getUrsInfos() != null) {
                userInfos = eventDetail.getUrsInfos(); // 保存人员信息，用于点击气泡显示头像
            }

            return jsonrst;

        } catch (Exception e) {

        }
        return null;
    }

    private boolean hasValidCoords(ActivityLabelDns dnsinfoType) {
        // Both coordinates must be non-zero. A destination lying exactly on either axis is
        // therefore treated as having no destination.
        return dnsinfoType.x != 0 && dnsinfoType.y != 0;
    }

    /**
     * Fetches the current event again and turns its creator into a participant entry. ancestorLoc
     * is read as "(x,y)": split on the comma, then the parentheses are stripped. Example:
     * "(1295,482)" gives x 1295.0 and y 482.0. Fewer than two parts returns null, so the creator
     * is omitted. Non-numeric parts throw NumberFormatException, which formatLabel's catch turns
     * into null.
     */
    private JSONObject buildCreatorJson() throws JSONException {
        BasicInfo acType = getEventDetail(eventId);

        JSONObject jsonCreater = null;
        if (acType == null) {
            return jsonCreater;
        }

        jsonCreater = new JSONObject();
        jsonCreater.put("id", acType.ancestorDeviceId);
        String loc = acType.ancestorLoc;
        String[] split = loc.split(",");
        if (split.length < 2) {
            return null;
        }
        String x = split[0];
        String y = split[1];
        x = x.replace("(", "");
        y = y.replace(")", "");
        jsonCreater.put("name", acType.ancestorNick);
        jsonCreater.put("ptx", Double.parseDouble(x));
        jsonCreater.put("pty", Double.parseDouble(y));
        jsonCreater.put("ts", acType.tsStart);

        return jsonCreater;
    }

    /**
     * Collects "x,y" strings for every user and then every destination of the last formatted
     * label, and passes them to ShareUtils.buildBound. It returns null only when eventDetail is
     * null.
     */
    public MapBound getMapBound() {
        MapBound mapBound = null;
        if (eventDetail == null) {
            return mapBound;
        }
        ArrayList<ActivityLabelDns> dnsInfos = eventDetail.getDnsInfos();
        ArrayList<ActivityLabelUrs> ursInfos = eventDetail.getUrsInfos();
        ArrayList<String> pointList = new ArrayList<String>();
        // Each user's x and y, then each destination's, go into the bound.
        for (int i = 0; i < ursInfos.size(); i++) {
            pointList.add(ursInfos.get(i).x + "," + ursInfos.get(i).y);
        }
        for (int i = 0; i < dnsInfos.size(); i++) {
            pointList.add(dnsInfos.get(i).x + "," + dnsInfos.get(i).y);
        }
        mapBound = ShareUtils.buildBound(pointList);
        return mapBound;
    }

    /**
     * 显示气泡
     *
     * @param eventDetailType label的处理类型
     */
    public void showBubble(int eventDetailType) {
        // Fetching the label also refreshes eventDetail, userInfos and the destination fields as a
        // side effect, even when the map view is unavailable.
        String label = getEventLabel(eventDetailType);

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

        if (mapView != null) {
            LocationOverlay locationOverlay = (LocationOverlay) mapView.getOverlay(LocationOverlay.class);
            // The default location marker is hidden whenever the map view exists, even if no label
            // could be built. The share bubbles are only updated when the label is non-null.
            if (locationOverlay != null && locationOverlay.IsOverlayShow()) {
                locationOverlay.SetOverlayShow(false);
            }
            ShareLocationBubbleOverlay slBubbleOverlay =
                    (ShareLocationBubbleOverlay) mapView.getOverlay(ShareLocationBubbleOverlay.class);
            if (slBubbleOverlay != null) {
                if (label != null) {
                    slBubbleOverlay.setData(label);
                    slBubbleOverlay.SetOverlayShow(true);
                    slBubbleOverlay.UpdateOverlay();
                }
            }
        }
    }

    /**
     * Returns null when location is invalid or a put throws. Its fixed fields match
     * updateMyLocation's entry, but ts here comes from the local clock in seconds, and it updates
     * myPoint without storing the result in myInfoJson.
     */
    public JSONObject buildMyInfo() {
        JSONObject myinfo = new JSONObject();
        if (!LocationManager.getInstance().isLocationValid()) {
            return null;
        }
        try {
            myinfo.put("index", 0);
            myinfo.put("id", cuid);
            myinfo.put("name", "我");
            myinfo.put("ptx", LocationManager.getInstance().getCurLocation(null).longitude);
            myinfo.put("pty", LocationManager.getInstance()
                    .getCurLocation(null).latitude);

            myPoint.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            myPoint.y = (int) LocationManager.getInstance()
                    .getCurLocation(null).latitude;

            myinfo.put("ts", ShareUtils.millisToSeconds(System.currentTimeMillis()));
        } catch (Exception e) {
            myinfo = null;
        }
        return myinfo;
    }

    /**
     * 更新自己的位置
     *
     * @param x  经度
     * @param y  纬度
     * @param ts 时间（后台时间）
     */
    public void updateMyLocation(double x, double y, int ts) {
        // Reuses or creates myInfoJson with the caller's coordinates and the backend timestamp as
        // given. If any put throws, the entry is dropped entirely.
        try {
            if (myInfoJson == null) {
                myInfoJson = new JSONObject();
            }
            myInfoJson.put("index", 0);
            myInfoJson.put("id", cuid);
            myInfoJson.put("name", "我");
            myInfoJson.put("ptx", x);
            myInfoJson.put("pty", y);
            myInfoJson.put("ts", ts);

            myPoint.x = (int) x;
            myPoint.y = (int) y;
        } catch (JSONException e) {
            myInfoJson = null;
        }
    }

    public JSONObject getMyInfoJson() {
        return myInfoJson;
    }

    /**
     * 计算气泡类型
     *
     * @param deviceId      人员id
     * @param isDestination 是否是目的地
     * @param index         为1时表示目的地
     *
     * @return 类型
     */
    public ShareType getShareType(String deviceId, boolean isDestination, int index) {
        // index 1 marks a destination bubble whatever the device. Otherwise the four combinations
        // of this device or another and destination or not are all covered, so the result is never
        // null.
        ShareType shareType = null;
        boolean isMe = false;
        if (isMe(deviceId)) {
            isMe = true;
        }

        if (index == 1) {
            shareType = ShareType.SHARE_DESTINATION;
        } else if (isMe && isDestination) {
            shareType = ShareType.SHARE_DESTINATION_ME;
        } else if (isMe && !isDestination) {
            shareType = ShareType.SHARE_LOCATION_ME;
        } else if (!isMe && isDestination) {
            shareType = ShareType.SHARE_DESTINATION_OTHER;
        } else if (!isMe && !isDestination) {
            shareType = ShareType.SHARE_LOCATION_OTHER;
        }

        return shareType;
    }

    // 根据id 获取用户名称
    public String getUserName(String id) {
        // Compares the id with each user's id, ignoring case, and returns that user's name. Returns
        // an empty string when no user matches. userInfos is filled by formatLabel.
        for (ActivityLabelUrs user : userInfos) {
            if (user.id.equalsIgnoreCase(id)) {
                return user.name;
            }
        }
        return "";
    }

    /**
     * 发送gossip
     *
     * @param gossip       gossip参数
     * @param key          key
     *
     * @return 是否发送成功
     */
    public boolean sendGossip(String gossip, int key) {
        // Posts the text to the current event under the caller's key. The result only says whether
        // the manager accepted the request.
        Bundle bundle = new Bundle();
        bundle.putInt("key", key);
        bundle.putString("aid", getEventId());
        bundle.putString("gossip", gossip);
        return ShareLocationMgr.getInstance().commitSessionText(bundle);
    }

    /**
     * 参与事件，定位有效时附带当前位置
     *
     * @return true 调用成功，false 调用失败
     */
    public boolean checkIn() {
        // Joins the current event with op "in". The position is attached only when location is
        // valid, as "(lon,lat)" truncated to int, the same shape buildCreatorJson parses. Example:
        // 1295.7, 482.2 is sent as "(1295,482)".
        Bundle actBundle = new Bundle();
        actBundle.putString("aid", eventId);
        actBundle.putString("op", "in");
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);

            StringBuilder sb = new StringBuilder();
            sb.append("(").append((int) curLocation.longitude).append(",")
                    .append((int) curLocation.latitude).append(")");
            actBundle.putString("loc", sb.toString());
        }
        return ShareLocationMgr.getInstance().respondActivity(actBundle);
    }


    /**
     * 参与者拒绝事件
     *
     * @return true 调用成功，false 调用失败
     */
    public boolean declineEvent() {
        // Same request as checkIn with op "no" and no location.
        Bundle actBundle = new Bundle();
        actBundle.putString("aid", eventId);
        actBundle.putString("op", "no");
        return ShareLocationMgr.getInstance().respondActivity(actBundle);
    }

    /**
     * 参与者退出事件
     *
     * @return true 调用成功，false 调用失败
     */
    public boolean leaveEvent() {
        // Same request as checkIn with op "out" and no location.
        Bundle actBundle = new Bundle();
        actBundle.putString("aid", eventId);
        actBundle.putString("op", "out");
        return ShareLocationMgr.getInstance().respondActivity(actBundle);
    }

    /**
     * 显示设置昵称dialog
     */
    public void showNicknameDialog(final FragmentActivity context, final Handler handler) {
        // Dismisses any earlier dialog first, so only one nickname dialog is held at a time.
        dismissNicknameDialog();

        nicknameDialog = new InputDialogBuilder()
                .setTitle(context.getResources().getString(R.string.tell_friends_name))
                .setDescribe(context.getResources().getString(R.string.you_can_change_name))
                .setHint(context.getResources().getString(R.string.new_nickname))
                .setListener(new InputDialogBuilder.InputDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String input) {
                        // Cancelling the progress dialog cancels the pending manager request. The
                        // nickname itself is submitted right after, using the trimmed input.
                        MProgressDialog.show(context, "", context.getString(R.string.onloading),
                                new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancelling the progress dialog cancels the
                                        // pending ShareLocationMgr request.
                                        ShareLocationMgr.getInstance().cancelRequest();

                                    }
                                });
                        setNickname(input.trim());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        // A cancelled nickname prompt is logged under the "receive invitation"
                        // category.
                        StatisticsManager.getInstance().addArg("cat", " 接收邀请");
                        StatisticsManager.getInstance().addLog("nick_set_c");
                    }
                }).buildDialog(context);
        nicknameDialog.show();
    }

    /**
     * 关闭设置昵称对话框
     */
    public void dismissNicknameDialog() {
        // The field is cleared after dismissing, so a second call only passes null to the helper.
        ShareLocationConstants.dismissDialog(nicknameDialog);
        nicknameDialog = null;
    }

    /**
     * 设置昵称
     *
     * @param nickname 昵称
     * @return 是否成功提交
     */
    public boolean setNickname(String nickname) {
        // The local nickname changes before the request is sent and stays changed even if the
        // update fails. This also lets getUserItems start parsing messages.
        Bundle bundle = new Bundle();

        bundle.putString("cuid", SysOSAPIv2.getInstance().getCuid());
        bundle.putString("bduss", SapiAccountHelper.getInstance().getBduss());
        this.nickname = nickname;
        bundle.putString("nick", nickname);

        return ShareLocationMgr.getInstance().updateAccountCfg(bundle);
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * 发送刷新交互页消息
     *
     * @param UIHandler 交互页面主线程的handler
     */
    public void sendRefreshMessage(Handler UIHandler) {
        if (UIHandler != null) {
            // A null handler is ignored. Otherwise a message with what 2 and both arguments 0 is
            // posted to it.
            UIHandler.sendMessage(UIHandler.obtainMessage(2, 0, 0));
        }
    }

    /**
     * 获得距离
     *
     * @return 距离文本
     */
    public String getDistanceText(Point targetPt, String deviceID, ShareType shareType) {
        // Bubbles for this device's own location return an empty string. Other users are measured
        // from myPoint with plain planar hypot, and destinations from destinationPoint with
        // AppTools.getDistanceByMc. Either point at (0,0) yields 0, shown as "0米", and
        // SHARE_DESTINATION is not handled, so it returns null. Example: myPoint (1300,1400) and
        // target (1000,1000) gives hypot(300,400) = 500, shown as "500米".
        String distanceString = null;
        int distance = 0;
        Point desPt = new Point();
        switch (shareType) {
            case SHARE_LOCATION_ME:            // 点我自己的气泡，不显示距离
                distanceString = "";
                break;
            case SHARE_LOCATION_OTHER: {
                desPt.x = myPoint.x;
                desPt.y = myPoint.y;

                if ((targetPt.x == 0 && targetPt.y == 0) || (desPt.x == 0 && desPt.y == 0)) {
                    distance = 0;
                } else {
                    double d = Math.hypot(desPt.x - targetPt.x, desPt.y - targetPt.y);
                    distance = (int) d;
                }
                distanceString = formatDistance(distance);

                break;
            }
            case SHARE_DESTINATION_ME:        // 点目的地气泡，显示距离
            case SHARE_DESTINATION_OTHER: {
                desPt.x = ShareLocationController.destinationPoint.x;
                desPt.y = ShareLocationController.destinationPoint.y;

                if ((targetPt.x == 0 && targetPt.y == 0) || (desPt.x == 0 && desPt.y == 0)) {
                    distance = 0;
                } else {
                    double d = AppTools.getDistanceByMc(desPt, targetPt);
                    distance = (int) d;
                }
                distanceString = formatDistance(distance);

                break;
            }

        }
        return distanceString;
    }

    /**
     * Below 100 the exact value is shown with "米". From 100 to 999 it is rounded down to tens: 457
     * becomes "450米". From 1000 up, whole kilometres are shown with "公里", otherwise one truncated
     * decimal: 2000 becomes "2公里", 2380 becomes "2.3公里", and 1050 becomes "1.0公里".
     */
    public static String formatDistance(int distance) {
        String showString = null;
        if (distance < 100) {
            showString = String.format("%d米", distance);
        } else if (distance < 1000) {
            showString = String.format("%d米", distance / 10 * 10);
        } else if (distance >= 1000) {
            if (distance % 1000 == 0) {
                showString = String.format("%d公里", distance / 1000);
            } else {
                showString = String.format("%d.%d公里", distance / 1000, (distance % 1000) / 100);
            }
        }
        return showString;
    }

    /**
     * 当前有eventId 返回 true；没有 返回false
     *
     * @return 返回当前eventId是否为空
     */
    public boolean hasEventId() {
        // Both null and the empty string count as having no event.
        return eventId != null && !eventId.equals("");
    }

    /**
     * Returns null when the manager call fails or the parse throws; the id is passed in rather
     * than taken from the current event.
     */
    public FriendList getInvitees(String aId) {
        Bundle InviteesInfo = new Bundle();
        InviteesInfo.putString("aid", aId);

        if (ShareLocationMgr.getInstance().getActivityInvitees(InviteesInfo)) {
            try {
                String result = InviteesInfo.getString("ret");
                JSONObject object = new JSONObject(result);

                InviteesParser parser = new InviteesParser();
                return parser.parseInvitees(object);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public FriendList getCurrentInvitees() {
        return getInvitees(this.eventId);
    }

    /**
     * Copies id, name and phone of each current invitee into a Bundle and sends them with readflag
     * 1 to modifyActivity. It returns false without a modify request when the invitees could not
     * be fetched; an empty invitee list still sends an empty array.
     */
    public boolean syncParticipants() {
        FriendList inviteesType = getCurrentInvitees();
        if (inviteesType == null || inviteesType.friends == null) {
            return false;
        }

        ArrayList<FriendInfo> invitees = inviteesType.friends;
        ArrayList<Bundle> inviteeList = new ArrayList<Bundle>();
        for (FriendInfo inviteeType : invitees) {
            Bundle inviteeBundle = new Bundle();
            inviteeBundle.putString("id", inviteeType.id);
            inviteeBundle.putString("name", inviteeType.name);
            inviteeBundle.putString("phone", inviteeType.phone);
            inviteeList.add(inviteeBundle);
        }

        Bundle[] participants = inviteeList.toArray(new Bundle[inviteeList.size()]);
        Bundle params = new Bundle();
        params.putString("aid", this.eventId);
        params.putInt("readflag", 1);
        params.putParcelableArray("participants", participants);

        return ShareLocationMgr.getInstance().modifyActivity(params);
    }

    /**
     * 获取Cooldown计时器与上次刷新时间的毫秒差值
     * <p/>
     * 从上次刷新时间点开始，有30000毫秒的Cooldown时间
     *
     * @return delta 毫秒差值
     */
    public long getRemainingCooldown() {
        // 30000 ms minus the time since the last reset. Example: reset at t and called at t+12000
        // gives 18000. Any value of zero or below means the cooldown has run out.
        long now = System.currentTimeMillis();
        return 30000L - (now - lastRefreshTime);
    }

    /**
     * 重置Cooldown
     */
    public void resetCooldown() {
        // Starts a new 30-second window measured from now.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * 检查是否需要提示用户打开GPS定位
     *
     * @param context context
     *
     * @return 是否需要提示
     */
    public boolean shouldShowGpsTip(Context context) {
        // True only when the last tip is more than 14 days old and the GPS provider is not
        // enabled. A device without GPS hardware, or a provider check that throws, counts as
        // disabled. With no stored time the default 0 makes the gap huge. This method never
        // records a time itself; showGpsDialog does.
        long lastTime = Preferences.build(context).getLong(
                "shareloc_gps_tip_time", 0);
        long nowTime = System.currentTimeMillis();

        // 距上次提示超过14天
        if (nowTime - lastTime > 1209600000L) {
            boolean isGPSOpen = false;
            if (CheckSystemFunc.hasGps()) {
                try {

                    android.location.LocationManager locationManager =
                            (android.location.LocationManager) BaiduMapApplication
                                    .getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null
                            && locationManager
                            .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        isGPSOpen = true;
                    }
                } catch (Exception e) {
                }
            }

            if (!isGPSOpen) {
                return true;
            }
        }

        return false;
    }

    /**
     * 显示打开GPS定位的提示对话框
     *
     * @param context context
     */
    public void showGpsDialog(final Context context) {
        // Replaces any open GPS dialog, then stores the show time so shouldShowGpsTip stays false
        // for the next 14 days.
        dismissGpsDialog();

        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setMessage("您当前的定位稍有偏差，开启GPS可以让好友看到您更准确的位置。现在开启吗？");
        builder.setTitle("开启GPS");
        builder.setPositiveButton("现在去开启",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the system location settings can throw, for example when no
                        // activity handles the intent. The error is ignored and the confirmation
                        // is still logged.
                        try {

                            Intent gpsIntent =
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(gpsIntent);

                        } catch (Exception e) {

                        }
                        StatisticsManager.getInstance().addLog("sh_gps_s");//确认开启GPS
                    }

                });
        builder.setNegativeButton("稍后开启",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().addLog("sh_gps_c");//取消开启GPS
                    }

                });
        // The shown dialog is kept so dismissGpsDialog can close it later.
        gpsDialog = builder.show();

        long nowTime = System.currentTimeMillis();
        Preferences.build(context).putLong("shareloc_gps_tip_time",
                nowTime);
        StatisticsManager.getInstance().addLog("sh_gps_pop");//显示GPS开启提示
    }

    /**
     * 关闭打开GPS定位的提示对话框
     */
    public void dismissGpsDialog() {
        ShareLocationConstants.dismissDialog(gpsDialog);
        gpsDialog = null;
    }


    /**
     * 解析坐标
     */
    public void reverseGeocode(GeoPoint geoPt, Bundle extParams) {
        // Coordinates are truncated to int before the search. The "extf" flag is added only when
        // extParams has "bt" equal to 2 and panorama is available; a null extParams skips the flag
        // but is still passed to the search wrapper.
        Point pt = new Point((int) geoPt.getLongitude(),
                (int) geoPt.getLatitude());

        if (extParams != null
                && extParams.getInt("bt") == 2) {
            if (StreetscapeController.getInstance().isPanoramaAvailable()) {
                extParams.putInt("extf", 1);
            }
        }

        SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(pt, extParams));
    }
}
