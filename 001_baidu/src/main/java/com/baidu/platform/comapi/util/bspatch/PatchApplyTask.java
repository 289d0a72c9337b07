/*
 * Runs one bspatch merge as a Runnable, guarding its inputs first. run checks that the old and
 * patch files exist, verifies the old and patch md5s, calls the native ApplyPatchClient merge,
 * then verifies the md5 of the produced file. The first failing step stops the sequence and
 * reports its code through PatchListener.onFailure. Passing all five steps reports onSuccess
 * instead. The seven values are set at construction and only read afterwards.
 */
package com.baidu.platform.comapi.util.bspatch;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.Md5Util;

import java.io.File;
import java.io.IOException;

/** 增量合并之前的超简单容错类 **/

public class PatchApplyTask implements Runnable {
	/** 增量包的路径 **/
	private String patchPath;
	/** 要更新的文件的路径 **/
	private String oldPath;
	/** 更新后生成的文件路径**/
	private String updatePath;
	private String oldMd5;
	private String updateMd5;
	private String patchMd5;
	private PatchListener listener;


	public PatchApplyTask(String oldFile, String newFile, String patchFile,
			String oldFileMd5, String newFileMd5, String patchFileMd5,
			PatchListener listener) {
		oldPath = oldFile;
		oldMd5 = oldFileMd5;
		patchMd5 = patchFileMd5;
		updatePath = newFile;
		patchPath = patchFile;
		updateMd5 = newFileMd5;
		this.listener = listener;
	}

	public void run() {
		long beginTime = System.currentTimeMillis();
		// Existence is checked first so the md5 reads only touch files that are present; the
		// output's md5 comes last because only the merge creates that file.
		if (!checkInputFiles()) {
			reportFailure(4);
		} else if (!verifyMd5(oldMd5, oldPath)) {
			reportFailure(0);
		} else if (!verifyMd5(patchMd5, patchPath)) {
			reportFailure(1);
		} else if (!applyPatch()) {
			reportFailure(3);
		} else if (!verifyMd5(updateMd5, updatePath)) {
			// patch生成的文件也需要md5验证
			reportFailure(2);
		} else {
			if (listener != null)
				listener.onSuccess();
		}
	}

	/**
	 * Reads the file's md5 through Md5Util and compares it with TextUtils.equals; an IOException
	 * while reading counts as a mismatch.
	 */
	private boolean verifyMd5(String md5, String path) {
		try {
			String realMd5 = Md5Util.getFileMd5(new File(path));
			return TextUtils.equals(md5, realMd5);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean applyPatch() {
		return 0 == ApplyPatchClient.applyPatch(oldPath, updatePath, patchPath);
	}

	private void reportFailure(int errorCode) {
		if (listener != null)
			listener.onFailure(errorCode);
	}

	private boolean checkInputFiles() {
		return fileExists(oldPath) && fileExists(patchPath);
	}

	private boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public interface PatchListener {

		void onSuccess();

		/**
		 * 
		 * @param errorCode 0：老文件md5不符，1：增量包md5不符，2：新文件md5不符，
		 *                  3：bspatch合并失败，4：输入文件不存在
		 */
		void onFailure(int errorCode);
	}
}
