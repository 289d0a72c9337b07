/*
 * Records a statistics event from the page. The param object's type picks the log: offline goes to
 * ControlLogStatistics, realTime goes to StatisticsManager, and any other type is ignored. Each
 * entry of the nested param object is added as an argument before the action is logged.
 */
package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticCommand extends WebViewCommand {
	@Override
	public void execute() {
		try {
			JSONObject param = new JSONObject(getParamData());
			String statType = param.optString("type");
			if (statType.equals("offline")) {
				String statAction = param.optString("action");
				JSONObject statParam = param.optJSONObject("param");
				if (statParam != null) {
					Iterator<String> iter = statParam.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						// optString turns non-string values into text, so 3 is recorded as "3".
						String value = statParam.optString(key);
						ControlLogStatistics.getInstance().addArg(key, value);
					}
				}
				ControlLogStatistics.getInstance().addLog(statAction);
			} else if (statType.equals("realTime")) {
				String statAction = param.optString("action");
				JSONObject statParam = param.optJSONObject("param");
				if (statParam != null) {
					Iterator<String> iter = statParam.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = statParam.optString(key);
						StatisticsManager.getInstance().addArg(key, value);
					}
				}
				StatisticsManager.getInstance().addLog(statAction);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
