/*
 * Exposes the native search engine through static methods, each forwarding its arguments unchanged
 * to a private native counterpart and returning that result. The int from create() is what
 * release, init and request take as addr, while the two result getters and cancelRequest take
 * other ints and no addr.
 */
package com.baidu.platform.comjni.map.searchengine;

/**
 * 
 * 
 * 功能：搜索JNI
 *
 */
public final class JNISearchEngine {

	private static native int Create();

	private static native int Release(int addr);

	private static native boolean Init(int addr, int cacheSize);

	private static native int Request(int addr, String path);

	private static native byte[] GetProtobufResult(int nResultId, int nDataPos);

	private static native String GetJsonResult(int nResultId, int nDataPos);

	private static native boolean CancelRequest(int nResultId, int nResultReq);

	public static int create() {
		return Create();
	}

	public static int release(int addr) {
		return Release(addr);
	}

	public static boolean init(int addr, int cacheSize) {
		return Init(addr, cacheSize);
	}

	/**
	 * Nothing is checked on the Java side, so any addr or path reaches native code exactly as
	 * given.
	 */
	public static int request(int addr, String path) {
		return Request(addr, path);
	}

	public static byte[] getProtobufResult(int nResultId, int nDataPos) {
		return GetProtobufResult(nResultId, nDataPos);
	}

	public static String getJsonResult(int nResultId, int nDataPos) {
		return GetJsonResult(nResultId, nDataPos);
	}

	public static boolean cancelRequest(int nResultId, int nResultReq) {
		return CancelRequest(nResultId, nResultReq);
	}
}
