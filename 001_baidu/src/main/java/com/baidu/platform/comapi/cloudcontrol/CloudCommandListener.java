/*
 * Callback for one cloud command. It receives the command name and its JSON content, which may be
 * null.
 */
package com.baidu.platform.comapi.cloudcontrol;

import org.json.JSONObject;

/**
 * 云端控制命令监听
 */
public interface CloudCommandListener {
	
	void onCommand(String command, JSONObject content);
	
}
