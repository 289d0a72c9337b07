/*
 * Holds one treasure for a detail page. loadFromBundle fills the treasure, the page tag and the
 * save flag from page arguments. The two request methods then ask for that treasure's detail (tag
 * 4) and status (tag 5), and post the replies as GameData on the default EventBus. Saving and
 * sharing hand this controller to GameShareHelper. A non-null treasure must be loaded before
 * either request method runs, because both read its id without a check.
 */
package com.baidu.baidumaps.game.treasure;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.game.GameData;
import com.baidu.baidumaps.game.api.GameErrors.GameCallback;
import com.baidu.baidumaps.game.api.GameHttpClient;
import com.baidu.baidumaps.game.api.RequestTag;
import com.baidu.baidumaps.game.api.ResponseParser;
import com.baidu.baidumaps.game.model.GameShareHelper;
import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.baidumaps.nearby.model.SearchModel2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class TreasureDetailController extends SearchModel2 implements GameCallback{

	private Treasure treasureInfo;
    private String pageTag;
    private boolean saveSuccess;
    /**
     * Reset to 0 on every load so a previous page's value does not carry over.
     */
    private long shareId = 0;
    /**
     * One event object per controller, reused by both callbacks.
     */
    GameData event = new GameData();
    
	public Treasure getTreasureInfo() {
		return treasureInfo;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long mShareId) {
		this.shareId = mShareId;
	}
	
	/*
	 * 导入数据
	 * */
	public Treasure loadFromBundle(Bundle bundle) {
        // A null bundle leaves all fields as they were and returns null.
        if (bundle == null)
            return null;
        shareId = 0;
        pageTag = bundle.getString("page_tag");
        // Reads the keys page_tag, treasure_info and treasure_SAVE_SUCCESS; a missing boolean
        // reads as false.
        treasureInfo = (Treasure) bundle.getSerializable("treasure_info");
        this.saveSuccess = bundle.getBoolean("treasure_SAVE_SUCCESS");
        return treasureInfo;
    }
	
	/*
	 * 保存
	 * */
	public void saveTreasure(Context ctx){
		// Does nothing when no treasure has been loaded.
		if (treasureInfo != null) {
			GameShareHelper.shareGameInfo(this, ctx);
        }		
	}
	
	public void saveTreasureForUser(Context ctx,String uid){
		if (treasureInfo != null) {
			GameShareHelper.shareGiftInvite(this, ctx, uid);
        } 		
	}
	
	/*
	 * 请求宝藏详情
	 * */
	public void requestTreasureDetail(){
		// A new client is built for every call, unlike the single shared one in GameController.
		GameHttpClient request = new GameHttpClient();
        RequestTag tag = new RequestTag();
        tag.tag = 4;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("treasureId", treasureInfo.getTreasureId());
        request.sendRequest(4, param, tag, this);		
	}
	
	/**
     * 请求宝藏状态
     */
    public void requestTreasureStatus() {
    	GameHttpClient request = new GameHttpClient();
        RequestTag tag = new RequestTag();
        tag.tag = 5;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("treasureId", treasureInfo.getTreasureId());
        request.sendRequest(5, param, tag, this);
    }
	
    public boolean isSaveSuccess() {
        return saveSuccess;
    }
    
    public String getPageTag(){
    	return pageTag;
    }
    
	@Override
	public void onSuccess(ResponseParser response, RequestTag tag) {
		// Success posts 2010 for detail or 2013 for status, with the unparsed response as data.
		switch (tag.tag) {
        case 4:
            event.code = 2010;
            event.data = response;
            EventBus.getDefault().post(event);
            break;
        case 5:
            event.code = 2013;
            event.data = response;
            EventBus.getDefault().post(event);
            break;
        default:
            break;
		}	
	}
	
	@Override
	public void onError(int code, String msg, RequestTag tag) {
		// Errors post 2011 or 2014 with the code and message in the bundle; other tags post
		// nothing.
		Bundle bd = new Bundle();
        bd.putInt("error_no", code);
        bd.putString("error_msg", msg);
        event.setBundle(bd);
        switch (tag.tag) {
        case 4:
            event.code = 2011;
            EventBus.getDefault().post(event);
            break;
        case 5:
            event.code = 2014;
            EventBus.getDefault().post(event);
            break;
        default:
            break;
		}

	}

}
