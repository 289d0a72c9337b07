package com.baidu.baidumaps.common.app.startup;

import android.util.Log;

public abstract class ArgsRunnable implements Runnable {

	private Object[] args;
	
	public ArgsRunnable(Object... args){		
		this.args = args;
	}

	@Override
	public void run() {
		// Any Throwable from runWithArgs is caught and logged, so a failing task does not end silently.
		try{
			runWithArgs(args);
		} catch (Throwable e){
			Log.e("ArgsRunnable", "startup task failed", e);
		}

	}
	
	public abstract void runWithArgs(Object... args);

}
