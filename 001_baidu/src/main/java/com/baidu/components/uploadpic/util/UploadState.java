/*
 * Process-wide static state for one upload session. It holds the Android context, the upload
 * helper, shop, user and device fields, the position, and lists of picture URLs, ids, files and
 * PicInfo entries. Other classes read these fields directly; for example,
 * AppUtil.isNetworkAvailable needs context. None of it is synchronized.
 */
package com.baidu.components.uploadpic.util;

import android.content.Context;

import com.baidu.components.uploadpic.api.UploadListener;
import com.baidu.components.uploadpic.api.UploadStatus;
import com.baidu.components.uploadpic.model.BaseResult;
import com.baidu.components.uploadpic.model.PicInfo;
import com.baidu.uploader.UploadHelper;
import com.baidu.net.HttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadState {
	/**
	 * No-op listener for callers that do not need upload results.
	 */
	public static UploadListener defaultListener = new UploadListener() {
		@Override
		public void onResult(BaseResult baseModel, UploadStatus status, HttpTask adapter) {
		}
	};

	public static Context context;
	/**
	 * 存储上传对象，便于其他组件访问
	 */
	public static UploadHelper uploadHandler;
	public static String shopId = "";
	public static String placeType = "";
	public static String bduss = "";
	
	// 用于上传的session
	public static String sessionId;
	
	public static double positionX = 0.0;
	public static double positionY = 0.0;
	public static String cuid = "";
	public static String bduid = "";
	public static String sysDeviceName = "";
	public static String sysDeviceSystem = "";
	public static String sysDeviceVersion = "";
	public static String sysProductName = "";
	public static String sysProductVersion = "";
	
	/**
	 * Holds the platform id android.R.id.primary.
	 */
	public static int primaryId = android.R.id.primary;
	public static ArrayList<String> picUrls = new ArrayList<String>();
	/**
	 * Picture ids as a set, so a duplicate id is stored once.
	 */
	public static Set<String> picIdSet = new HashSet<String>();

	/**
	 * The position, cuid, bduid and sys* fields, picFiles and defaultListener are kept. picInfos is
	 * cleared in place, so lists already returned by getPicInfoList become empty too. picUrls and
	 * picIdSet get new instances.
	 */
	public static void reset() {
		// 释放所有资源
		context = null;
		uploadHandler = null;
		shopId = "";
		placeType = "";
		bduss = "";
		sessionId = "";
		picUrls = new ArrayList<String>();
		picIdSet = new HashSet<String>();
		picInfos.clear();
	}

	public static List<File> picFiles = new ArrayList<File>();

	private static ArrayList<PicInfo> picInfos = new ArrayList<PicInfo>();
	
	/**
	 * Returns the live list, so callers' changes alter the shared state directly.
	 */
	public static ArrayList<PicInfo> getPicInfoList() {
		return picInfos;
	}
	
	/**
	 * Returns null for an index past the end. A negative index reaches ArrayList.get and throws
	 * IndexOutOfBoundsException.
	 */
	public static PicInfo getPicInfo(int index) {
		if (index < picInfos.size()) {
			return picInfos.get(index);
		}
		return null;
	}
	
	public static void removePicInfo(int index) {
		// Out-of-range indexes, negative ones included, are ignored without error.
		if (index >= 0 && index < picInfos.size()) {
			picInfos.remove(index);
		}
		return;
	}
}
