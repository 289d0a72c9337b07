package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CommentsAuthor implements BaseObject {
	/**
	 * This is the type of CommentsListItem.author; it holds the commented place's name and address.
	 */
	public String name;
	public String address;
}
