package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CommentsPageInfo implements BaseObject {
	/**
	 * This is the type of CommentsListItem.author and holds the author's profile fields.
	 */
	public String content;
	public String createTime;
	public int averagePay;
	public String recomType;
}
