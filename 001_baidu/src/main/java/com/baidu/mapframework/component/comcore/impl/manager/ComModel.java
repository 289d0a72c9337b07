/*
 * Holds one component's description: identity, category, entry class, package file paths, version
 * and status, plus runtime state such as its class loader, asset manager and launch timing.
 * createFromJsonConfig fills the fields from JSON text, or from a file through
 * createFromJsonConfigPath, and serializeToJsonString writes them back under the same keys, so a
 * model can be stored and read again. isValid checks the identity fields, and equals and hashCode
 * depend only on id and category.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ComModel {
	public static final String CONFIG_FILE = "config.txt";
	/**
	 * Reserved id; isValid rejects a model carrying it in any letter case.
	 */
	public static final String ERROR_COMPONENT_ID = "error_component_id";

	/**
	 * 组件ID
	 */
	public String id;

	/**
	 * 组件类的全名称
	 */
	public String comEntityClassName;

	/**
	 * Neither JSON method reads or writes this field, so it stays null unless assigned directly.
	 */
	public String uiEntryClassName;

	/**
	 * packageName
	 */
	public String packageName;

	/**
	 * 组件分类
	 */
	public String comCategory;
	
	/**
	 * 包后缀名为apk格式
	 */
	public String apkFilePath;

	/**
	 * 包后缀名为zip格式
	 */
	public String zippedFilePath;
	
	public String executeFilePath;

	/**
	 * 包后缀名为so格式
	 */
	public String nativeLibPath;
	
	/**
	 * 版本号
	 */
	public String version;

	/**
	 * 图标连接
	 */
	public String iconUrl;

	/**
	 * 包的md5值
	 */
	public String md5;

	public String name;

	public String description;
	
	public String webTemplatePath;
	
	/**
	 * Filled from "isInner"; there is a getter but no setter.
	 */
	boolean inner = false;

	/**
	 * Starts as UNKNOWN and remains so when the JSON has no "status" or an unrecognised one.
	 */
	ComStatus status = ComStatus.UNKNOWN;

	private ClassLoader classLoader;
	private AssetManager assetManager;

	private boolean onUse;
	
	/**
	 * Wall-clock milliseconds when a launch started; -1 means no launch is being timed, which
	 * makes dexTimeout return false.
	 */
	public long launchingStartTime = -1;
	
	public boolean preloadRunning;

	/**
	 * Missing keys become empty strings through optString and false through optBoolean. On
	 * malformed JSON the error is logged and this same model is returned with whatever values it
	 * already had, so callers should check isValid.
	 */
	public ComModel createFromJsonConfig(String json) {

		try {
			ComLog.logDebug("config json:" + json);

			JSONObject jsonObject = new JSONObject(json);
			setId(jsonObject.optString("id"));
			this.name = jsonObject.optString("name");
			this.description = jsonObject.optString("description");
			this.comCategory = jsonObject.optString("category");
			this.comEntityClassName = jsonObject.optString("entryClass");
			this.packageName = jsonObject.optString("packageName");
			this.version = jsonObject.optString("version");
			this.iconUrl = jsonObject.optString("icon");
			this.zippedFilePath = jsonObject.optString("zippedFilePath");
			this.executeFilePath = jsonObject.optString("executeFilePath");
			this.md5 = jsonObject.optString("md5");
			this.apkFilePath = jsonObject.optString("apkFilePath");
			this.webTemplatePath = jsonObject.optString("webTemplatePath");
			this.nativeLibPath = jsonObject.optString("nativeLibPath");
			this.onUse = jsonObject.optBoolean("isOnUse");
			this.inner = jsonObject.optBoolean("isInner");
			String strStatus = jsonObject.optString("status");
			// The name must match a ComStatus constant exactly; an unknown name is logged and
			// falls back to UNKNOWN instead of aborting the parse.
			if(!TextUtils.isEmpty(strStatus)){
				try {
					status = ComStatus.valueOf(jsonObject.optString("status"));
				} catch (IllegalArgumentException e) {
					ComLog.logError("unknown status " + strStatus, e);
					status = ComStatus.UNKNOWN;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ComLog.logError("json " + json.toString(), e);
		}
		return this;
	}

	/**
	 * Returns null if any put throws. A null string field is left out because JSONObject.put with
	 * a null value removes the key. uiEntryClassName, the loader, asset manager and timing fields
	 * are not written.
	 */
	public String serializeToJsonString() {
		String json = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("description", description );
			jsonObject.put("packageName", packageName);
			jsonObject.put("category", comCategory);
			jsonObject.put("entryClass", comEntityClassName);
			jsonObject.put("version", version);
			jsonObject.put("icon", iconUrl);
			jsonObject.put("zippedFilePath", zippedFilePath );
			jsonObject.put("executeFilePath", executeFilePath);
			jsonObject.put("md5", md5);
			jsonObject.put("apkFilePath", apkFilePath);
			jsonObject.put("webTemplatePath", webTemplatePath);
			jsonObject.put("nativeLibPath", nativeLibPath);
			jsonObject.put("status", status.toString());
			jsonObject.put("isOnUse", onUse);
			jsonObject.put("isInner", inner);
			
			json = jsonObject.toString();
		} catch (JSONException e) {

		}

		return json;
	}

	/**
	 * Reads the whole file as text and parses it through the same path as createFromJsonConfig.
	 */
	public ComModel createFromJsonConfigPath(String configPath) {
		String json = ComFileUtils.readTextFile(configPath);
		return createFromJsonConfig(json);
	}

	public final ClassLoader getClassLoader() {
		return classLoader;
	}

	public final void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * @return the assetManager
	 */
	public AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * @param assetmanager
	 *            the assetManager to set
	 */
	public void setAssetManager(AssetManager assetmanager) {
		assetManager = assetmanager;
	}

	public boolean isPreloadRunning() {
		return preloadRunning;
	}
	
	/**
	 * True only when a launch is being timed, the class loader is still unset, and more than 2000
	 * ms have passed. For example, a start at 10000 checked at 12500 gives cost 2500, so true.
	 * Once setClassLoader provides a loader, it returns false. The debug line is logged on every
	 * check while waiting.
	 */
	public boolean dexTimeout() {
		if(launchingStartTime != -1){
			if(classLoader == null ){
				ComLog.logDebug("dex timeout "+ id);
				long cost = System.currentTimeMillis() -launchingStartTime;
				if(cost > 2000){
					return true;
				}
			}	
		}
		return false;
	}
	
	public void setPreloadRunning(boolean isPreloadRunning) {
		preloadRunning = isPreloadRunning;
	}

	public String getId() {
		return id;
	}

	// 获取componentEntityClassName
	public String getComEntityClassName() {
		return comEntityClassName;
	}

	public String getUIEntryClassName() {
		return uiEntryClassName;
	}

	public String getPackageName() {
		return packageName;
	}

	// 组件分类
	public String getComCategory() {
		return comCategory;
	}

	// 获取组件apk文件路径
	public String getComApkFilePath() {
		return this.apkFilePath;
	}
	
	public String getZippedFilePath() {
		return zippedFilePath;
	}

	public String getExecuteDirectory() {
		return this.executeFilePath;
	}
	
	public String getNativeLibPath() {
		return this.nativeLibPath;
	}

	public String getMd5() {
		return md5;
	}

	public ComStatus getComStatus() {
		return this.status;
	}

	public void setComStatus(ComStatus status) {
		this.status = status;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * All four identity fields must be non-empty, and the id must differ from the reserved error
	 * id ignoring case. For example, id "ERROR_COMPONENT_ID" fails.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(id)
				&& !TextUtils.isEmpty(comCategory)
				&& !TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(comEntityClassName)
				&& !ERROR_COMPONENT_ID.equalsIgnoreCase(id);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ComModel pComModel = (ComModel)o;

		// Models with the same category and id are equal even when their version or paths differ.
		return comCategory.equals(pComModel.comCategory)
				&& id.equals(pComModel.id);
	}

	@Override
	public int hashCode() {
		// Combines the same two fields as equals, so equal models produce equal hashes.
		int result = id.hashCode();
		result = 31 * result + comCategory.hashCode();
		return result;
	}

	public boolean isOnUse() {
		return onUse;
	}

	public void setOnUse(boolean onUse) {
		this.onUse = onUse;
	}
	
	public boolean isInner() {
		return inner;
	}
}
