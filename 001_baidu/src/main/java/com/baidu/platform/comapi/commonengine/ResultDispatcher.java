/*
 * Turns message 523 into EngineListener callbacks, passing arg1 as the task type and arg2 as the
 * event code.
 */
package com.baidu.platform.comapi.commonengine;

import android.os.Message;

class ResultDispatcher {
	private EngineListener listener = null;
	private CommonEngine engine = null;
	
	void setListener(EngineListener l) {
		listener = l;
	}
	
	void clearListener() {
		listener = null;
	}
	
	void setEngine(CommonEngine comEngine) {
		engine = comEngine;
	}
	
	void clearEngine() {
		engine = null;
	}
	
	public void dispatchMessage(Message msg) {
		if (msg.what == 523 && listener != null) {
			// Only a zero arg2 fetches the stored result from the engine. Any other code reports a
			// null result.
			if (msg.arg2 == 0) {
				String rst = engine.getResult();
				listener.onResult(rst, msg.arg1, msg.arg2);
			} else {
				listener.onResult(null, msg.arg1, msg.arg2);
			}
		}
	}	
}
