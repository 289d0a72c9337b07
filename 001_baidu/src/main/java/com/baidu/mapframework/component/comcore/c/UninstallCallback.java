/*
 * Reports whether a component uninstall succeeded, or which error stopped it.
 */
package com.baidu.mapframework.component.comcore.c;

public interface UninstallCallback {

	void onSuccess();

	void onError(UninstallError error);
}
