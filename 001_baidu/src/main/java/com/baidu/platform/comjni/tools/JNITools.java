/*
 * Declares static native helpers, documented as coordinate conversions, URL encoding and
 * geometry-string transforms, with no Java logic of their own. Several take a plain Object named
 * bundle rather than a typed Bundle, and two of those return void, so a caller gets no return
 * value from them.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;

/**
 * 
 * 
 * 功能 ： 公用接口JNI
 *
 */
public class JNITools {

	/**
	 * 经纬度坐标转换成墨卡托坐标
	 */
	public static native Bundle LL2MC(double lng, double lat);

	/**
	 * 墨卡托坐标转换成经纬度坐标
	 */
	public static native Bundle MC2LL(int x, int y);

	/**
	 * 网络地址编码
	 */
	public static native String UrlEncode(String strIn);

	/**
	 * 判断是否打开地址搜索
	 */
	public static native boolean IsAddressSearchOpen();

	/**
	 * 百度坐标转成GCJ坐标
	 */
	public static native Bundle BD2GCJ(double x, double y);

	/**
	 * WGS坐标转成GCJ坐标
	 */
	public static native Bundle WGS2GCJ(double wgsx, double wgsy);

	/**
	 * Takes two doubles and returns only a boolean, unlike the converters above that return a
	 * Bundle or a String.
	 */
	public static native boolean BDEncrypt(double x, double y);

	/**
	 * 获取两点之间距离
	 */
	public static native void GetDistanceByMC(Object bundle);

	/**
	 * 输入经纬度转换其他坐标系
	 */
	public static native String CoordinateConvert(double x, double y);

	/**
	 * 将地理字符串转换成复杂点
	 */
	public static native boolean TransGeoStr2ComplexPt(Object bundle);

	/**
	 * 将地理字符串转换成点
	 */
	public static native boolean TransGeoStr2Pt(Object bundle);

	/**
	 * 将节点字符串转换成点
	 */
	public static native void TransNodeStr2Pt(Object bundle);

	/**
	 * 将点转换成地理字符串
	 */
	public static native boolean TransPt2GeoStr(Object bundle);

	/**
	 * 获取线、面的外接矩形
	 */
	public static native boolean TransGeoStr2ComplexPtBound(Object bundle);

}
