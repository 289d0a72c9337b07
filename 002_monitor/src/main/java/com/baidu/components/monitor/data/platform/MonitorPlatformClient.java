/*
 * Serves as the single entry point of the monitor feature, and runs two kinds of work. Each action
 * method builds one request object from its arguments and hands it, together with the caller's
 * listener, to the shared RequestDispatcher. The read methods work differently: they pull JSON
 * strings from MonitorBridge for the event list, the master list and the slave list. They turn
 * these into model objects through one shared JsonConverter and fall back to empty lists when data
 * is missing. Events are read per JSON key and sorted newest first by timestamp.
 */
package com.baidu.components.monitor.data.platform;

import android.util.Log;

import com.baidu.components.monitor.util.MessageTypeMapper;
import com.baidu.components.monitor.data.callback2.BdidQueryRequest;
import com.baidu.components.monitor.data.callback2.ClearRequest;
import com.baidu.components.monitor.data.callback2.CountRequest;
import com.baidu.components.monitor.data.callback2.FeedbackRequest;
import com.baidu.components.monitor.data.callback2.FenceUpdateRequest;
import com.baidu.components.monitor.data.callback2.GeofenceCreateRequest;
import com.baidu.components.monitor.data.callback2.GroupInfoRequest;
import com.baidu.components.monitor.data.callback2.LoginRequest;
import com.baidu.components.monitor.data.callback2.LogoutRequest;
import com.baidu.components.monitor.data.callback2.NickUpdateRequest;
import com.baidu.components.monitor.data.callback2.PowerStateRequest;
import com.baidu.components.monitor.data.callback2.ReloadRequest;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.callback2.SendMessageRequest;
import com.baidu.components.monitor.data.callback2.SidQueryRequest;
import com.baidu.components.monitor.data.callback2.SyncRequest;
import com.baidu.components.monitor.data.callback2.UpdateLocationRequest;
import com.baidu.components.monitor.data.result.GetMonitorListResult;
import com.baidu.components.monitor.data.result.GetPupilListResult;
import com.baidu.components.monitor.model.Monitor;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.model.message.IMessage;
import com.json.convert.JsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置监护返回客户端，功能接口的主要入口，内部数据分发的主入口
 */
public class MonitorPlatformClient {

    /**
     * Created eagerly when the class loads, and the private constructor below keeps this the only
     * instance, so every caller shares one converter.
     */
    private static final MonitorPlatformClient instance =  new MonitorPlatformClient();
    /**
     * One converter is reused by loadMessages, getMonitorList and getPupilList.
     */
    private JsonConverter jsonParser = new JsonConverter();

    private MonitorPlatformClient(){

    }

    public static MonitorPlatformClient getInstance(){
        return instance;
    }

    /**
     * 登陆
     */
    public void bindAccount(String bduss, String uid, ResultListener listener) {
        RequestDispatcher.getInstance().dispatch(new LoginRequest(bduss, uid),listener);
    }

