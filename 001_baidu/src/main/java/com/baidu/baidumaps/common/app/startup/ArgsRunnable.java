package com.baidu.baidumaps.common.app.startup;

public abstract class ArgsRunnable implements Runnable {

	private Object[] args;
	
	public ArgsRunnable(Object... args){		
		this.args = args;
	}

	@Override
	public void run() {
		// Any Throwable from runWithArgs is swallowed, so a failing task ends silently.
		try{
			runWithArgs(args);
		} catch (Throwable e){}

	}
	
	public abstract void runWithArgs(Object... args);

}
