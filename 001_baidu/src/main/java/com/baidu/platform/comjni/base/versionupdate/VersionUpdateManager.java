/*
 * Fronts the native version-update handle: create stores the id that every JNIVersionUpdate call
 * then uses. An inner UpdateFileHelper holds the old, new and patch paths plus a ready flag. While
 * that flag is set, setUpdateParams also records the paths, and cancel routes to
 * PatchUpdateController.startUpdate instead of the native Cancel. setEnabled switches patching on
 * the controller, and the helper's callback turns UpdateListener events into MessageProxy messages
 * tagged 2004 and 502502.
 */
package com.baidu.platform.comjni.base.versionupdate;

import android.os.Bundle;

import com.baidu.platform.comapi.update2.UpgradeInfo;
import com.baidu.platform.comjni.engine.MessageProxy;

public class VersionUpdateManager {
	/**
	 * 版本id
	 */
	private int id = 0;

	private JNIVersionUpdate jniVersionUpdate = null;

	private PatchUpdateController updateController = new PatchUpdateController();

	private UpdateFileHelper fileHelper = new UpdateFileHelper();

	public VersionUpdateManager() {
		jniVersionUpdate = new JNIVersionUpdate();
	}

	public int create() {
		id = jniVersionUpdate.Create();
		return id;
	}

	public int release() {
		return jniVersionUpdate.Release(id);
	}

	public void setUpdateParams(String oldFile, String newFile,
			String patchFile, Bundle bundle) {
		// The native side always receives the new file path and bundle; the helper copies the
		// paths only when ready is set.
		jniVersionUpdate.SetVerUpdateParam(id, newFile, bundle);
		if (isPatchReady()) {
			fileHelper.setDownloadFile(newFile);
			fileHelper.setPatchFile(patchFile);
			fileHelper.setOldFile(oldFile);
		}
	}

	public boolean checkNewVersion() {
		return jniVersionUpdate.NewVersionCheck(id);
	}

	public boolean cancel() {
		boolean bl;
		if (isPatchReady()) {
			fileHelper.startUpdate();
			bl = true;
		} else {
			bl = jniVersionUpdate.Cancel(id);
		}
		return bl;
	}

	public boolean downloadUpFile() {
		
		// GetNetWorkResponse fills this bundle and UpgradeInfo reads it; the method returns what
		// the native DownloadUpFile returns.
		Bundle inPrefs = new Bundle();
		
		getNetworkResponse(inPrefs);		
		
		UpgradeInfo updateItem = new UpgradeInfo();
		
		updateItem.readBundle(inPrefs);
		
		return jniVersionUpdate.DownloadUpFile(id);
	}

	public void setEnabled(boolean enabled) {
		updateController.setPatchEnabled(enabled);
	}

	public void getNetworkResponse(Bundle inPrefs) {
		jniVersionUpdate.GetNetWorkResponse(id, inPrefs);
	}

	public boolean isPatchReady() {
		return fileHelper.isReady();
	}

	class UpdateFileHelper {

		/**
		 * Starts false, so isPatchReady reports false until ready is set.
		 */
		private boolean ready = false;

		private String downloadFile = "";
		private String patchFile = "";
		private String oldFile = "";

		public void setOldFile(String oldFile) {
			this.oldFile = oldFile;
		}

		private void setDownloadFile(String newFile) {
			this.downloadFile = newFile;
		}

		private void setPatchFile(String patchFile) {
			this.patchFile = patchFile;
		}

		private boolean isReady() {
			return ready;
		}

		private void startUpdate() {
			updateController.startUpdate();
		}

		private PatchUpdateController.UpdateListener callback = new PatchUpdateController.UpdateListener() {
			@Override
			public void onProgress(long progress) {
				// The cast narrows the long progress value to int.
				MessageProxy.dispatchMessage(2004, 502502, (int)progress, 0);
			}

			@Override
			public void onCancel() {
				MessageProxy.dispatchMessage(2004, 502502, 255, 0);
			}

			@Override
			public void onDownloadDone() {
				MessageProxy.dispatchMessage(2004, 502502, 801, 0);
			}

			@Override
			public void onFail(int errorCode) {
				// Merge codes 100–104 all send 802; download codes 0 and 1 send 405, 2 sends 4,
				// and controller codes 3 and 4 send 256. Any other code, such as 5 from
				// notifyUpdateState, sends no message.
				if (errorCode == 100
						|| errorCode == 101
						|| errorCode == 103
						|| errorCode == 102
						|| errorCode == 104) {
					MessageProxy.dispatchMessage(2004, 502502, 802, 0);
				} else if (errorCode == 0) {
					MessageProxy.dispatchMessage(2004, 502502, 405, 0);
				} else if (errorCode == 1) {
					MessageProxy.dispatchMessage(2004, 502502, 405, 0);
				} else if (errorCode == 2) {
					MessageProxy.dispatchMessage(2004, 502502, 4, 0);
				} else if (errorCode == 3 || errorCode == 4) {
					MessageProxy.dispatchMessage(2004, 502502, 256, 0);
				}
			}
		};
	}
}
