/*
 * Receives install progress: status changes, the extraction directory, the computed and expected
 * MD5, and errors.
 */
package com.baidu.mapframework.component.comcore.b;

import com.baidu.mapframework.component.comcore.manager.ComStatus;

public interface InstallListener {

	void onStatus(ComStatus status);

	void onError(InstallError error);

	void onPath(String extractDir);

	void onMd5(String zipMd5, String fileMd5);

}
