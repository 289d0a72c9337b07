/*
 * Kinds of failure reported to an InstallListener while installing a component package.
 */
package com.baidu.mapframework.component.comcore.b;

public enum InstallError {

	/**
	 * 校验com包时发生错误
	 */
	CHECK_ERROR,

	/**
	 * 解压缩com包时发生错误
	 */
	UNZIP_ERROR,

	/**
	 * com包状态错误
	 */
	STATUS_ERROR
}
