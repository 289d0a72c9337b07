/*
 * Builds the list of theme components shown to the user by merging the server's package list with
 * the locally installed components. fetchRemoteComponents makes a blocking HTTP GET, reads the
 * whole body, and turns each entry of its "packages" object into a ThemeMapPackageInfo with state
 * 2. getComponentsWithState then overwrites state, category and local version for the entries also
 * found locally. When the server list is unavailable, it falls back to a list built only from
 * local components that are not inner. The scheme, host and port of the request can be redirected
 * through a system property.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import android.net.Uri;
import android.util.Log;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ComponentListFetcher {
	private static ComponentListFetcher instance;

	/**
	 * Built once when the class loads, so the platform and app versions are read from the system
	 * API at that moment. The platform version is URI-encoded; the app version is appended as it
	 * is.
	 */
	private static final String updateInfoUrl = "http://update-service.example/imap/dl/s/UpdateInfo.php?qt=upv&key=" +
			"YOUR_APP_KEY&cate=components&psv=" + Uri.encode(ComAPIManager.getComAPIManager().getSystemAPI()
			.getComPlatformVersion()) + "&mapsv=" + ComAPIManager.getComAPIManager().getSystemAPI().getAppVersion();

	/** 服务器设置：设了此系统属性（如 "http://127.0.0.1:8080"）时，请求的协议、主机和端口换成它 */
	public static final String SERVER_PROPERTY = "com.baidu.baidumaps.ugc.component.server";

	public static ComponentListFetcher getInstance() {
		return instance == null ? new ComponentListFetcher() : instance;
	}

	ComponentListFetcher() {

	}

	/**
	 * Appends the phone-info query string, then lets NetworkUtil.toServer apply the server
	 * override property.
	 */
	private String getFullUrl() {
		return NetworkUtil.toServer(updateInfoUrl + SysOSAPIv2.getInstance().getPhoneInfoUrl(), SERVER_PROPERTY);
	}

	/**
	 * Does network I/O on the calling thread through fetchRemoteComponents, which Android does not
	 * allow on the main thread.
	 */
	public List<ThemeMapPackageInfo> getComponentsWithState() {
		List<ThemeMapPackageInfo> remoteList = fetchRemoteComponents();

		List<ComModel> localList = ComponentManager.getComponentManager().getAllLocalComponents();

		// Every remote id is compared with every local id. Remote entries with no local match keep
		// state 2 from the fetch and get no local version or category.
		if (remoteList != null && localList != null) {
			for (ThemeMapPackageInfo remoteComponent : remoteList) {
				for (ComModel localComponent : localList) {
					Log.e("ComponentsManagement","localComponent.id=" + localComponent.id);
					Log.e("ComponentsManagement", "localComponent.version=" + localComponent.version);
					if (remoteComponent.id.equals(localComponent.id)) {
						// State codes: 0 means installed and in use, 1 means installed but not in
						// use, and 2, set by the fetch, means not installed.
						if (localComponent.isOnUse()) {
							remoteComponent.state = 0;
						} else {
							remoteComponent.state = 1;
						}
						remoteComponent.category = localComponent.comCategory;
						remoteComponent.localVersion = localComponent.version;
					}
				}
			}
		} else if (remoteList == null && localList != null) {
			remoteList = new ArrayList<ThemeMapPackageInfo>();
			for (ComModel localComponent : localList) {
			    // Inner components are left out of this offline list.
			    if(localComponent.isInner()){
			        continue;
			    }
			    ThemeMapPackageInfo themePackage = new ThemeMapPackageInfo();
				themePackage.id = localComponent.id;
				themePackage.desc = localComponent.description;
				if (localComponent.isOnUse()) {
					themePackage.state = 0;
				} else {
					themePackage.state = 1;
				}
				themePackage.category = localComponent.comCategory;
				themePackage.localVersion = localComponent.version;
				// The remote version is set equal to the local one, so offline entries never
				// appear to need an update.
				themePackage.remoteVersion = localComponent.version;
				themePackage.iconUrl = localComponent.iconUrl;
				themePackage.md5 = localComponent.md5;
				themePackage.name = localComponent.name;
				remoteList.add(themePackage);
			}
		}

		return remoteList;
	}

	public List<ThemeMapPackageInfo> fetchRemoteComponents() {
	    List<ThemeMapPackageInfo> result = null;
	    InputStream is = null;
	    try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(getFullUrl());
            HttpResponse response = httpClient.execute(get);

            is =  response.getEntity().getContent();

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String str = null;
            // readLine drops line breaks, so the lines are joined without separators; JSON does
            // not depend on them.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            String stringResponse = sb.toString();

            // Any network or parse error is caught below and yields null. This includes a
            // "packages" value that is not an object, which leaves value null so the optString
            // call throws.
            JSONObject jo = new JSONObject(stringResponse);
            JSONObject components = jo.optJSONObject("packages");
            // A reply without a "packages" object also returns null, which getComponentsWithState
            // treats like a failed fetch.
            if (components == null) {
                return null;
            }
            result = new ArrayList<ThemeMapPackageInfo>(components.length());
            // Each key is a component id, and the list order follows the JSONObject's key
            // iteration.
            Iterator<?> itr = components.keys();
            while (itr.hasNext()) {
                String key = itr.next().toString();
                JSONObject value = components.optJSONObject(key);
                ThemeMapPackageInfo themeMapPackage = new ThemeMapPackageInfo();
                themeMapPackage.id = key;
                themeMapPackage.name = value.optString("com_name");
                themeMapPackage.type = value.optString("com_type");
                themeMapPackage.remoteVersion = value.optString("version");
                themeMapPackage.downloadUrl = value.optString("file");
                themeMapPackage.md5 = value.optString("md5sum");
                themeMapPackage.iconUrl = value.optString("icon_url");
                // Every server entry starts in state 2 until getComponentsWithState merges it with
                // local data.
                themeMapPackage.state = 2;
                themeMapPackage.desc = value.optString("desc");
                themeMapPackage.force = value.optInt("force");
                themeMapPackage.comType = value.optString("com_type");
                result.add(themeMapPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the response stream on every path, including the early return and the error
            // paths.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
	}

}
