/*
 * Single integer score, used as UserLevelResponse.userLevel.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserScore implements BaseObject {
	public int score;
}