    /**
     * 发送消息
     */
    public void sendMessage(String sid, String nick, String msg, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new SendMessageRequest(sid, nick, msg),listener);

    }

    /*
    * 接口方法
    * */

    /**
     * 同步监护人列表和被监护人列表
     */
    public void requestStatusSync(ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new SyncRequest(), listener);
    }

    /**
     * 添加被监护人
     */
    public void addPupil(String sid, String nick, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new NickUpdateRequest(sid,nick), listener);
    }

    /**
     * 删除被监护人
     */
    public void removePupil(String sid, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new SidQueryRequest(sid), listener);
    }

    /**
     * 请求监护数量
     */
    public void requestMonitorCount(ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new ReloadRequest(), listener);
    }

    /**
     * 添加围栏
     */
    public void addFence(String sid, String name, int x, int y, String addr, int radius, int stime, int etime, int trigger, ResultListener listener){
        // The request takes radius before addr, the reverse of this method's parameter order, so
        // the arguments are reordered here and both signatures must be kept in step.
        RequestDispatcher.getInstance().dispatch(new GeofenceCreateRequest(sid, name, x, y, radius, addr, stime, etime, trigger), listener);
    }

    /**
     * 更新围栏
     */
    public void updateFence(String sid, int gid, String name, int x, int y, String addr, int radius, int stime, int etime, int trigger, int open, ResultListener listener){
        // As in addFence, radius is passed before addr, while gid and open are passed through
        // unchanged.
        RequestDispatcher.getInstance().dispatch(new FenceUpdateRequest(sid, gid, name, x, y, radius, addr, stime, etime, trigger, open), listener);
    }

    /**
     * 删除围栏
     */
    public void deleteFence(String sid, int gid, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new GroupInfoRequest(sid, gid), listener);
    }

    /**
     * slave同步时的登出
     */
    public void requestSlaveSync(ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new LogoutRequest(), listener);
    }

    /**
     * 更新slave的位置和电量,
     */
    public void updateLocation(int x, int y, int ac, int power, ResultListener listener){
        // The request receives power before ac, the reverse of this method's parameters; x and y
        // keep their order.
        RequestDispatcher.getInstance().dispatch(new PowerStateRequest(x, y, power, ac), listener);
    }

    /**
     * 发起申请后对应的逻辑
     */
    public void respondApply(String bdid, String token, int accept, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new FeedbackRequest(bdid, token, accept), listener);
    }

    /**
     * 同步监护人列表
     */
    public void requestMasterSync(ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new ClearRequest(), listener);
    }

    /**
     * 主动上位汇报
     */
    public void reportLocation(int x, int y, String bdids, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new UpdateLocationRequest(x, y, bdids), listener);
    }

    /**
     * 删除监护人
     */
    public void removeMonitor(String bdid, ResultListener listener){
        RequestDispatcher.getInstance().dispatch(new BdidQueryRequest(bdid), listener);
    }

    public void reportEvent(int type){
        // A null listener is passed, so the caller gets no result back for this report.
        RequestDispatcher.getInstance().dispatch(new CountRequest(type), null);
    }

    /**
     * 返回被监护人的事件列表
     */
    public List<IMessage> getPupilMessages(){
        return loadMessages("slaveevent");
    }

    /**
     * 返回被监护人和监护人的事件列表，按时间倒序
     */
    public List<IMessage> getAllMessages(){
        // Each loadMessages call fetches the event list from MonitorBridge again, so the two
        // halves come from two separate reads of the same source.
        List<IMessage> pupilList = loadMessages("slaveevent");
        List<IMessage> monitorList = loadMessages("masterevent");
        // The master events are appended after the slave events, and the merged list is sorted
        // again because each half was only sorted on its own.
        pupilList.addAll(monitorList);
        Collections.sort(pupilList,new Comparator<IMessage>() {
            @Override
            public int compare(IMessage message, IMessage other) {
                return compareByTimestamp(message, other);
            }

            public int compareByTimestamp(IMessage msg1, IMessage msg2) {
                // The comparison puts newer first: timestamps 9 and 5 give -1, so 9 comes first.
                // Equal timestamps give 0, and Collections.sort is stable, so on a tie slave
                // events stay ahead of master events.
                return msg1.getTs()==msg2.getTs()?0:msg1.getTs()>msg2.getTs()?-1:1;
            }
        });
        return pupilList;
    }

    private List<IMessage> loadMessages(String messageListKey){
        // The whole event JSON is fetched on every call, and messageListKey picks which array
        // inside it is read.
        String messagesJsonStr = MonitorBridge.getInstance().getEventList();
        List<IMessage> list = new ArrayList<IMessage>();

        try{
            JSONObject msgJsonObj = new JSONObject(messagesJsonStr);

            // A missing key returns the empty list early, skipping both the sort and the size log
            // below.
            if (!msgJsonObj.has(messageListKey)) {
                Log.d("LocationMonitor", messageListKey + " no messages ");
                return list;
            }

            JSONArray jsonArray = msgJsonObj.getJSONArray(messageListKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    // The type field selects the concrete IMessage subclass through
                    // MessageTypeMapper. An entry without type throws JSONException here and is
                    // dropped by the catch below.
                    int type = entry.getInt("type");
                    Class<? extends IMessage> messageClass = MessageTypeMapper.getMessageClass(type);
                    // The entry is turned back into a string because the converter parses from
                    // text into the chosen class.
                    IMessage message = jsonParser.fromJson(entry.toString(), messageClass);
                    list.add(message);
                } catch (JSONException e) {
                    // A malformed entry is skipped and the remaining entries are still read.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // If the event list itself cannot be read, the list is still sorted and returned,
            // and the exception is not passed on.
            e.printStackTrace();
        }

        // Sorting with the same newest-first rule as getAllMessages means getPupilMessages also
        // returns events in descending timestamp order.
        Collections.sort(list,new Comparator<IMessage>() {
            @Override
            public int compare(IMessage message, IMessage other) {
                return compareByTimestamp(message, other);
            }

            public int compareByTimestamp(IMessage msg1, IMessage msg2) {
                return msg1.getTs()==msg2.getTs()?0:msg1.getTs()>msg2.getTs()?-1:1;
            }
        });

        Log.d("LocationMonitor", messageListKey + " size ========== " + list.size());
        return list;
    }

    /**
     * 获取监护人列表
     */
    public List<Monitor> getMonitorList(){
        String monitorsJsonStr = MonitorBridge.getInstance().getMasterList();
        // The master-list JSON is parsed into a wrapper whose masterlist holds the Monitor
        // entries.
        GetMonitorListResult monitorListResult = jsonParser.fromJson(monitorsJsonStr, GetMonitorListResult.class);

        // If the parse result or its list is null, a new empty list is returned so callers never
        // receive null. Otherwise the parsed list itself is returned.
        if (monitorListResult != null && monitorListResult.getMasterlist() != null) {
            return monitorListResult.getMasterlist();
        } else {
            return new ArrayList<Monitor>();
        }
    }

    /**
     * 获取被监护人列表
     */
    public List<Pupil> getPupilList(){
        String pupilJsonStr = MonitorBridge.getInstance().getSlaveList();
        // This works the same way as getMonitorList, but reads the slave-list JSON into a wrapper
        // of Pupil entries.
        GetPupilListResult pupilListResult = jsonParser.fromJson(pupilJsonStr, GetPupilListResult.class);

        if (pupilListResult != null && pupilListResult.getSlavelist() != null) {
            return pupilListResult.getSlavelist();
        } else {
            return new ArrayList<Pupil>();
        }
    }

}
