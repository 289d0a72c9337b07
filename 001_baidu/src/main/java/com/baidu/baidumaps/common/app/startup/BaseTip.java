/*
 * Base for a startup tip shown one at a time by TipsManager: the queue thread checks needsDisplay
 * and shouldInterrupt, show builds the dialog, and the tip later wakes the queue through the
 * signal methods.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;

public abstract class BaseTip {

	Context context;
	boolean enabled = true;
	
	public BaseTip(Context context) {
		super();
		if (context == null) {
			throw new NullPointerException("the context is null");
		}
		this.context = context;
	}
	
	void signalQueueContinue() {
		TipsManager.getInstance().notifyTipsQueue();
	}
		
    void signalQueueCancel() {
        TipsManager.getInstance().notifyTipsQueueDone();
    }

	// 默认构建对话框
	void show(){
		buildDialog();
	}
	
	abstract boolean shouldInterrupt();
	
	abstract boolean needsDisplay();

	abstract void buildDialog();
}
