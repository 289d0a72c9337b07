/*
 * Base for the monitor pages. It locks them to portrait and keeps a PushMessageProcessor
 * registered for the push action only between onStart and onStop.
 */
package com.baidu.components.monitor.page;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.baidu.components.monitor.view.PushMessageProcessor;
import com.baidu.mapframework.app.fpstack.ComBasePage;

/**
 * ComBasePage子类，页面显示期间注册推送消息接收器
 *
 */
public class MonitorBasePage extends ComBasePage{

	// 推送接收器
	private PushMessageProcessor pushReceiver;
	
	private IntentFilter pushFilter;
	
	@Override
	public void onStart() {
        super.onStart();
        
		// The receiver and filter are created once per page and reused across repeated onStart
		// calls. Each registration here is paired with the unregister in onStop.
		if(pushReceiver==null){
			pushReceiver = new PushMessageProcessor(this);
			pushFilter = new IntentFilter();
	        pushFilter.addAction("com.baidu.components.monitor.ACTION_PUSH_MESSAGE");
		}
		getActivity().registerReceiver(pushReceiver, pushFilter);
	}
	
	@Override
	public void onStop() {
        super.onStop();
        
		getActivity().unregisterReceiver(pushReceiver);
	}

	@Override
	public int getDefaultRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	@Override
	public boolean shouldOverrideRequestedOrientation() {
		return true;
	}
}
