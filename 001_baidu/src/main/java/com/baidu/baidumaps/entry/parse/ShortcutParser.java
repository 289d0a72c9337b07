/*
 * Handles home and company shortcuts: parseShortcut waits for a location through LocationWaiter
 * and only then reads the bundle. The navigation vehicle type starts navigation from the current
 * location to the saved home or company. Other vehicle types open RouteSearchPage with a
 * route_type derived from the vehicle name, and a missing type opens the fallback.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.NavigateAction;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.JNITools;

/**
 * 处理快捷方式
 * 
 * 
 */
public class ShortcutParser extends BaseParser2 {

	public ShortcutParser(EntryController controller) {
		super(controller);
	}
	
	public void parseShortcut(final Bundle bundle) {
			// Handling waits for the location callback, so nothing happens until onLocationReady
			// fires.
			new LocationWaiter().requestLocation(new LocationWaiter.LocationCallback2() {

				@Override
				public void onLocationReady() {
					handleShortcut(bundle);
				}
			});
	}

	private void handleShortcut(Bundle bundle) {
		String type = bundle.getString(ShortcutSettingPage.vehicleTypeKey);
		// Bundles with favorite_remind_type only add a statistics log here and then continue to
		// the type check like any other.
		if (bundle.containsKey("favorite_remind_type")) {
			if (bundle.getString("nav_short_cut").equals("nav_home")) {// 从通知栏回家
				ControlLogStatistics.getInstance().addLog("\ufeffnotifyClickHome");
			} else if (bundle.getString("nav_short_cut").equals("nav_company")) {// 从通知栏上班
				ControlLogStatistics.getInstance().addLog("\ufeffnotifyClickCompany");
			}
		}
		if (!TextUtils.isEmpty(type)) {
			// The navigation type goes to navigateToShortcut; any other non-empty type is mapped
			// by putRouteType and shown on RouteSearchPage in map mode.
			if (type.equals("导航")) {
				navigateToShortcut(bundle);
			} else {
				putRouteType(bundle);
				PageNavigateAction redirector = new PageNavigateAction(controller, EntryUtils.LaunchMode.MAP_MODE);
				redirector.navigateTo(RouteSearchPage.class, bundle);
			}
		} else {
			controller.openFallback(null); // 降级
		}
	}
	

	/**
	 * JNITools receives the geo string under strkey and is expected to write ptx and pty back into
	 * the same Bundle; absent keys read as 0.
	 */
	private Point geoToPoint(String geoStr) {
		 Bundle bundle =  new Bundle();
		Point point = new Point();
		bundle.putString("strkey", geoStr);
		JNITools.TransGeoStr2Pt(bundle);

		int ptx = bundle.getInt("ptx");
		int pty = bundle.getInt("pty");
		point.x = ptx;
		point.y = pty;

		return point;
	}

	private void navigateToShortcut(Bundle bundle) {
		Point sPoint;
		Point ePoint;
		String sNode;
		String eNode;
		Preferences pref = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
		String geo = null;
		String address = null;
		// nav_company selects the company keys and nav_home the home keys; any other value leaves
		// geo and address null, which ends in the fallback.
		if (bundle.getString("nav_short_cut").equals("nav_company")) {// 上班
			geo = pref.getString("shortcut_company_geo", "");
			address = pref.getString("shortcut_company_address", "");
		} else if (bundle.getString("nav_short_cut").equals("nav_home")) {// 回家
			geo = pref.getString("shortcut_home_geo", "");
			address = pref.getString("shortcut_home_address", "");
		}
		if (!TextUtils.isEmpty(geo) && !TextUtils.isEmpty(address)) {
			ePoint = geoToPoint(geo);
			// The start is the current location labelled with the my_location string; the end is
			// the saved point labelled with the saved address.
			sPoint = EntryUtils.getMyLocation();
			sNode = MapSdk.getContext().getString(R.string.my_location);
			eNode = address;
			NavigateAction navigationRedirector = new NavigateAction(controller, EntryUtils.LaunchMode.MAP_MODE);
			navigationRedirector.startNavigation(sPoint, ePoint, sNode, eNode);
		} else {// 未设置家或公司，降级
			controller.openFallback(controller.getActivity().getString(R.string.not_set_home_or_company));
		}
	}

	/**
	 * Maps the vehicle name to route_type: transit 1, driving 0, walking 2; unknown names add no
	 * route_type.
	 */
	private void putRouteType(Bundle bundle) {
		String vehicleName = bundle.getString(ShortcutSettingPage.vehicleTypeKey);
		if (!TextUtils.isEmpty(vehicleName)) {
			if (vehicleName.equals("公交")) {
				bundle.putInt("route_type", 1);
			} else if (vehicleName.equals("驾车")) {
				bundle.putInt("route_type", 0);
			} else if (vehicleName.equals("步行")) {
				bundle.putInt("route_type", 2);
			}
		}
	}
}
