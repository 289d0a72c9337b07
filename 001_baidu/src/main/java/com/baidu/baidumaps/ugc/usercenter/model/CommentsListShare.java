/*
 * Plain holder for one share of a comment: its text, image, link and creation time.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CommentsListShare implements BaseObject {
	public String content;
	public String imageUrl;
	public String shareUrl;
	public String createTime;
}
