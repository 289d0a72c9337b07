/*
 * Receives cloud-pushed "newmsg" commands and parses each into a message count. When the count is
 * positive, it turns on the Mine tab red point, marks new messages in the user center data and
 * notifies every registered listener. register() must be called on the singleton before any
 * command can arrive. Listeners are added and removed independently of registration and are kept
 * in a shared set.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.baidumaps.ugc.usercenter.params.UserCenterDataManager;
import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 新消息推送接收管理
 */
public class NewMsgManager implements CloudCommandListener{

    /**
     * Copy-on-write set, so onCommand can iterate while other code adds or removes listeners
     * without a concurrent modification error. Adding the same listener twice keeps only one
     * entry.
     */
    private CopyOnWriteArraySet<NewMsgListener> msgListeners= new CopyOnWriteArraySet();
    private static NewMsgManager instance;

    private NewMsgManager(){

    }
    public static NewMsgManager getInstance(){
        if(instance == null){
            instance = new NewMsgManager();
        }
        return instance;
    }

    public void register(){
        // Until this subscription is made, onCommand is never called for the "newmsg" key.
        CloudConfigManager.getInstance().registerListener("newmsg", this);
    }

    @Override
    public void onCommand(String key, JSONObject content) {
        //不要做耗时操作
        if("newmsg".equals(key)&& content != null){
            // parse leaves the receiving model untouched and returns a new one. It returns null
            // when errno is negative or result is absent.
            NewMsgModel newMsgModel = new NewMsgModel().parse(content);
            if (newMsgModel != null && newMsgModel.hasNewMsg()) {
                //设置我的tab红点
                RedPointManager.getInstance().setMainMapMineRed(true);
                UserCenterDataManager.getInstance().setHasNewMsg(true);
                // Null entries are skipped here, although add and remove already drop nulls.
                for(NewMsgListener msgListener : msgListeners){
                    if(msgListener != null){
                        msgListener.onNewMsg(newMsgModel);
                    }
                }
            }
        }
    }

    public void addListener(NewMsgListener msgListener){
        if(msgListener != null){
            msgListeners.add(msgListener);
        }
    }

    public void removeListener(NewMsgListener msgListener){
        if(msgListener != null){
            msgListeners.remove(msgListener);
        }
    }

    public interface NewMsgListener{
        void onNewMsg(NewMsgModel newMsgModel);
    }

    public class NewMsgModel {

        int newMsgCount;

        public boolean hasNewMsg() {
            return newMsgCount > 0;
        }

        /**
         * Example: {"errno":0,"result":{"newnum":3}} yields a model with count 3. A missing errno
         * reads as 0 and passes, and a missing newnum reads as 0, so hasNewMsg is false.
         */
        public NewMsgModel parse(JSONObject jsonObject) {
            if (jsonObject != null) {
                NewMsgModel newBoxBeans = new NewMsgModel();
                int st = jsonObject.optInt("errno");
                if (st < 0) {
                    return null;
                }

                jsonObject = jsonObject.optJSONObject("result");
                if (jsonObject != null) {
                    newBoxBeans.newMsgCount = jsonObject.optInt("newnum");
                    return newBoxBeans;
                }
            }
            return null;
        }
    }

}
