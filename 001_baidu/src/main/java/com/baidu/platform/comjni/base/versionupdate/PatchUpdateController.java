/*
 * Drives an incremental update. When a download finishes, progressCallback either verifies the
 * downloaded patch and queues a merge on PatchExecutor, or checks the full file directly. Merge
 * outcomes arrive through patchListener, which turns PatchApplyTask codes 0–4 into 100–104 on
 * UpdateListener. Final success is judged by notifyUpdateState comparing the new file's md5.
 * canPatch, driven by setPatchEnabled and the UpdateFileInfo fields, picks between the patch route
 * and the full-file route.
 */
package com.baidu.platform.comjni.base.versionupdate;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.bspatch.PatchApplyTask;
import com.baidu.platform.comapi.util.bspatch.PatchExecutor;
import com.baidu.platform.comapi.util.download.DownloadManager;
import com.baidu.platform.comapi.util.download.ProgressListener;

import java.io.File;
import java.io.IOException;

/**
 * 负责下载增量包,并组装新包
 * 业务逻辑处理类,版本升级模块与这里打交道
 */
public class PatchUpdateController {

	/** 增量包信息 **/
	private UpdateFileInfo patchFileInfo;
	private UpdateFileInfo oldFileInfo;
	private UpdateFileInfo newFileInfo;
	private UpdateListener listener;

	private PatchExecutor.PatchTaskHolder patchTask = null;

	private PatchApplyTask.PatchListener patchListener = new PatchApplyTask.PatchListener() {
		@Override
		public void onSuccess() {
			notifyUpdateState();
		}

		@Override
		public void onFailure(int errorCode) {
			switch (errorCode) {
			case 0:
				listener.onFail(100);
				break;
			case 1:
				listener.onFail(101);
				break;
			case 2:
				listener.onFail(102);
				break;
			case 3:
				listener.onFail(103);
				break;
			case 4:
				listener.onFail(104);
				break;
			// Unknown merge codes are reported like a bspatch failure, 103.
			default:
				listener.onFail(103);
				break;
			}
		}
	};

	private ProgressListener progressCallback = new ProgressListener() {
		@Override
		public void onProgress(long progress) {
			listener.onProgress(progress);
		}

		@Override
		public void onFinish() {
			// onDownloadDone fires as soon as the merge is queued; the merge result follows later
			// from a pool thread through patchListener.
			if (canPatch()) {
				if (patchFileInfo.md5Matches()) {
					patchTask = new PatchExecutor.PatchTaskHolder(oldFileInfo.filePath,
							newFileInfo.filePath, patchFileInfo.filePath,
							oldFileInfo.md5, newFileInfo.md5,
							patchFileInfo.md5, patchListener);
					patchTask.start();
					listener.onDownloadDone();
				} else {
					// Code 4 here means the downloaded patch's md5 did not match, so no merge is
					// queued.
					listener.onFail(4);
				}
			} else {
				notifyUpdateState();
			}
		}

		@Override
		public void onError(int errorCode) {
			switch (errorCode) {
			case 0:
				listener.onFail(0);
				break;
			case 1:
				listener.onFail(1);
				break;
			case 2:
				listener.onFail(2);
				break;
			// Download error codes 0–2 pass through unchanged; any other code becomes 0.
			default:
				listener.onFail(0);
				break;
			}
		}
	};

	private boolean patchEnabled = false;

	public static final class UpdateFileInfo {
		public String url;
		public String md5;
		public String filePath;

		public boolean isValid() {
			return !TextUtils.isEmpty(url) && hasPaths();
		}

		public boolean hasPaths() {
			return !TextUtils.isEmpty(filePath)
					&& !TextUtils.isEmpty(md5);
		}

		/**
		 * An IOException leaves realMd5 empty, so any non-empty expected md5 then fails.
		 */
		public boolean md5Matches() {
			String realMd5 = "";
			try {
				realMd5 = Md5Util.getFileMd5(new File(filePath));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return TextUtils.equals(realMd5, md5);
		}

		@Override
		public String toString() {
			return filePath + " " + md5;
		}
	}

	public interface UpdateListener {
		/**
		 * 进度通知
		 * 
		 * @param progress
		 */
		void onProgress(long progress);

		/**
		 * 取消通知
		 */
		void onCancel();

		/**
		 * 下载完成通知
		 */
		void onDownloadDone();

		/**
		 * 下载失败
		 * @param errorCode
		 */
		void onFail(int errorCode);
	}

	/**
	 * A matching new file is reported through onCancel. Otherwise the code is 5 if the patch route
	 * applies and 3 if it does not. Example: a full download finishes with a wrong md5 while
	 * patching is disabled, so canPatch is false and the result is onFail(3).
	 */
	private void notifyUpdateState() {
		if (newFileInfo.md5Matches()) {
			listener.onCancel();
		} else {
			if (canPatch()) {
				listener.onFail(5);
			} else {
				listener.onFail(3);
			}
		}
	}

	/**
	 * The old file's md5 is not required here; PatchApplyTask checks it before merging.
	 */
	private boolean canPatch() {
		return patchEnabled
				&& oldFileInfo != null
				&& !TextUtils.isEmpty(oldFileInfo.filePath)
				&& patchFileInfo != null && patchFileInfo.isValid();
	}

	public void setPatchEnabled(boolean enabled) {
		patchEnabled = enabled;
	}

	public void startUpdate() {
		if (newFileInfo != null) {
			// Uses the patch entry or the full-file entry according to canPatch; nothing happens
			// while newFileInfo is null.
			if (canPatch()) {
				DownloadManager.getInstance().deleteDownload(patchFileInfo.url,
						patchFileInfo.filePath);
			} else {
				DownloadManager.getInstance().deleteDownload(newFileInfo.url,
						newFileInfo.filePath);
			}
		}
	}
}
