package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CommentsPageInfo implements BaseObject {
	/**
	 * This is the type of CommentsListItem.info and holds the comment's own fields.
	 */
	public String content;
	public String createTime;
	public int averagePay;
	public String recomType;
}
