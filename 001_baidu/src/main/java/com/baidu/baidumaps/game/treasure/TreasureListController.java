/*
 * Pages through the treasure list. requestTreasureList sends a tag-7 request with a time cursor
 * and a page size, and posts 2000 at once. It then posts 2001 with the parsed reply on success, or
 * 2002 with the error message on failure. All posts go through one reused GameData on the default
 * EventBus.
 */
package com.baidu.baidumaps.game.treasure;

import com.baidu.baidumaps.game.GameData;
import com.baidu.baidumaps.game.api.GameErrors.GameCallback;
import com.baidu.baidumaps.game.api.GameHttpClient;
import com.baidu.baidumaps.game.api.RequestTag;
import com.baidu.baidumaps.game.api.ResponseParser;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 宝藏管理控制器
 */
public class TreasureListController implements GameCallback {

    private static TreasureListController INSTANCE = null;
    /**
     * Reused for every post; data holds either the last response or the last error message string.
     */
    private GameData event = new GameData();;

    private TreasureListController() {
    }

    public static TreasureListController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TreasureListController();
        }
        return INSTANCE;
    }

    /*
     * 请求接口获得附近宝藏信息
     * */
    public void requestTreasureList(long time, int pageNum) {
        GameHttpClient request = new GameHttpClient();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("direction", "1");
        // Direction is fixed at 1, and time and pageNum are sent as decimal strings; for example,
        // time 0 and pageNum 10 send "0" and "10".
        param.put("time", String.valueOf(time));
        param.put("pageNum", String.valueOf(pageNum));
        RequestTag tag = new RequestTag();
        tag.tag = 7;
        request.sendRequest(7, param, tag, this);
        event.code = 2000;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(ResponseParser response, RequestTag tag) {
        // Replies with any tag other than 7 are ignored.
        switch (tag.tag) {
            case 7:
                event.code = 2001;
                event.data = response;
                EventBus.getDefault().post(event);
                break;
        }
    }

    @Override
    public void onError(int code, String msg, RequestTag tag) {
        switch (tag.tag) {
            case 7:
                event.code = 2002;
                // The message goes into data rather than a bundle, so the bundle on the event is
                // left as it was.
                event.data = msg;
                EventBus.getDefault().post(event);
                break;
        }
    }
}
