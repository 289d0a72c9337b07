/*
 * Lazily builds one shared controller that starts a PersonalCenterController engine, packs search
 * parameters into a reused Bundle, and hands them to engine requests. On creation it also
 * registers a Handler with MessageProxy for message id 2000. Incoming messages go to a
 * SearchDispatcher, which calls back into getNearestInfo for the engine's result and then notifies
 * the SearchListener set through setListener. If engine creation returns 0, the engine stays null
 * and every search method returns false.
 */
package com.baidu.platform.comapi.search2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.personalcenter.PersonalCenterController;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SearchController {

	/**
	 * Created by the first getInstance call, and initEngine runs only at that point, so a failed
	 * engine start is not retried by later getInstance calls.
	 */
	public static SearchController instance = null;
	private PersonalCenterController engine = null;
	private SearchDispatcher dispatcher = null;
	private Handler handler = null;
	
	private SearchController() {
	}
	
	public static SearchController getInstance() {
		if (instance == null) {
			instance = new SearchController();
			instance.initEngine();
		}
		return instance;
	}
	
	@SuppressLint("HandlerLeak")
    private boolean initEngine() {
		if (engine == null) {
			engine = new PersonalCenterController();
			// A create result of 0 drops the engine, so the null checks in the request methods
			// reject every later call.
			if (engine.create() == 0) {
				engine = null;
				return false;
			}
			dispatcher = new SearchDispatcher();
			handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (dispatcher != null) {
                        dispatcher.dispatchMessage(msg);
                        super.handleMessage(msg);
                    }
                }
            };
			MessageProxy.registerMessageHandler(2000, handler);
			// The dispatcher needs this controller so that it can fetch results through
			// getNearestInfo when a message arrives.
			dispatcher.setController(this);
		}
		return true;
	}

	public void setListener(SearchListener l) {
		dispatcher.setListener(l);
	}
	
	String getNearestInfo(int nrsttype){
		if(engine == null){
			return null;
		}
		String nearestInfo = engine.getPersonalResult(nrsttype);
		
		// Blank results are reported as null
		if(nearestInfo != null && nearestInfo.trim().length() <= 0){
			nearestInfo = null;
		}
		
		return nearestInfo;
	}
	
	/**
	 * One Bundle is shared by every request method, and resetSearchParam clears it on each call,
	 * so keys from an earlier request never carry over into the next one.
	 */
	private Bundle searchParam = null;
	
	public boolean searchByKeyword(String keyword, int cityID, int pageNum,
                                   int pageSize, MapBound rect, int mapLevel, Point pt,
                                   Map<String, Object> extParams) {
        if (engine == null)
            return false;
        if (keyword == null) {
            return false;
        }

        // The keyword is trimmed before its length is checked, so "  a  " is sent as "a". A blank
        // keyword or one of 100 or more characters returns false without a request.
        keyword = keyword.trim();
        if ((keyword.length() == 0) || (keyword.length() > 99)) {
            return false;
        }

        Bundle b = resetSearchParam();
        b.putString("keyword", keyword);
        b.putInt("pagenum", pageNum);
        b.putInt("count", pageSize);
        // cityid is stored as a string here, while searchNearby stores it as an int.
        b.putString("cityid", String.valueOf(cityID));
        b.putInt("level", mapLevel);
		
		// The bounds and location keys are added only when their arguments are non-null, so a null
		// rect or pt leaves no ll_, ru_ or loc_ keys in the Bundle.
		if (rect != null) {
			b.putInt("ll_x", rect.leftBottomPt.x);
			b.putInt("ll_y", rect.leftBottomPt.y);
			b.putInt("ru_x", rect.rightTopPt.x);
			b.putInt("ru_y", rect.rightTopPt.y);
		}

		if (pt != null) {
			b.putInt("loc_x", pt.x);
			b.putInt("loc_y", pt.y);
		}
        
        // Each non-null value is converted with toString and placed in a nested "extparams"
        // Bundle, and entries with null values are skipped. For example, {"a":1,"b":null} yields
        // only a="1".
        if (extParams != null) {
        	Bundle ext = new Bundle();
    		Iterator<Entry<String, Object>> iterator = extParams.entrySet().iterator();
    		while (iterator.hasNext()) {
    			Entry<String, Object> param = iterator.next();
    			if (param != null && param.getValue() != null) {
    				ext.putString(param.getKey(), param.getValue().toString());
    			}
    		}
    		
    		b.putBundle("extparams", ext);
        }
        
        return engine.reqCommonPlace(b);
    }
	
	private Bundle resetSearchParam(){
		if(searchParam == null){
			searchParam = new Bundle();
		}else{
			searchParam.clear();
		}
		
		return searchParam;
	}
	
	public boolean searchNearby(int pagenum, int count, String mapVer, 
			int foreTime, int cityID, int x, int y){
		if(engine == null){
			return false;
		}
		Bundle b = resetSearchParam();
		b.putInt("pn", pagenum);
		b.putInt("rn", count);
		b.putString("from", mapVer);
		b.putInt("cityid", cityID);
		b.putInt("loc_x", x);
		b.putInt("loc_y", y);
		b.putInt("update", foreTime);

		return engine.reqThemeMapHotList(b);
	}
	
	public boolean searchByTheme(int pagenum, int count, String mapVer, 
			String themeId, int foreTime){
		if(engine == null){
			return false;
		}
		Bundle b = resetSearchParam();
		b.putString("theme_id", themeId);
		b.putInt("pn", pagenum);
		b.putInt("rn", count);
		b.putString("from", mapVer);
		b.putInt("update", foreTime);

		return engine.reqThemeMapDetails(b);
	}
	
	/**
	 * Returns false without an engine. Otherwise it returns the result of the
	 * engine's cancelCommonPlaceRequest.
	 */
	public boolean cancelCommonPlaceRequest(){
		if(engine == null){
			return false;
		}
		
		return engine.cancelCommonPlaceRequest();
	}
	
}
