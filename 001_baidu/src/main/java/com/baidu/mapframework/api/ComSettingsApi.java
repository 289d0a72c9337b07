package com.baidu.mapframework.api;

import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

/**
 * Settings, location and account access for components. getUid, getBDUSS and getLoginName are
 * documented to give "" on error instead of failing. The login methods answer through the handler
 * passed in. In ComSettingsApiImp, getLocationCityId and getLastLocationCityCode return the same
 * GlobalConfig value.
 */
public interface ComSettingsApi {
	
	/**
	 * 获取常用地址
	 * @param type
	 * @return
	 */
	public String getCommonAddress(String type);
	
	/**
	 * 获取当前定位信息
	 * @return
	 */
	public LocationManager.LocData getCurrentLocation(LocationChangeListener.CoordType coordType);
	
	/**
	 * 获取当前定位城市id
	 * @return
	 */
	public int getLocationCityId();
	
	/**
	 * 添加快捷图标
	 * @param category
	 * @param name
	 * @param id
	 */
	void addShortcut(String category, String name, int id);
	
	/**
	 * 是否允许tel协议打开系统拨号盘
	 * @return
	 */
	public boolean isTelCallEnabled();
	
	/**
	 * 获取无wifi状态下button 在poi详情页显示POI图片model设置
	 */
	public int getPoiShowImageWithoutWifi();
	
	/**
	 * 设置无wifi状态下button 在poi详情页显示POI图片model设置
	 */
	public void setPoiShowImageWithoutWifi(int selection);
	
	/**
	 * 获取上次定位城市编码
	 */
	public int getLastLocationCityCode();
	
	/**
	 * 获取动画开关
	 */
	public boolean isAnimationEnabled();
		
	/**
	 * @return 获取定位城市与bduss信息
	 */
	public String getLocationCityAndBdussInfo();
	
	/**
	 * 获取当前定位城市名称
	 * @return
	 */
	public String getLocationCityName();
	
	/**
	 * 获取设备信息URL参数
	 */
	String getPhoneInfoUrl();
	
	/**
	 * 是否支持街景
	 */
	boolean isStreetScapeEnabled();
	
	/**
	 * 登录百度账号
	 * @param handler
	 */
	public void goToLogin(ComResponseHandler<Object> handler);
	
	/**
	 * 获取国内uid，出错时返回""
	 */
	public String getUid();
	
	/**
	 * 获取国内bduss，出错时返回""
	 * @return
	 */
	public String getBDUSS();
	
	/**
	 * 获取国内登录用户名，出错时返回""
	 * @return
	 */
	public String getLoginName();
	
	/**
	 * 登录短信模式
	 * @param handler
	 */
	public void goToSmsLogin(ComResponseHandler<Object> handler);
	
	/**
	 * 是否登录
	 * @return
	 */
	public boolean isLogin();
	/**
	 * 是否开启3D手势
	 */
	public boolean is3DGestureEnable();
}
