package com.baidu.platform.comapi.util.bspatch;

/**
 * 将bspatch增量包与老文件做合并
 */
public class ApplyPatchClient {
	static {
		/** bspatch（C）*/
		System.loadLibrary("bspatch");
	}
	
	/**
	 * @param oldfile 老文件
	 * @param newfile 合并后的生成的文件
	 * @param patchfile	增量包，bspatch的文件
	 * @return 0表示合并成功
	 */
	public native static int applyPatch(String oldfile, String newfile,
			String patchfile);
	
}
