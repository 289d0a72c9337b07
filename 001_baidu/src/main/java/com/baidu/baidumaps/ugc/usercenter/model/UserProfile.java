/*
 * Profile record of a user: head image URL, nickname, signature, gender and avatar, all kept as
 * strings.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserProfile implements BaseObject {
	public String headImageUrl;
	public String nickName;
	public String signature;
	public String gender;
	public String avatar;
}
