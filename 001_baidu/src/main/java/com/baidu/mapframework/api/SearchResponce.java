/*
 * Carries one search outcome; resultType says which payload (json, entity, messageLight,
 * messageLights) or which error fields are filled.
 */
package com.baidu.mapframework.api;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;

public class SearchResponce {

	public static final int ERROR_RESULT = -1;
	public static final int ENTITY_RESULT = 1;
	public static final int PROTOBUF_RESULT = 2;

	public static final int PROTOBUF_LIST_RESULT = 3;
	public static final int JSON_RESULT = 4;
	public static final int JSON_AND_ENTITY_RESULT = 5;

	// 搜索类型
	public int searchType;

	public int requestId;

	public int resultType;

	public String errorMessage;

	public int errorCode;

	public String json;

	public Object entity;

	public MessageMicro messageLight;

	public List<MessageMicro> messageLights;
	
	/**
	 * Any resultType other than ERROR_RESULT, including 0 on a fresh instance, counts as success.
	 */
	public boolean isSuccess() {
		return resultType != ERROR_RESULT;
	}

}
