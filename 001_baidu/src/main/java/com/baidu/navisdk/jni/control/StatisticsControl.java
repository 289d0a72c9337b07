/*
 * Builds statistics records as small JSON strings and passes them to the native statistics module
 * through the handle that the engine manager supplies. recordNaviBasicStatistics takes one of the
 * STATISTICS_ action codes. The other record methods take a prebuilt string, an action name, or an
 * action name with parameters. Each record method checks the handle first and returns -1 without
 * one. Otherwise it starts a new thread for that single record and returns 1 at once, without
 * waiting for the native result. Upload and temp-file writing run on the caller's thread and
 * return the native result. init sends the channel id and verified uid as log header fields.
 */
package com.baidu.navisdk.jni.control;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.jni.nativeif.JNIStatisticsControl;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.MarketChannelHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.verify.AppVerifier;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/** 
 * @ClassName: StatisticsControl
 * @Description: 数据采集管理代理
 */ 
public class StatisticsControl {
	
	 /**
	  * Supplies the statistics handle, which is read again on each call rather than stored here.
	  */
	 private BNaviEngineManager mNaviManager = null;
		
	// 数据采集模块phone端的行为头
    private static final String[] StatisticsActionName = {
    	                                                "navi_offline_app_enter", 
    	                                                "navi_offline_plan", 
    	                                                "navi_offline_plan_fail", 
    	                                                "navi_offline_yawing", 
    	                                                "navi_offline_yawing_fail",
    	                                                "navi_offline_startnvai",
    	                                                "navi_offline_endnavi",
    	                                                "navi_offline_auto_endnavi"};
    							
    // 数据采集模块phone端的行为值
    public static final int STATISTICS_APP_ENTER = 1;  // 进入应用
	public static final int STATISTICS_PLAN = 2;       // 算路成功
	public static final int STATISTICS_PLAN_FAIL = 3;  // 算路失败
	public static final int STATISTICS_YAW = 4;        // 偏航成功
	public static final int STATISTICS_YAW_FAIL = 5;   // 偏航失败
	public static final int STATISTICS_START_NAVI = 6; // 开始导航
	public static final int STATISTICS_END_NAVI = 7;   // 结束导航
	public static final int STATISTICS_AUTO_END_NAVI = 8;   // 自动结束导航
	                                                   

	// 进入导航的时间戳，用于计算导航时长
	private static int mEnterNaviTime = 0;
   
    /**
     * VALID_RETURN means the record was handed to a new thread, not that the native call
     * succeeded.
     */
    private final int INVALID_RETURN = -1;
    private final int VALID_RETURN = 1;

    private JNIStatisticsControl mJNIStatistics = null;

    public StatisticsControl() {
	mJNIStatistics = new JNIStatisticsControl();
	mNaviManager = BNaviEngineManager.getInstance();
    }

    // 单例
    private static StatisticsControl mInstance = null;

    /**
     * Creates the shared instance on first use; the constructor is public, so other instances can
     * also be made.
     */
    public static StatisticsControl getIntance() {
	if (mInstance == null) {
	    mInstance = new StatisticsControl();
	}
	return mInstance;
    }

    /**
     * The string is built on the calling thread, so its timestamp and any stored start time come
     * from the moment of the call. An action code outside 1 to 8 gives an empty string and returns
     * -1 before the handle is checked.
     */
    @SuppressLint("NewApi")
    public int recordNaviBasicStatistics(final int actionType) {
	final int handle = mNaviManager.getStatisticsHandle();
	LogUtil.e("Statistics", "recordNaviBasicStatistics actionType = " + actionType);
    final String strStatisticsItem = formatStatisticsString(actionType);
    if(StringUtils.isEmpty(strStatisticsItem)){
    	return INVALID_RETURN;
    }
    if(handle == 0){
    	return INVALID_RETURN;
    }
    LogUtil.e("Statistics", "recordNaviBasicStatistics json string = " + strStatisticsItem);
    // The native call runs on a new thread named after this class. The handle and string are final
    // locals, so the anonymous thread can capture them.
    Thread statisticsDataThread = new Thread(getClass()
	    .getSimpleName()) {
	public void run() {
	    mJNIStatistics.recordStatisticsItem(handle,
		    strStatisticsItem);
	}
    };
    statisticsDataThread.start();
    return VALID_RETURN;
    }
	
	/**
	 * 通过传入的actionType，构造对应行为的统计字符串
	 * @param actionType
	 * @return
	 */
	private String formatStatisticsString(int actionType) {
		String strItem = "";
		// Milliseconds are divided down to whole seconds and then narrowed to int.
		int actionTime = (int) (System.currentTimeMillis() / 1000);
		switch (actionType) {
		case STATISTICS_APP_ENTER:
		case STATISTICS_PLAN:
		case STATISTICS_PLAN_FAIL:
		case STATISTICS_YAW:
		case STATISTICS_YAW_FAIL:
		case STATISTICS_START_NAVI:
			strItem = "{\"lt\":1,\"tm\":" + actionTime + ",\"act\":" +
					"\"" + StatisticsActionName[actionType - 1] + "\",\"ActParam\":{}}";
			// 记录进入导航的时间，用于计算导航时长
			if(actionType == STATISTICS_START_NAVI){
				// Only the start action stores the time. End actions read it without clearing it,
				// so two end records after one start both measure from that same start.
				mEnterNaviTime = actionTime;
			}
			break;
        case STATISTICS_END_NAVI:
        case STATISTICS_AUTO_END_NAVI:
            // 结束导航的statistics计算导航时长
			int naviInterval = actionTime - mEnterNaviTime;
			strItem = "{\"lt\":1,\"tm\":" + actionTime + ",\"act\":" +
					"\"" + StatisticsActionName[actionType - 1] + "\",\"ActParam\":{\"interval\":" + naviInterval + "}}";
			break;
		}
		return strItem;
	}
    
