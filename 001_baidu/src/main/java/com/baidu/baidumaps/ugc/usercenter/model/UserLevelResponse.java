/*
 * Holds the user's level as a UserScore, whose only field is score.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserLevelResponse implements BaseObject {
	public UserScore userLevel;
}
