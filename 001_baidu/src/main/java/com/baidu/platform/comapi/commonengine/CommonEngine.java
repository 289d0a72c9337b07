/*
 * A lazily built singleton that wraps the native common-engine controller and republishes its task
 * results to Observable observers. initialize creates the controller and a Handler for message
 * 523. The Handler feeds a ResultDispatcher, which calls onResult, and onResult wraps the values
 * in an EngineResult for observers. checkDiscount queues an asynchronous task whose outcome
 * arrives later through this path. release tears everything down and clears the instance, so the
 * next getInstance builds a fresh one.
 */
package com.baidu.platform.comapi.commonengine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.commonengine.CommonEngineController;

import java.util.Observable;

public class CommonEngine extends Observable implements EngineListener {

	static private CommonEngine instance = null;
	private CommonEngineController engine = null;
	
	private ResultDispatcher dispatcher = null;
	private Handler handler = null;
	/**
	 * 配置文件地址
	 */
    private String cfgBaseUrl = "http://client.map.example/imap/cfg/dat/";
	
	private CommonEngine() {
		
	}
	
	public static CommonEngine getInstance() {
		// If the controller cannot be created, the instance is still returned without an engine.
		// checkDiscount then returns false and getResult returns null.
		if (instance == null) {
			instance = new CommonEngine();
			instance.initialize();
		}
		return instance;
	}
	
	@SuppressLint("HandlerLeak")
	boolean initialize() {
		if (engine == null) {
			engine = new CommonEngineController();
			if (engine.create() == 0) {
				engine = null;
				return false;
			}
			dispatcher = new ResultDispatcher();
			// The Handler binds to the Looper of the thread that first calls getInstance, so that
			// thread needs a Looper.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (dispatcher != null) {
						dispatcher.dispatchMessage(msg);
						super.handleMessage(msg);
					}
				}
			};
			MessageProxy.registerMessageHandler(523, handler);
			dispatcher.setEngine(this);
			dispatcher.setListener(this);	
		}
		return true;
	}

	public static void release() {
		if (instance != null) {
			if (instance.engine != null) {
				instance.engine.release();
				instance.engine = null;
				// Once dispatcher is null, this Handler ignores any 523 message still queued.
				MessageProxy.unRegisterMessageHandler(523, instance.handler);
				instance.handler = null;		
				instance.dispatcher.clearEngine();
				instance.dispatcher.clearListener();
				instance.dispatcher = null;
			}
		
			instance = null;
		}	
	}
	
	/**
	 * 检查折扣信息
	 * @return 任务是否添加成功
	 * 
	 * 该接口为异步接口，可以通过CommonEngine的类对象来维护，当
	 * onResult函数被调用时，表明该接口调用已经完成，可以通过getResult()
	 * 来获取该接口的执行结果。
	 */	
	public boolean checkDiscount(Point loc) {
		String url = null;
		boolean result = false;
		// Requires a non-null point other than (0,0) and a live engine. Otherwise no task is
		// queued and false is returned.
		if (loc != null && (loc.x != 0 || loc.y != 0) && engine != null) {
			// For a point at (1200, 3400), the query ends with loc=(1200,3400).
			url = String.format("http://push.lbc.example/sendmsg/api/check?qt=discount&loc=(%d,%d)", loc.x, loc.y);
			int type = 97;
			Bundle params = new Bundle();
			params.putInt("type", type);
			params.putString("url", url);
			result = engine.addCommonTask(params);
		}
		return result;
	}
	
	String getResult() {
		return (engine == null) ? null : engine.getCommonTaskRst();
	}	

	@Override
	public void onResult(String result, int taskType, int eventType) {
		EngineResult object = new EngineResult();
		object.result = result;
		object.taskType = taskType;
		object.eventType = eventType;

		// setChanged is needed because Observable.notifyObservers does nothing unless the changed
		// flag is set.
		setChanged();
		notifyObservers(object);						
	}
}
