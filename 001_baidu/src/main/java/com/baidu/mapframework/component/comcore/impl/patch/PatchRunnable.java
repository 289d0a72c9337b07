/*
 * Applies a binary patch to an old file to produce an updated file, reporting each stage to an
 * optional UpdateListener. run first checks that the old and patch files exist and that the patch
 * matches its expected MD5. It then creates the output's parent directory, applies the patch, and
 * verifies the produced file against the expected update MD5. Every failure reports one status and
 * stops.
 */
package com.baidu.mapframework.component.comcore.impl.patch;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.update.Md5Utils;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;

/**
 * 增量升级执行类
 */
public class PatchRunnable implements Runnable {

	/**
	 * PatchApplier returns 0 on success, so only a result equal to this counts as a successful
	 * patch.
	 */
	private final static int INITIAL_STATE = 0;

	private String oldPath;
	private String updatePath;
	private String patchPath;
	private String patchMd5;
	private String updateMd5;

	private UpdateListener listener;

	public PatchRunnable(String oldPath, String updatePath, String patchPath,
			String oldMd5, String updateMd5, String patchMd5, UpdateListener listener) {
		this.oldPath = oldPath;
		this.updatePath = updatePath;
		this.patchPath = patchPath;
		this.patchMd5 = patchMd5;
		this.updateMd5 = updateMd5;
		this.listener = listener;

		// Sent during construction, so only a listener passed to the constructor receives it.
		notifyStatus(UpdateListener.UpdateStatus.WAIT_PATCH_APPLY);
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();

		notifyStatus(UpdateListener.UpdateStatus.PATCH_APPLYING);

		// checkInputs has already reported FILE_NOT_FOUND or MD5_NOT_MATCH, so run stops without
		// sending another status.
		if (!checkInputs()) {
			return;
		}
		ComFileUtils.ensureParentDir(updatePath);
		if (!runPatch()) {
			notifyStatus(UpdateListener.UpdateStatus.APPLY_FAILED);
			return;
		}
		// A mismatch in the produced file reports MD5_NOT_MATCH, the same status used for a bad
		// patch input.
		if (!isMd5Match()) {
			notifyStatus(UpdateListener.UpdateStatus.MD5_NOT_MATCH);
			return;
		}
		notifyStatus(UpdateListener.UpdateStatus.UPDATE_SUCCESS);
	}

	private boolean runPatch() {
		int status = PatchApplier.applyPatch(oldPath, updatePath, patchPath);
		return status == INITIAL_STATE;
	}

	private boolean checkInputs() {
		if (!filesExist()) {
			notifyStatus(UpdateListener.UpdateStatus.FILE_NOT_FOUND);
			return false;
		}
		if (!md5Matches()) {
			notifyStatus(UpdateListener.UpdateStatus.MD5_NOT_MATCH);
			return false;
		}
		return true;
	}
	
	private boolean isMd5Match() {
		return ComMd5Util.verifyMd5(updatePath, updateMd5);
	}
	
	private void notifyStatus(UpdateListener.UpdateStatus status) {
		if (listener != null) {
			listener.onStatus(status);
		}
	}

	private boolean filesExist() {
		return ComFileUtils.fileExists(oldPath)
				&& ComFileUtils.fileExists(patchPath);
	}

	/**
	 * Need not match the old md5.
	 */
	private boolean md5Matches() {
		// Only the patch file is hashed; the old file's MD5 is never compared.
		return md5MatchesFile(patchPath, patchMd5);
	}

	private boolean md5MatchesFile(String path, String md5Hex) {
		// A null or empty expected value skips hashing and passes, so an unset patchMd5 accepts
		// any patch file.
		if (isMd5Empty(md5Hex)) {
			return true;
		}
		String sourceMd5Hex = Md5Utils.md5HexOfPath(path);
		// Compared ignoring case, so hex digests "ABCD" and "abcd" match.
		return md5Hex.equalsIgnoreCase(sourceMd5Hex);
	}
	
	private boolean isMd5Empty(String md5) {
		return TextUtils.isEmpty(md5);
	}

	public UpdateListener getListener() {
		return listener;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public void setPatchMd5(String md5) {
		patchMd5 = md5;
	}

	public void setUpdateMd5(String md5) {
		updateMd5 = md5;
	}
	
	public String getOldPath() {
		return oldPath;
	}
	
	public String getUpdatePath() {
		return updatePath;
	}
	
	public String getPatchPath() {
		return patchPath;
	}
	
	public String getPatchMd5() {
		return patchMd5;
	}
	
	public String getUpdateMd5() {
		return updateMd5;
	}
}
