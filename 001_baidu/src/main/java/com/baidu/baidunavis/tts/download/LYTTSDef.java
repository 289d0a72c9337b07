/*
 * Constants shared by the TTS download screen and the downloader: the service package and APK
 * names, the intent extra key, the screen status codes, the handler message codes, the download
 * URL with its expected byte size and MD5, and preference keys for the last MD5 check.
 */
package com.baidu.baidunavis.tts.download;

/**
 * 离药TTS语音包定义值
 * 
 */
public class LYTTSDef {

	public static final String TTS_SERVICE_PACKAGE_NAME = "com.baidu.navonline.ttsservice";

	public static final String TTS_SERVICE_APK_NAME = "ttsservice2.apk";

	/**
	 * Boolean intent extra that the download screen reads in onCreate, defaulting to false when
	 * absent, and passes to every status lookup it makes.
	 */
	public static final String BUNDLE_KEY_IS_RUNNING_NAVI = "isRunningNavi";

	// 语音包下载界面的状态
	/** 点击下载 */
	public static final int TYPE_CLICK_TO_DOWNLOAD = 0;
	/** 下载停止 */
	public static final int TYPE_DOWNLOAD_STOP = 1;
	/** 下载中 */
	public static final int TYPE_DOWNLOADING = 2;
	/** 下载完成 */
	public static final int TYPE_DOWNLOADED = 3;
	/** 下载成功 */
	public static final int TYPE_DOWNLOADED_SUCCESS = 4;
	/** 下载失败 */
	public static final int TYPE_DOWNLOADED_FAIL = 5;
	/** 下次生效 */
	public static final int TYPE_EFFECTIVE_NEXTTIME = 6;
	/** 点击使用 */
	public static final int TYPE_CLICK_TO_USE = 7;
	/** 离药在使用 */
	public static final int TYPE_USING_LYTTS = 8;
	/** 恢复使用EJTTS离线包朗读 */
	public static final int TYPE_BACK_TO_EJTTS = 9;
	
	/** 未知状态 */
	public static final int TYPE_UNKNOWN = -1;

	// 下载更新
	public static final int MSG_UPDATE = 1;

	// 下载错误
	public static final int MSG_ERROR = 2;

	// 改变状态
	public static final int MSG_CHANGE_STATUS = 3;

	// 下载url
	public static final String TTS_SERVICE_APK_URL = "http://cdn.example/navi/TTSService2.apk";
	
	// 离药TTS语音包大小
	public static final long TTS_SERVICE_APK_SIZE =5095261;

	// 离药TTS语音包MD5值
	public static final String TTS_SERVICE_APK_MD5 = "0A9185BDAAB11E442C53B23A88ED15B1";

	/**
	 * Name of the preferences file that holds the two keys below.
	 */
	public static final String SP_FILE_NAME = "new_tts";

	/** 上次验证的md5 */
	public static final String SP_KEY_MD5 = "md5";

	/** 上次验证的md5时文件的修改时间 */
	public static final String SP_KEY_LAST_MODIFY = "last_modify";
	
	public static final String TTS_VERSION_CODE = "2";

}
