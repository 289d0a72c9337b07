/*
 * Maps command names from page messages to WebViewCommand classes and builds a new instance on
 * each call. A fixed default table is filled when the class loads, and per-component tables can be
 * added with registerCommand. createCommand looks in the component's table first and falls back to
 * the defaults when that table has no class for the name.
 */
package com.baidu.mapframework.component.webview;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry {
	/**
	 * Default name-to-class table, shared by all components and filled only by the static block
	 * below.
	 */
	static Map<String, Class<?>> commandClasses = new HashMap<String, Class<?>>();
	
	static Map<String, Map<String, Class<?>>> commandClassesById = new HashMap<String, Map<String, Class<?>>>();
	
	static {
		commandClasses.put("request", RequestCommand.class);
		commandClasses.put("tel", DialCommand.class);
		commandClasses.put("getSystemInfo", SystemInfoCommand.class);
		commandClasses.put("changePage", ChangePageCommand.class);
		commandClasses.put("finishPage", GoBackCommand.class);
		commandClasses.put("queryComsCloudSwitch", QueryComsCloudSwitchCommand.class);
		commandClasses.put("webSdkReady", WebSdkReadyCommand.class);
		commandClasses.put("getRuntimeInfo", RuntimeInfoCommand.class);
		commandClasses.put("widget", WidgetCommand.class);
		commandClasses.put("webPageReady", WebPageReadyCommand.class);
		commandClasses.put("statistic", StatisticCommand.class);
	}
	
	/**
	 * Adds or replaces one name in the table for comId, creating that table on first use;
	 * registering the same name twice keeps the last class.
	 */
	public static void registerCommand(String comId, String name, Class<?> commandCls) {
		Map<String, Class<?>> mapForId = commandClassesById.get(comId);
		if (mapForId == null) {
			mapForId = new HashMap<String, Class<?>>();
		}
		mapForId.put(name, commandCls);
		commandClassesById.put(comId, mapForId);
	}
	
	/**
	 * A per-component entry wins, so registering "tel" for one comId changes dialing only for that
	 * component. The result is null when neither table knows the name.
	 */
	public static WebViewCommand createCommand(String comId, String commandName) {
		Map<String, Class<?>> mapForId = commandClassesById.get(comId);
		WebViewCommand command;
		if (mapForId == null || mapForId.isEmpty() || mapForId.get(commandName) == null) {
			command = createDefaultCommand(commandName);
		} else {
			Class<?> clazz = mapForId.get(commandName);
			if (clazz == null) {
				return null;
			}
			
			command = null;
			try {
				command = (WebViewCommand) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return command;
	}
	
	/**
	 * An unknown name gives null, while a known class that cannot be instantiated ends in
	 * IllegalArgumentException.
	 */
	private static WebViewCommand createDefaultCommand(String name) {
		try {
			Class<?> clazz = commandClasses.get(name);
			if (clazz == null) {
				return null;
			}
			return (WebViewCommand) clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		throw new IllegalArgumentException("no command found for name: " + name);
	}
}
