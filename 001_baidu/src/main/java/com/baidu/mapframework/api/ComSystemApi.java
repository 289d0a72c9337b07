package com.baidu.mapframework.api;

import android.content.Context;

/**
 * Device, system and network queries for components. This isTelCallEnabled takes a Context, while
 * ComSettingsApi declares one without. Disk and memory sizes are returned as long. createDirectory
 * reports its outcome as a boolean.
 */
public interface ComSystemApi {
	
	/**
	 * 获取屏幕宽度
	 * @return
	 */
	public int getScreenWidth();
	
	/**
	 * 获取屏幕高度
	 * @return
	 */
	public int getScreenHeight();

	/**
	 * 获取os版本号
	 * @return
	 */
	String getOsVersion();
	
	/**
	 * 获取os名称
	 * @return
	 */
	String getOsName();
	
	/**
	 * 获取应用版本号
	 * @return
	 */
	String getAppVersion();
	
	/**
	 * 获取设备名称
	 * @return
	 */
	public String getDeviceName();
	
	/**
	 * 获取mac地址
	 * @return
	 */
	public String getMacAddress();
	
	/**
	 * 获取屏幕水平dpi
	 * @return
	 */
	public int getScreenXDpi();
	
	/**
	 * 获取屏幕垂直dpi
	 * @return
	 */
	public int getScreenYDpi();
	
	/**
	 * 获取 oem
	 * @return
	 */
	public String getOem();

	/**
	 * 获取channel id
	 * @return
	 */
	public String getChannel();

	/**
	 * 获取resid参数
	 * @return
	 */
	public String getResId();
	
	/**
	 * 获取屏幕密度
	 * @return
	 */
	public float getScreenDensity();
	
	/**
	 * 获得应用路径
	 * @return
	 */
	public String getAppFilePath();
	
	/**
	 * 获取网络类型
	 * @return
	 */
	public int getNetworkType();
	
	/**
	 * 创建路径
	 * @param path
	 * @return
	 */
	public boolean createDirectory(String path);
	
	/**
	 * 获得cuid
	 * @return
	 */
	public String getCuid();
	
	/**
	 * 判断网络是否可用
	 * @return
	 */
	public boolean isNetworkAvailable();
	
	/**
	 * 返回总磁盘存储空间
	 * @return
	 */
	public long getTotalDiskSpace();
	
	/**
	 * 返回可用磁盘存储空间
	 * @return
	 */
	public long getAvailableDiskSpace();
	
	/**
	 * 判断当前wifi连接状态
	 * @return
	 */
	public boolean isWifiConnected();
	
	/**
	 * 获取可用内存
	 * @return
	 */
	public long getavailableMemory();
	
	/**
	 * component平台版本
	 * @return
	 */
	public String getComPlatformVersion();
	
	/**
	 * 执行拨号操作
	 * @param telephone
	 */
	public void dial(String telephone);
	
	/**
	 * 是否允许tel协议打开系统拨号盘
	 * @param ctx
	 * @return
	 */
	public boolean isTelCallEnabled(Context ctx);
	
	/**
	 * 获取Application Context
	 * @return
	 */
	public Context getApplicationContext();

	/**
	 * 获取wifi开关状态
	 * @return
	 */
	boolean isWifiState();
}
