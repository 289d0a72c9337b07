package com.baidu.mapframework.component.comcore.impl.patch;

import com.baidu.platform.comapi.util.bspatch.ApplyPatchClient;

/**
 * bspatch实现的增量更新操作类
 */
public class PatchApplier {

	/**
	 * 使用bspatch合并差分包,生成升级文件
	 * 
	 * @param oldFilePath 旧文件路径
	 * @param updateFilePath 新生成的文件路径
	 * @param patchFilePath 差分包文件路径
	 * @return bspatch返回的状态码，0表示成功
	 */
	public static int applyPatch(String oldFilePath, String updateFilePath, String patchFilePath) {
		return ApplyPatchClient.applyPatch(oldFilePath, updateFilePath, patchFilePath);
	}
}
