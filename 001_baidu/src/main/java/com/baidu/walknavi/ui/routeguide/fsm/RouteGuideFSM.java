/*
 * Runs the route-guide screen state machine as a lazily created singleton. run() looks up the
 * target state for an input event in RGFSMTable, resolves "BACK" from two cached map states, then
 * calls the exit, enter and excute methods of the matching state classes by reflection. After that
 * it records the new state, notifies the optional listener and refreshes the back caches. The
 * constructor builds the transition table and destory() tears it down, so the table lives exactly
 * as long as the instance.
 */
package com.baidu.walknavi.ui.routeguide.fsm;

import com.baidu.walknavi.util.common.LogUtil;

import java.lang.reflect.Method;

public class RouteGuideFSM {
	
	/**
	 * Name of the active state; it is also the suffix used to build the state class name in
	 * stateReflection.
	 */
	private String 						mCurrentState;
	/**
	 * State that BACK returns to from browse-type screens; it is static, so every instance shares
	 * it, and it is rewritten only on entering North2D, Car3D or Fullview.
	 */
	private static String				mPreviousMapState;				// cache for map state
	/**
	 * State that BACK returns to from Fullview; cacheBackState writes only North2D or Car3D here.
	 */
	public static String				mPreviousStateForFullView;		// cache for full view button status
	
	private static volatile RouteGuideFSM mInstance = null;		
	
	private IFSMDestStateListener		mIFSMDestStateListener = null;

	public void setDestStateListener(IFSMDestStateListener listener) {
		mIFSMDestStateListener = listener;
	}
	
    // single instance
    private RouteGuideFSM() {
    	
    	mCurrentState = "Car3D";
    	mPreviousStateForFullView = "Car3D";
    	mPreviousMapState = "Car3D";
    	
    	// The transition table must exist before run() queries it; dispose() releases it, so
    	// calling getInstance() after destory() rebuilds it.
    	RGFSMTable.initTransition();
    }

    
    public static RouteGuideFSM getInstance() {
    	
        if (null == mInstance) {
            synchronized (RouteGuideFSM.class) {
                if (null == mInstance) {
                    mInstance = new RouteGuideFSM();
                }
            }
        }
        
        return mInstance;
    }
    
    
    public static void destory() {
    	
    	if (null != mInstance) {
    		synchronized (RouteGuideFSM.class) {
    			if (null != mInstance) {
    				mInstance.dispose();
    			}
    		}
    	}
    	
    	mInstance = null;
    }
    
    
    
    private void dispose() { 
    	RGFSMTable.destory();
    }
    
    
    /**
     * Changes only the current state: no state methods run and the back caches keep their values,
     * so call runInitialState() afterwards.
     */
    public synchronized void setInitialState(String strInitialState) {

    	mCurrentState = strInitialState;
    }
    
    
    /**
     * Enters the current state without calling any exit method, notifying the listener or updating
     * the caches.
     */
    public synchronized void runInitialState() {

    	stateReflection(mCurrentState, "enter");
		stateReflection(mCurrentState, "excute");
    }
    
    
    public synchronized String getExitState() {
    	return mPreviousStateForFullView;
    }
    
    
    /**
     * 
	 *1、从状态表中查询目的状态，"BACK"时取缓存的返回状态
	 *2、调用源状态的exit()，再调用目的状态的enter()和excute()
	 *3、设置当前状态为目的状态，通知监听者并缓存返回状态
	 *
     */
    public synchronized void run(String strInputEvent) {
    	
    	LogUtil.e("RouteGuide", "run START");
    	
    	String strStateFrom = mCurrentState;
    	
    	// A null result means the table has no transition for this state and event pair, so only
    	// the start and end logs are written.
    	String strStateTo = RGFSMTable.queryDestState(strStateFrom, strInputEvent);
    	if (null != strStateTo) { 
    		
    		// Example: Car3D to Fullview leaves the full-view cache at Car3D and sets the map
    		// cache to Fullview. If the next step goes to BrowseMap, BACK from BrowseMap resolves
    		// to Fullview, and BACK from Fullview then resolves to Car3D.
    		if ("BACK".equals(strStateTo))
    			strStateTo = getBackState(strStateFrom);    		
    		
			// The source exits before the target enters; while these three calls run,
			// getCurrentState() still returns the source state.
			stateReflection(strStateFrom, "exit");
			stateReflection(strStateTo, "enter");
			stateReflection(strStateTo, "excute");
			
			// logging
			logStateTransition(strStateFrom, strInputEvent, strStateTo);
			
			mCurrentState = strStateTo;
			
			// callback
			if (mIFSMDestStateListener != null) {
				mIFSMDestStateListener.onDestState(strStateTo);
			}
			
			// cache
			cacheBackState(strStateTo);
    	}
    	
    	LogUtil.e("RouteGuide", "run END");
    }
    
    
    /**
     * get current state
     */
    public String getCurrentState() {
    	return mCurrentState;
    }
    
    
    /**
     * Reflect of state
     */
    private void stateReflection(String strStateName, String strStateMethod) {

    	try {
    		// Creates a new state object on every call through its no-argument constructor. Any
    		// failure, such as a missing class or method, is only logged, and the transition
    		// continues.
    		String className = RGState.PACKAGE_NAME + "." + RGState.CLASS_PREFIX + strStateName;

    		Class<?> stateClass = Class.forName(className);

    		Object state = stateClass.newInstance();
    		Method method = stateClass.getMethod(strStateMethod);
    		method.invoke(state);
    	} catch (Exception e) {
    		LogUtil.e("RouteGuide", e.toString());
    	}
    	
    }
    
    
    /**
     * Record transition of state 
     */
    private void logStateTransition(String strSrcState, String strInputEvent, String strDstState) {
		
		String strTransitionLog = "FSM Transition:(" + strSrcState + ")";		
		strTransitionLog = strTransitionLog + "   -----  " + strInputEvent + "  ----->   ";
		strTransitionLog = strTransitionLog + "(" + strDstState + ")";		
		
		LogUtil.e("RouteGuide", strTransitionLog);			
	}
    
    
    /**
     * cache status for back
     */
    private void cacheBackState(String strDstState) {
    	
		if ("North2D".equals(strDstState)) {
			
			mPreviousStateForFullView = "North2D";
			mPreviousMapState = "North2D";
		} else if ("Car3D".equals(strDstState)) {
			
			mPreviousStateForFullView = "Car3D";
			mPreviousMapState = "Car3D";
		} else if ("Fullview".equals(strDstState)) {
			
			mPreviousMapState  = "Fullview";
		}
    }
    
    
    /**
     * get state for back
     */
    private String getBackState(String strStateFrom) {
    	
    	// Any source state not listed here yields null.
    	String strStateTo = null;
    	
		if ("Fullview".equals(strStateFrom)) {

			strStateTo = mPreviousStateForFullView;
		} else if ("BrowseMap".equals(strStateFrom)
				|| "EnlargeRoadmap".equals(strStateFrom)
				|| "RouteDetail".equals(strStateFrom)
				|| "RoutePlan".equals(strStateFrom)
				|| "SpaceSearch".equals(strStateFrom)
				|| "PickPoint".equals(strStateFrom)) {
			
			strStateTo = mPreviousMapState;
		}
		
		return strStateTo;
    }
    
    
    public interface IFSMDestStateListener {
    	
    	public void onDestState(String strDestState);
    }
    
}
