/*
 * Drives a native walking-navigation engine through one JNINaviManager and keeps the native stack
 * handle and the sub-system handles in static fields that every caller shares. Setup runs on
 * background threads. initBaseEngine stores the config and creates the stack, then
 * initGuidanceEngine passes that stack back in to add guidance. Both report through
 * NaviEngineInitListener. Handles read from the stack are cached until one of the uninit methods
 * resets them to 0.
 */
package com.baidu.walknavi;

import android.app.Activity;

import com.baidu.walknavi.jni.nativeif.JNINaviManager;
import com.baidu.walknavi.model.datastruct.EngineCommonConfig;
import com.baidu.walknavi.util.WalkSysOSAPI;
import com.baidu.walknavi.util.common.LogUtil;

public class BNaviEngineManager {

	private static final String TAG = "Common";
	private static volatile BNaviEngineManager mInstance = null;
	/**
	 * Native stack handle, where 0 means none yet; while it is 0, getSubSysHandle returns 0
	 * without calling native code.
	 */
	private static int mhStack = 0;
	private static int mMapHandle = 0;
	private static int mGuidanceHandle = 0;
	private static int mStatisticsHandle = 0;
	private static EngineCommonConfig mEngineCommonConfig = null;
	private JNINaviManager mJNINaviManager = null;

	private BNaviEngineManager() {
		mJNINaviManager = new JNINaviManager();
	}

	/**
	 * Builds the instance on first use; uninit and uninitEngine set it back to null, so the next
	 * call creates a fresh instance with a new JNINaviManager.
	 */
	public static synchronized BNaviEngineManager getInstance() {
		if (mInstance == null) {
			synchronized (BNaviEngineManager.class) {
				if (mInstance == null) { 
					mInstance = new BNaviEngineManager(); 
				} 
			}
		}
		return mInstance;
	}
	
	public synchronized boolean uninit() {
		boolean ret = false;

		// Returns true only when native uninit reports 0, but the instance and handles below are
		// reset either way.
		if (mJNINaviManager != null && 0 == mJNINaviManager.uninitNaviManager(mhStack)) {
			ret = true;
		}
		
		mJNINaviManager = null;
		mInstance = null;
		
		mhStack 			= 0;
		mMapHandle			= 0;
		mGuidanceHandle	= 0;
		mStatisticsHandle = 0;
		
		return ret;
	}
	
	public int getSubSysHandle(int type) {
		int h = 0;
		if (mJNINaviManager != null) {
			if (mhStack != 0) {
				// The one-element array is an out-parameter the native call fills; if the call
				// throws, it stays 0, so failure reads as handle 0.
				int handle[] = {0};
				LogUtil.e(TAG, "get sub system handle type="+type);

				try {
					mJNINaviManager.getSubSysHandle(mhStack, type, handle);
				} catch (Exception e) {
				}
				h = handle[0];
			}
		}
		return h;
	}
	
	public int getMapHandle() {
		// Since 0 means not yet fetched, a failed lookup is not cached and is retried on the next
		// call.
		if (mMapHandle == 0) {
			// sub system type 0: map
			mMapHandle = getSubSysHandle(0);
		}
		return mMapHandle;
	}
	
	public int getGuidanceHandle() {
		if (mGuidanceHandle == 0) {
			// sub system type 1: guidance
			mGuidanceHandle = getSubSysHandle(1);
		}
		return mGuidanceHandle;
	}
	
	public interface NaviEngineInitListener {
		public void engineInitStart();
		public void engineInitSuccess();
		public void engineInitFail();
	}
	
	public void initBaseEngine(EngineCommonConfig cfg, int type, Activity activity, NaviEngineInitListener listener) {
		// The config is stored before the null checks, so passing a null cfg also clears the
		// config that initGuidanceEngine requires.
		mEngineCommonConfig = cfg;
		if (null == mEngineCommonConfig || null == activity || null == listener) {
			return;
		}
		
		InitBaseEngineThread initEngine = new InitBaseEngineThread(cfg, type, activity, listener);
		initEngine.start();
	}
	