    /**
     * Sends the caller's string exactly as given, with no formatting or emptiness check.
     */
    public int recordStatisticsItem(final String statisticsString) {
	final int handle = mNaviManager.getStatisticsHandle();
	if(handle == 0){
    	return INVALID_RETURN;
    }
	Thread statisticsDataThread = new Thread(
		getClass().getSimpleName()) {
	    public void run() {

		mJNIStatistics.recordStatisticsItem(handle,
			statisticsString);
	    }
	};
	statisticsDataThread.start();
	return VALID_RETURN;
    }
    
    /**
     * Wraps the action name in the same envelope with an empty ActParam. The name is inserted
     * unescaped, so it must not contain quotes. The native return value is only logged.
     */
    public int recordStatisticsAction(final String action){
    	final int handle = mNaviManager.getStatisticsHandle();
    	
    	if(handle == 0){
        	return INVALID_RETURN;
        }
        final int actionTime = (int)(System.currentTimeMillis()/1000);
        final String statisticsString = "{\"lt\":1,\"tm\":" + actionTime + ",\"act\":" + "\"" + action + "\",\"ActParam\":{}}";
        
        Thread staticsticsThread = new Thread(getClass().getSimpleName()){
        	
        	@Override
        	public void run() {
        		int ret = mJNIStatistics.recordStatisticsItem(handle, statisticsString);
        		LogUtil.e("Statistics", "StatisticsAction="+ statisticsString + " ret="+ret);
        	}
        };
        staticsticsThread.start();
        return VALID_RETURN;
    }
    
    /**
     * Each pair becomes "name":"value", with the value trimmed, both parts quoted as strings, and
     * the pairs joined by commas. For example, (a, " 1 ") and (b, "2") give "a":"1","b":"2". An
     * empty list gives an empty ActParam, and a null list throws NullPointerException.
     */
    public int recordStatisticsActionWithParam(final String action, ArrayList<NameValuePair> params){
    	final int handle = mNaviManager.getStatisticsHandle();
    	if(handle == 0){
    		return INVALID_RETURN;
    	}
    	String paramJson = "";
    	// 先获取param参数中内容
    	for(int i = 0; i < params.size(); i++){
    		String value = params.get(i).getValue().trim();
    		paramJson += ("\""+ params.get(i).getName() +"\":"+ "\""+ value +"\"");
    		if(i < params.size()-1){
    			paramJson += ",";
    		}
    	}
    	final int actionTime = (int)(System.currentTimeMillis()/1000);
    	final String statisticsString = "{\"lt\":1,\"tm\":" 
    									+ actionTime 
    									+ ",\"act\":" 
    									+ "\"" 
    									+ action 
    									+ "\",\"ActParam\":{" 
    									+ paramJson + "}}"; 
    	Thread staticsticsThread = new Thread(getClass().getSimpleName()){
    		
    		@Override
    		public void run() {
    			int ret = mJNIStatistics.recordStatisticsItem(handle, statisticsString);
    			LogUtil.e("Statistics", "StatisticsAction="+ statisticsString + " ret="+ret);
    		}
    	};
    	staticsticsThread.start();
    	return VALID_RETURN;
    }

    /**
     * Runs on the caller's thread and returns the native result directly, unlike the record
     * methods.
     */
    public int upLoadStatistics() {
	final int handle = mNaviManager.getStatisticsHandle();
	if(handle == 0){
    	return INVALID_RETURN;
    }
	return mJNIStatistics.upLoadStatistics(handle);
    }
    
    public int writeTmpLogFile() {
    	final int handle = mNaviManager.getStatisticsHandle();
    	if(handle == 0){
    		return INVALID_RETURN;
    	}
    	return mJNIStatistics.writeTmpLogFile(handle);
    }

    /**
     * Sends the channel and uid to the native header under the keys channel and duid.
     */
    public int setLogHeaderParam(String strChannel, String strUid) {
	final int handle = mNaviManager.getStatisticsHandle();
	if(handle == 0){
    	return INVALID_RETURN;
    }
	
	Bundle b = new Bundle();
	b.putString(KEY_LOG_HEAD_CHANNEL, strChannel);
	b.putString(KEY_LOG_HEAD_UID, strUid);
	
	return mJNIStatistics.setLogHeaderParam(handle, b);
	}	

	private static final String KEY_LOG_HEAD_CHANNEL = "channel";
	private static final String KEY_LOG_HEAD_UID = "duid";

	/**
	 * The verified uid is a long and is sent as its decimal string.
	 */
	public void init() {
		String ChannelID = MarketChannelHelper.getInstance(
				BNaviModuleManager.getContext()).getChannelID();
		long uid = AppVerifier
				.getInstance(BNaviModuleManager.getContext())
				.getVerifiedUID();
		setLogHeaderParam(ChannelID, String.valueOf(uid));
	}
}
