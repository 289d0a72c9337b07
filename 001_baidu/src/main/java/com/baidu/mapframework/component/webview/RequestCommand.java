/*
 * Forwards a page request to the component manager. The param text is a JSON object: its method
 * field selects QUERY, DISPATCH or INVOKE, its category names the target, and its param object
 * carries the arguments. Any other method does nothing. QUERY and INVOKE build their parameters
 * straight from the JSON object, while DISPATCH first converts it to a nested HashMap with toMap.
 */
package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCommand extends WebViewCommand {
	private static final String MAIN_MAP_ID = "mainmap";

	@Override
	public void execute() {

		try {
			JSONObject param = new JSONObject(getParamData());
			String method = param.optString("method");

			// method comes from optString, so a missing field gives an empty string and matches
			// none of the branches.
			if (method.equals("QUERY")) {
				String category = param.optString("category");
				JSONObject requestParam = param.optJSONObject("param");
				DefaultComRequestFactory factory = new DefaultComRequestFactory();
				ComRequest request = factory.newComRequest(category, method);
				ComBaseParams parameters = new ComBaseParams();
				parameters.createFromJsonObject(requestParam);
				request.setParams(parameters);

				// handleResponse returns null, so a query's result is not passed back to the page
				// through sendResponse.
				ComResponseHandler<?> responseHandler = new ComResponseHandler<Object>() {
					@Override
					public Object handleResponse(ComResponse response) {
						ComResponseEntity responseEntity = response.getResponseEntity();
						responseEntity.getEntityType();

						return null;
					}
				};
				try {
					ComponentManager.getComponentManager().request(request, responseHandler);
				} catch (ComException e) {
					e.printStackTrace();
				}
			} else if (method.equals("DISPATCH")) {
				String category = param.optString("category");
				DefaultComRequestFactory factory = new DefaultComRequestFactory();
				ComRequest request = factory.newComRequest(category, method);
				JSONObject requestParam = param.optJSONObject("param");
				HashMap parameters = toMap(requestParam);
				ComBaseParams comBaseParams = new ComBaseParams(parameters);
				request.setParams(comBaseParams);
				// A ComException from dispatch, and likewise from invoke below, is caught without
				// logging or a reply to the page.
				try {
					ComponentManager.getComponentManager().dispatch(request);
				} catch (ComException e) {
				}
			} else if (method.equals("INVOKE")) {
				String category = param.optString("category");
				JSONObject requestParam = param.optJSONObject("param");
				DefaultComRequestFactory factory = new DefaultComRequestFactory();
				ComRequest request = factory.newComRequest(category, method);
				ComBaseParams parameters = new ComBaseParams();
				parameters.createFromJsonObject(requestParam);
				request.setParams(parameters);

				try {
					ComponentManager.getComponentManager().invoke(request);
				} catch (ComException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies a JSON object into a HashMap, recursing into nested objects. Integers, strings,
	 * doubles, booleans, longs and arrays are kept as they are, and any other value, such as JSON
	 * null, is dropped. For example {"a":1,"b":{"c":"x"},"d":null} gives {a=1, b={c=x}}. A null
	 * argument gives an empty map.
	 */
	private HashMap toMap(JSONObject jsonObj) {
		HashMap result = new HashMap();
		if (jsonObj == null) {
			return result;
		}
		Iterator<String> iter = jsonObj.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				Object value = jsonObj.get(key);
				if (value instanceof JSONObject) {
					HashMap hashMap = toMap((JSONObject) value);
					result.put(key, hashMap);
				} else if (value instanceof Integer) {
					result.put(key, (Integer) value);
				} else if (value instanceof String) {
					result.put(key, (String) value);
				} else if (value instanceof Double) {
					result.put(key, (Double) value);
				} else if (value instanceof Boolean || value instanceof Long
						|| value instanceof JSONArray) {
					result.put(key, value);
				}
			} catch (JSONException e) {
			}
		}
		return result;
	}

}
