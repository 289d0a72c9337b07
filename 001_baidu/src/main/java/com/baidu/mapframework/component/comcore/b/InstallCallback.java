/*
 * Callback through which an install run reports status, the extraction directory and MD5 values,
 * and performs the install step.
 */
package com.baidu.mapframework.component.comcore.b;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComStatus;

public interface InstallCallback {

	void onStatus(ComStatus status);

	void onPath(String extractDir);

	void onMd5(String zipMd5, String fileMd5);

	void install() throws ComException;
}
