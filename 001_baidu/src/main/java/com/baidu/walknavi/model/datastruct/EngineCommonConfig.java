/*
 * Holds engine-wide settings as public mutable fields with no constructor, so every field stays at
 * Java's default (null, 0 or false) until a caller assigns it.
 */
package com.baidu.walknavi.model.datastruct;

public class EngineCommonConfig {

	public String 	mStrProductName;           // 产品名
	public String   mStrAppFolderName;         // 跟模块路径（android app的文件夹名）
    public int  	mGuidanceNetMode;          // 诱导网路下载
    public int  	mSearchNetMode;            // 检索网络下载
    public int  	mMapEngineNetMode;         // 引擎地图网络下载
    public int  	mOtherEngineNetMode;       // 其它引擎网络模块
    public String   mStrPath;                  // 模块存储地址
    public String   mStrMapPath;               // 地图存储地址
    public String   mRootPath;                 // 根path 
    public int      mStreetPicHeight;          // 街景图像尺寸
    public int      mStreetPicWidth;
    public int      mStreetPicQuality;         // 街景图像质量
    /**
     * Defaults to false, so a sensor counts as present unless a caller sets this.
     */
    public boolean  mNoExistSensor;            // 手机传感器是否存在
}
