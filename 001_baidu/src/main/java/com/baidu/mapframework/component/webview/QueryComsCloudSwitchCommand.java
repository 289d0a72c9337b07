package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.component.comcore.manager.ComponentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询组件的云端开关：参数为组件分类的数组，响应为分类到开关的对象
 */
public class QueryComsCloudSwitchCommand extends WebViewCommand {
	@Override
	public void execute() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(getParamData());
			List<String> categories = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				categories.add(jsonArray.getString(i));
			}
			Map<String, Boolean> switches = ComponentManager.getComponentManager()
					.queryComponentsCloudSwitch(categories);
			for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResponse(jsonObject);
	}
}
