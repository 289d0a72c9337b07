/*
 * Declares native coordinate entry points. The conversions take coordinate values and return their
 * output in a Bundle: longitude/latitude to MC, MC back to longitude/latitude, and a change of
 * coordinate system chosen by a type argument. The string-to-point methods take an untyped Object.
 */
package com.baidu.nplatform.comjni.tools;

import android.os.Bundle;

public class JNITools {
	public static native void GetDistanceByMC(Object object);
	
	public static native boolean TransGeoStr2Pt(Object object);
	
	public static native boolean TransGeoStr2ComplexPt(Object object);
	
	public static native void TransNodeStr2Pt(Object object);
	
	// 坐标类型转换 input:lx,ly output:x:MCx, y:MCy
	public static native Bundle LL2MC(double lx,double ly);
	
	// output lx,ly
	public native static Bundle MC2LL(int mx, int my);
	public native static Bundle CoordSysChangeByType(
			int type,
			double lx,
			double ly);

	//WGS坐标转国测局
	public native static Bundle WGS2GCJ(double lx,double ly);

	//百度转国测局
	public native static Bundle BD2GCJ(double lx,double ly);
}
