/*
 * Paging reply fields, error code and total count, extended by ThemeMapListResponse.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * 专题图列表 page对象
 */
public class PagingBase implements BaseObject{
	public int errorCode;
	public int totalNum;
}
