package com.baidu.components.radar;

public class RadarJNI {
	static{
		try{
			System.loadLibrary("com_radar");
		}catch (UnsatisfiedLinkError e){
		}
	}

	/**
	 * 经纬度加密
	 * @param longitude 经度（或X值）
	 * @param latitude 纬度（或Y值）
	 * @param coorType 0为墨卡托投影
	 * @return 若正常返回（X，Y）
	 */
	public static native double[] coorEncrypt(double longitude, double latitude, int coorType);
}
