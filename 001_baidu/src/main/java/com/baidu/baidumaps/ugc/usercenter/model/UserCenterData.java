/*
 * Aggregate user center reply: level, profile, comment list and status, each held as its own
 * BaseObject.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserCenterData implements BaseObject {
    public UserLevelResponse levelInfo;
    public UserProfile profile;
    public CommentsList comments;
    public ResponseStatus status;
}
