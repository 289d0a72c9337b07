package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CommentsAuthor implements BaseObject {
	/**
	 * This is the type of CommentsListItem.info, not of author; it holds only an id and a name.
	 */
	public String name;
	public String address;
}
