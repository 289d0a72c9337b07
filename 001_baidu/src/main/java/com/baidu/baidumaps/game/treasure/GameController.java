/*
 * Drives the treasure game's network requests and a countdown, and reports everything as GameData
 * events on the default EventBus. Each request method sends a tagged request through one shared
 * GameHttpClient and usually posts a start code. The GameCallback methods then map the tag back to
 * a success or error code and post again. init must run before any request method, because it
 * creates the client, the event and the text source. destroy unregisters from the bus and stops
 * the countdown. One GameData instance is reused for every post, so subscribers see whichever
 * code, data and bundle were set last.
 */
package com.baidu.baidumaps.game.treasure;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.baidu.baidumaps.game.GameData;
import com.baidu.baidumaps.game.api.GameErrors.GameCallback;
import com.baidu.baidumaps.game.api.GameHttpClient;
import com.baidu.baidumaps.game.api.RequestTag;
import com.baidu.baidumaps.game.api.ResponseParser;
import com.baidu.baidumaps.game.model.RotatingTextSource;
import com.baidu.baidumaps.game.model.SyncStatus;
import com.baidu.baidumaps.game.model.TextSource;
import com.baidu.baidumaps.game.model.TreasureList;
import com.baidu.baidumaps.game.model.TreasureResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝藏管理控制器
 */
public class GameController implements GameCallback {

    /**
     * Created lazily by the first getInstance call and never cleared here.
     */
    private static GameController singleInstance = null;
    /**
     * Shared by every post from this controller and from its countdown; each post overwrites its
     * code and, where set, its data or bundle.
     */
    private GameData event;
    private TextSource model;
    private GameHttpClient request;
    private CountDown countDown;

    public static GameController getInstance() {
        if (singleInstance == null) {
            singleInstance = new GameController();
        }
        return singleInstance;
    }

    /*
     * 事件驱动
     * 注册事件
     * 初始化
     * */
    public void init(TextSource model, View container) {
        // Registration makes onEvent receive every GameData post, including this controller's own,
        // but only codes 1002 and 1003 act.
        EventBus.getDefault().register(this);
        // The model and container arguments are not used; a new RotatingTextSource is created and
        // initialised instead.
        this.model = new RotatingTextSource();
        this.model.init();
        this.request = new GameHttpClient();
        this.event = new GameData();
        // Sent last because it relies on request and event, which are assigned just above.
        requestVersion();
    }

    /*
     * 解注册
     * */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        // Stops any running timer so it cannot post ticks after unregistering.
        cancelCountDown();
    }

    /*
     * 请求铲子挖宝
     * */
    public void requestShovelDig(String shovelId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("shovelId", shovelId);
        LocationManager mgr = LocationManager.getInstance();
        LocationManager.LocData location = mgr.getCurLocation(null);
        if (location != null) {
            // Coordinates are cast to int before joining, so fractions are dropped: longitude
            // 116.9 and latitude 39.7 become "116,39". With no current location the "location"
            // parameter is left out.
            param.put("location", new StringBuilder(String.valueOf((int) location.longitude)).append(",")
                    .append((int) location.latitude).toString());
        }
        param.put("cityCode", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()));

        RequestTag tag = new RequestTag();
        // The tag value matches the request type so the callbacks can route the reply. Tag 3 leads
        // to 2004 on success or 2005 on error.
        tag.tag = 3;
        request.sendRequest(3, param, tag, this);
        // Posted right after sending, before any response arrives.
        event.code = 2003;
        EventBus.getDefault().post(event);
    }

    /*
     * 请求接口获得附近宝藏信息
     * */
    public void requestNearbyTreasures() {
        HashMap<String, String> param = new HashMap<String, String>();
        // Fixed values ask for the first page, starting from time 0, with 10 entries. Replies post
        // 2001 or 2002.
        param.put("direction", "1");
        param.put("time", "0");
        param.put("pageNum", "10");
        RequestTag tag = new RequestTag();
        tag.tag = 7;
        request.sendRequest(7, param, tag, this);
        event.code = 2000;
        EventBus.getDefault().post(event);
    }

    public void requestVersion() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ver", "1.0");
        RequestTag tag = new RequestTag();
        tag.tag = 2;
        request.sendRequest(2, param, tag, this);
        // Posts 2006 at once; replies post 2007 with the SyncStatus or 2008.
        event.code = 2006;
        EventBus.getDefault().post(event);
    }

    /**
     * 请求宝藏列表
     */
    public void requestUserTreasures(String uid) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        RequestTag tag = new RequestTag();
        tag.tag = 8;
        // No start event is posted here. Success posts 2015 without setting data, so event.data
        // still holds the previous response.
        request.sendRequest(8, param, tag, this);
    }

    /*
     * 提供uid列表数据
     * */
    public void updateTreasureIds(ArrayList<String> treasureIds) {
        // These ids feed the rotating source that getCurrentUid reads from.
        model.setTexts(treasureIds);
    }

    @Override
    public void onSuccess(ResponseParser response, RequestTag tag) {
        // Each cast assumes the client parsed the reply into the class that matches its tag;
        // unknown tags post nothing.
        switch (tag.tag) {
            case 7:
                event.code = 2001;
                event.data = (TreasureList) response;
                EventBus.getDefault().post(event);
                break;
            case 3:
                event.code = 2004;
                event.data = (TreasureResult) response;
                EventBus.getDefault().post(event);
                break;
            case 2:
                event.code = 2007;
                event.data = (SyncStatus) response;
                EventBus.getDefault().post(event);
                break;
            case 8:
                event.code = 2015;
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String msg, RequestTag tag) {
        // The error bundle is attached before the switch, so even an unknown tag leaves it on the
        // shared event. The keys are error_no and error_msg.
        Bundle bd = new Bundle();
        bd.putInt("error_no", code);
        bd.putString("error_msg", msg);
        event.setBundle(bd);
        switch (tag.tag) {
            case 7:
                event.code = 2002;
                EventBus.getDefault().post(event);
                break;
            case 3:
                event.code = 2005;
                EventBus.getDefault().post(event);
                break;
            case 2:
                event.code = 2008;
                EventBus.getDefault().post(event);
                break;
            case 8:
                event.code = 2016;
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    public String getCurrentUid() {
        return this.model.nextText();
    }

    public void onEvent(GameData event) {
        switch (event.code) {
            case 1002: {
                // The bundle value is in seconds and is turned into milliseconds. For example, 30
                // becomes 30000 ms, which gives roughly 30 ticks posting 1000, then 1001.
                long countDownMillis = event.getBundle().getLong("count_down_time") * 1000;
                if (countDown == null) {
                    countDown = new CountDown(countDownMillis, 1000L);
                    countDown.start();
                } else {
                    // The running timer is cancelled before it is replaced, so two countdowns
                    // never post at once.
                    countDown.cancel();
                    countDown = new CountDown(countDownMillis, 1000L);
                    countDown.start();
                }
            }
            break;
            case 1003: {
                cancelCountDown();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Nulling the field sends the next 1002 down the create-new branch.
     */
    private void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    public class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 1001 marks the end of the countdown.
            event.code = 1001;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            event.code = 1000;
            Bundle bd = new Bundle();
            // Unlike the 1002 input, which is in seconds, each 1000 tick carries the remaining
            // time in milliseconds under the same key.
            bd.putLong("count_down_time", millisUntilFinished);
            event.setBundle(bd);
            EventBus.getDefault().post(event);
        }

    }
}
