/*
 * Opens an app page named by a URI's host. The query must contain launch_mode, which becomes the
 * navigation mode, and the host is loaded as a class name that must subclass Page. Before
 * navigating, the page's registered task is cleared above its history record, and opening the
 * nearby page records a statistics event. If loading, casting or navigating fails, two known pages
 * are matched by name instead, and anything else opens the fallback.
 */
package com.baidu.baidumaps.entry.parse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.util.Map;

public class UriPageParser extends BaseParser2{

	public UriPageParser(EntryController controller) {
		super(controller);
	}
	
	public void parseUri(Uri uri, Bundle bundle) {
		String pageName = uri.getHost();
		if (TextUtils.isEmpty(pageName)) {
			controller.openFallback(null);
		} else {
			Map<String, String> map = EntryUtils.parseParams(uri.toString());
			if (!map.containsKey("launch_mode")) {
				controller.openFallback(null);
			} else {
				Class<? extends Page> targetPage;
				Bundle arg;
				EntryUtils.LaunchMode mode = EntryUtils.parseLaunchMode(map.get("launch_mode"));// 获得mode
				PageNavigateAction redirector = new PageNavigateAction(controller, mode);
				try {
					// Passing false loads the class without running its static initialisers;
					// asSubclass throws ClassCastException for a class that is not a Page, which
					// lands in the catch.
					targetPage = Class.forName(pageName, false, UriPageParser.class.getClassLoader()).asSubclass(Page.class);
					if (pageName.equals(NearbyPage.class.getName())) {
						StatisticsManager.getInstance().recordEvent("nmv_topn_clk");
					}
					clearTaskTop(targetPage);
					arg = bundle;
					redirector.navigateTo(targetPage, arg);
				} catch (Exception e) {
					// The catch also covers exceptions from clearTaskTop and navigateTo, so those
					// failures also retry through openKnownPage.
					if (!openKnownPage(pageName, mode, bundle)) {
						controller.openFallback(null);
					}
				}
			}
		}
	}

	/**
	 * Only pages annotated with RegisterPage and a non-empty task name clear their task top; other
	 * pages are left as they are.
	 */
	private void clearTaskTop(Class<?> pageClass) {
		RegisterPage register = pageClass.getAnnotation(RegisterPage.class);
		if (register != null && !TextUtils.isEmpty(register.taskName())) {
			HistoryRecord historyRecord = new HistoryRecord(register.taskName(), pageClass.getName());
			TaskManagerFactory.getTaskManager().clearTop(historyRecord);
		}
	}

	/**
	 * 打开已知的页面。目前只能已知：附近、个人位置共享界面
	 * @param targetString
	 * @return 如果是已知页面返回true
	 */
	private boolean openKnownPage(String targetString, EntryUtils.LaunchMode mode, Bundle bundle) {
		if (SHARELOCATION_MAIN_PAGE_NAME.equals(targetString)) {
			openPage(SharelocationMainPage.class, mode, bundle);
		} else if (NEARBY_PAGE_NAME.equals(targetString)) {
			openPage(NearbyPage.class, mode, bundle);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same steps as parseUri's main path: nearby statistics, then clearTaskTop, then
	 * navigation with the given mode and bundle.
	 */
	private void openPage(Class<? extends Page> targetPage, EntryUtils.LaunchMode mode, Bundle bundle) {
		if (targetPage.getName().equals(NearbyPage.class.getName())) {
			StatisticsManager.getInstance().recordEvent("nmv_topn_clk");
		}
		PageNavigateAction pageRedirector = new PageNavigateAction(controller, mode);
		clearTaskTop(targetPage);
		pageRedirector.navigateTo(targetPage, bundle);
	}
	private static final String NEARBY_PAGE_NAME = "com.baidu.baidumaps.nearby.NearbyPage";
	private static final String SHARELOCATION_MAIN_PAGE_NAME = "com.baidu.baidumaps.sharelocation.page.SharelocationMainPage";
}
