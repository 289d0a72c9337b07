/*
 * Opens the picture-upload fragment for a place. It packs account, place, location and device
 * details into a Bundle and navigates through the task manager using the application context.
 */
package com.baidu.baidumaps.common.util;

import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 上传图片导航
 */
public class UploadPicNavigator {
	public static void navigateToUploadPic(String uid, String placeName) {
		// A null or empty name is sent as an empty place_type rather than left out.
		String placeType = "";

		if (placeName != null && placeName.length() > 0) {
			placeType = placeName;
		}

		Bundle bundle = new Bundle();
		bundle.putString("bduss", SapiAccountHelper
				.getInstance().getBduss());
		bundle.putString("place_type", placeType);
		bundle.putString("shop_id", uid);
		// 1 = upload picture
		bundle.putInt("choosephoto_or_uploadpic", 1);

		// The position keys are added whenever a location object is returned; isLocationValid is
		// not checked here, and the coordinates keep full double precision.
		LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
		if (loc != null) {
			bundle.putDouble("position_x", loc.longitude);
			bundle.putDouble("position_y", loc.latitude);
		}

		bundle.putString("cuid", SysOSAPIv2.getInstance()
				.getCuid());
		bundle.putString("bduid", SapiAccountHelper
				.getInstance().getUid());
		bundle.putString("sys_device_name", SysOSAPIv2
				.getInstance().getPhoneType());
		bundle.putString("sys_device_system", "android");
		bundle.putString("sys_device_version", SysOSAPIv2
				.getInstance().getOSVersion());
		bundle.putString("sys_product_name", "map");
		bundle.putString("sys_product_version", SysOSAPIv2
				.getInstance().getVersionName());
		// Navigation uses the application context, so the caller does not need to supply an
		// Activity.
		TaskManagerFactory.getTaskManager().navigateTo(
				BaiduMapApplication.getInstance().getApplicationContext(),
				UploadPicFragment.class.getName(), bundle);
	}
}
