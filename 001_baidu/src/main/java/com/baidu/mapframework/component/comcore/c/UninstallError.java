/*
 * Uninstall failures: component launching or running (STATUS_ERROR), or file removal failed
 * (DELETE_ERROR).
 */
package com.baidu.mapframework.component.comcore.c;

public enum UninstallError {
	STATUS_ERROR,
	DELETE_ERROR
}