	private class InitBaseEngineThread extends Thread {
		private EngineCommonConfig mInitConfig = null;
		private Activity mInitActivity = null;
		/**
		 * Holds the type argument, not a map handle, and is passed to initBaseManager; it shadows
		 * the outer static field of the same name.
		 */
		private int mMapHandle;
		private NaviEngineInitListener mNaviEngineInitListener = null;
		public InitBaseEngineThread(EngineCommonConfig cfg, int type, Activity activity, NaviEngineInitListener listener) {
			super();
			this.setName("InitWalkBaseEngineThread");
			mInitConfig = cfg;
			mInitActivity = activity;
			mNaviEngineInitListener = listener;
			mMapHandle = type;
		}
		
		public void run() {
			int ret = -1;
			// The listener callbacks run on this worker thread, not on the thread that called
			// initBaseEngine.
			mNaviEngineInitListener.engineInitStart();
			
			int []hStack = {0};
			WalkSysOSAPI.initSDcardPath(mInitConfig.mRootPath);
			WalkSysOSAPI.setAppFolderName(mInitConfig.mStrAppFolderName);
 			mInitConfig.mStrPath = WalkSysOSAPI.GetSDCardPath();
			WalkSysOSAPI.init(mInitActivity);
			ret = mJNINaviManager.initBaseManager(mInitConfig, mMapHandle, hStack);			
			// The stack handle is stored even when ret is nonzero.
			mhStack = hStack[0];
			if (ret == 0) {
				mNaviEngineInitListener.engineInitSuccess();
			} else {
				mNaviEngineInitListener.engineInitFail();
			}
		}
		
	}

	public void initGuidanceEngine(Activity activity, NaviEngineInitListener listener) {
		if (null == mEngineCommonConfig || null == activity || null == listener) {
			return;
		}
		
		InitGuidanceEngineThread initEngine = new InitGuidanceEngineThread(mEngineCommonConfig, activity, listener);
		initEngine.start();
	}
	
	private class InitGuidanceEngineThread extends Thread {
		private EngineCommonConfig mInitConfig = null;
		private NaviEngineInitListener mNaviEngineInitListener = null;
		public InitGuidanceEngineThread(EngineCommonConfig cfg, Activity activity, NaviEngineInitListener listener) {
			super();
			this.setName("InitWalkGuidanceEngineThread");
			mInitConfig = cfg;
			mNaviEngineInitListener = listener;
		}
		
		public void run() {
			int ret = -1;
			mNaviEngineInitListener.engineInitStart();
			
			// Seeds the out-parameter with the stack from base init so the native guidance setup
			// works on that stack, then keeps whatever it writes back.
			int []hStack = {mhStack};
 			mInitConfig.mStrPath = WalkSysOSAPI.GetSDCardPath();
			ret = mJNINaviManager.initGuidanceManager(mInitConfig, hStack);	
			mhStack = hStack[0];
			if (ret == 0) {
				mNaviEngineInitListener.engineInitSuccess();
			} else {
				mNaviEngineInitListener.engineInitFail();
			}
		}
		
	}
	
	public synchronized boolean uninitEngine() {
		if (mJNINaviManager != null) {
			// Guidance is torn down before base, the reverse of setup order; native results are
			// ignored and true is always returned.
			mJNINaviManager.uninitGuidanceManager(mhStack);
			mJNINaviManager.uninitBaseManager(mhStack);
		} 
		mJNINaviManager = null;
		mInstance = null;
		
		mhStack 			= 0;
		mMapHandle			= 0;
		mGuidanceHandle	= 0;
		mStatisticsHandle = 0;
		return true;
	}
	
	public synchronized void uninitGuidanceEngine() {
		if (mJNINaviManager != null) {
			mJNINaviManager.uninitGuidanceManager(mhStack);
			// Only the guidance handle is reset; the stack and map handle stay valid for further
			// base use.
			mGuidanceHandle = 0;
		}
	}
}
