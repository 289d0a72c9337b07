/*
 * Answers settings, location and account queries for components, mostly by delegating to
 * GlobalConfig, LocationManager, Preferences and other singletons. Account data and login screens
 * go through the component manager: each such method builds a request to the "mainmap" component
 * with a target parameter. It then either invokes that request synchronously and casts the
 * returned value, or sends it together with a response handler. A ComException is printed and
 * swallowed, so the invoke-style getters fall back to their initial value. A single instance is
 * created lazily through the holder class.
 */
package com.baidu.mapframework.api;

import android.text.TextUtils;

import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.util.ShortcutUtils;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class ComSettingsApiImp implements ComSettingsApi{
	
	/**
	 * The instance is created when Holder is first loaded, that is on the first getInstance call.
	 */
	private static class Holder {
        static final ComSettingsApiImp instance = new ComSettingsApiImp();
    }
	
	public static ComSettingsApiImp getInstance(){
		return Holder.instance;
	}

	@Override
	public String getCommonAddress(String name) {
		// Preferences are built from the SDK context on each call; a null Preferences or a missing
		// key both give an empty string.
		Preferences preferences = Preferences.build(MapSdk.getContext());
		if (null == preferences) {
			return "";
		}
		return preferences.getString(name, "");
	}
	@Override
	public LocationManager.LocData getCurrentLocation(LocationChangeListener.CoordType coordType) {
		return LocationManager.getInstance().getCurLocation(coordType);
	}

	@Override
	public int getLocationCityId() {
		// Returns the same value as getLastLocationCityCode; both read the last located city code
		// from GlobalConfig.
		return GlobalConfig.getInstance().getLastLocationCityCode();
	}

	@Override
	public void addShortcut(String category, String name, int id) {
		ShortcutUtils.addComponentShortcut(category, name, id);
	}

	@Override
	public boolean isTelCallEnabled() {
		return MapSdk.getContext().getResources().getBoolean(R.style.Dialog_Fullscreen_Title);
	}
	
	@Override
	public int getPoiShowImageWithoutWifi() {
		return GlobalConfig.getInstance().getPoiShowImageWithoutWifi();
	}

	@Override
	public void setPoiShowImageWithoutWifi(int selection) {
		GlobalConfig.getInstance().setPoiShowImageWithoutWifi(selection);
	}
	
	@Override
	public int getLastLocationCityCode() {
		return GlobalConfig.getInstance().getLastLocationCityCode();
	}
	
	@Override
	public boolean isAnimationEnabled() {
		return GlobalConfig.getInstance().isAnimationEnabled();
	}

	@Override
	public String getLocationCityAndBdussInfo() {
		// Builds a query-string fragment: location is appended only when valid, the city code
		// always, and bduss only when non-empty. With all three present it reads
		// &loc=(x,y)&c=code&bduss=value, and at its shortest it is just &c=code. The coordinates
		// are truncated to int.
		String param = "";
		if (LocationManager.getInstance().isLocationValid()) {
				param = param + String.format("&loc=(%s,%s)", (int) LocationManager
						.getInstance().getCurLocation(null).longitude, (int) LocationManager
						.getInstance().getCurLocation(null).latitude);
		}

		param = param + String.format("&c=%s",
				GlobalConfig.getInstance().getLastLocationCityCode());

		if (!TextUtils
				.isEmpty(SapiAccountHelper.getInstance().getBduss())) {
			param = param
					+ String.format("&bduss=%s", SapiAccountHelper.getInstance()
							.getBduss());
		}
		return param;
	}

	@Override
	public String getLocationCityName() {
		return GlobalConfig.getInstance().getLastLocationCityName();
	}

	@Override
	public String getPhoneInfoUrl() {
		return SysOSAPIv2.getInstance().getPhoneInfoUrl();
	}
	
	@Override
	public boolean isStreetScapeEnabled() {
		return StreetscapeController.getInstance().isPanoramaAvailable();
	}

	@Override
	public void goToLogin(ComResponseHandler<Object> handler){
		// Asks the mainmap component, through a QUERY request, to show its login page, and passes
		// the handler along with the request. goToSmsLogin differs only in setting login_page to
		// sms_login.
		DefaultComRequestFactory factory =  new DefaultComRequestFactory();
		ComRequest request = factory.newComRequest("mainmap", "QUERY");
		ComBaseParams params = new ComBaseParams();		
		params.setTargetParameter("request_login_info");
		params.putBaseParameter("login_page", "normal_login");
		request.setParams(params);
		try {
			// A ComException is only printed, so the caller gets neither a return value nor an
			// exception from this method.
			ComponentManager.getComponentManager().request(request, handler);
		} catch (ComException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取国内登录用户uid信息，出错时返回""
	 * @return
	 */
	@Override
	public String getUid() {
		// Synchronous INVOKE with target invoke_login_uid, whose returned object is cast to
		// String; because uid starts as "", a ComException leaves "" as the result.
		DefaultComRequestFactory factory =  new DefaultComRequestFactory();
		ComRequest request = factory.newComRequest("mainmap", "INVOKE");
		ComBaseParams params = new ComBaseParams();		
		params.setTargetParameter("invoke_login_uid");
		request.setParams(params);
		String uid = "";
		try {
		    uid = (String) ComponentManager.getComponentManager().invoke(request);
		} catch (ComException e) {
		    e.printStackTrace();
		}
		
		return uid;
	}

	/**
	 * 获取bduss值，出错时返回""
	 * @return
	 */
	@Override
	public String getBDUSS() {
    	// Same invoke pattern with target invoke_login_bduss; a ComException leaves the initial
    	// "".
    	DefaultComRequestFactory factory =  new DefaultComRequestFactory();
		ComRequest request = factory.newComRequest("mainmap", "INVOKE");
		ComBaseParams params = new ComBaseParams();		
		params.setTargetParameter("invoke_login_bduss");
		request.setParams(params);
		String bduss = "";
		try {
		    bduss = (String) ComponentManager.getComponentManager().invoke(request);
		} catch (ComException e) {
		    e.printStackTrace();
		}		
		return bduss;
	}

	/**
	 * 获取用户名，出错时返回""
	 * @return
	 */
	@Override
	public String getLoginName() {
    	// Same invoke pattern with target invoke_login_display_name; a ComException leaves the
    	// initial "".
    	DefaultComRequestFactory factory =  new DefaultComRequestFactory();
		ComRequest request = factory.newComRequest("mainmap", "INVOKE");
		ComBaseParams params = new ComBaseParams();		
		params.setTargetParameter("invoke_login_display_name");
		request.setParams(params);
		String displayName = "";
		try {
		    displayName = (String) ComponentManager.getComponentManager().invoke(request);
		} catch (ComException e) {
		    e.printStackTrace();
		}		
		return displayName;
	}

	@Override
	public void goToSmsLogin(ComResponseHandler<Object> handler) {
	    DefaultComRequestFactory factory =  new DefaultComRequestFactory();
		ComRequest request = factory.newComRequest("mainmap", "QUERY");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("request_login_info");
		params.putBaseParameter("login_page", "sms_login");
		request.setParams(params);
		try {
			ComponentManager.getComponentManager().request(request, handler);
		} catch (ComException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isLogin() {
	    DefaultComRequestFactory factory =  new DefaultComRequestFactory();
		ComRequest request = factory.newComRequest("mainmap", "INVOKE");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("invoke_is_login");
		request.setParams(params);
		// Starts false, so a ComException reports the user as not logged in; otherwise the invoked
		// result is unboxed from a Boolean.
		boolean isLogin = false;
		try {
		    isLogin = (Boolean) ComponentManager.getComponentManager().invoke(request);
		} catch (ComException e) {
		    e.printStackTrace();
		}
		return isLogin;
	}

	@Override
	public boolean is3DGestureEnable() {
	    return GlobalConfig.getInstance().isOpen3D();
	}

}
