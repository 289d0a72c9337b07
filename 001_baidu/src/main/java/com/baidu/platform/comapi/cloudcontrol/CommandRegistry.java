/*
 * Keeps at most one listener per command, in a map guarded by the instance lock. A second register
 * for the same command returns false and leaves the first listener in place. unregister removes
 * the command's entry whatever non-null listener is passed. dispatch calls the listener while it
 * still holds the lock, so other threads' registry calls wait until the listener returns.
 */
package com.baidu.platform.comapi.cloudcontrol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 命令注册管理（命令监听器的注册管理）
 */
class CommandRegistry {
	
	private Map<String, CloudCommandListener> listeners = new HashMap<String, CloudCommandListener>();
	
	boolean register(String command, CloudCommandListener listener) {
		if (command != null && listener != null) {
			synchronized (this) {
				if (!listeners.containsKey(command)) {
					listeners.put(command, listener);
					return true;
				}
			}
		}
		
		return false;
	}
	
	boolean unregister(String command, CloudCommandListener listener) {
		if (command != null && listener != null) {
			synchronized (this) {
				if (listeners.containsKey(command)) {
					listeners.remove(command);
					return true;
				}
			}
		}
		
		return false;
	}
	
	synchronized void clear() {
		listeners.clear();
	}
	
	boolean dispatch(String command, JSONObject content) {
		synchronized (this) {
			if (listeners.containsKey(command)) {
				CloudCommandListener listener = listeners.get(command);
				listener.onCommand(command, content);		
				return true;
			}
		}
		
		return false;
	}
	
}
