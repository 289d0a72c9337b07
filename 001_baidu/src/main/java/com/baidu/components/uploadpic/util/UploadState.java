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

/**
 * Process-wide static state shared by the upload components.
 */
public class UploadState {
	/**
	 * Ignores every result.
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
	// 相册路径
	public static String albumPath = "";
	// 相机路径
	public static String cameraPath = "";
	// 照片存储路径
	public static String photoPath = "";
	
	// 用于上传的session
	public static String sessionId;
	
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static String city = "";
	public static String address = "";
	public static String province = "";
	public static String district = "";
	public static String uid = "";
	public static String cityCode = "";
	public static String token = "";
	
	public static int primaryId = android.R.id.primary;
	public static ArrayList<String> picUrls = new ArrayList<String>();
	public static Set<String> picIdSet = new HashSet<String>();

	/**
	 * Location fields, uid, cityCode, token, picFiles and defaultListener are kept. picInfos is
	 * cleared in place, so lists already returned by getPicInfoList become empty too. picUrls and
	 * picIdSet get new instances.
	 */
	public static void reset() {
		// 释放所有资源
		context = null;
		uploadHandler = null;
		albumPath = "";
		cameraPath = "";
		photoPath = "";
		sessionId = "";
		picUrls = new ArrayList<String>();
		picIdSet = new HashSet<String>();
		picInfos.clear();
	}

	public static List<File> picFiles = new ArrayList<File>();

	private static ArrayList<PicInfo> picInfos = new ArrayList<PicInfo>();
	
	public static ArrayList<PicInfo> getPicInfoList() {
		return picInfos;
	}
	
	/**
	 * Negative indexes are not checked here, and get throws IndexOutOfBoundsException for them.
	 */
	public static PicInfo getPicInfo(int index) {
		if (index < picInfos.size()) {
			return picInfos.get(index);
		}
		return null;
	}
	
	/**
	 * Out-of-range indexes are ignored.
	 */
	public static void removePicInfo(int index) {
		if (index >= 0 && index < picInfos.size()) {
			picInfos.remove(index);
		}
		return;
	}
}
