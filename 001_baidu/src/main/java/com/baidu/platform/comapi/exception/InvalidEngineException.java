package com.baidu.platform.comapi.exception;

import com.baidu.platform.comapi.engine.SearchEngineException;

/**
 * 引擎已关闭或未创建时调用引擎
 */
public class InvalidEngineException extends SearchEngineException {
}
