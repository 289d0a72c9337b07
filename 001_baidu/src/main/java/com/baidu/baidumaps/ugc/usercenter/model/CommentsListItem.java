/*
 * One comment entry: info and author are public fields, while shares grow through addShare and
 * getShares returns the backing list itself, so callers' changes show here.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class CommentsListItem implements BaseObject {
	private ArrayList<CommentsListShare> shares = new ArrayList<CommentsListShare>();
	public CommentsPageInfo info;
	public CommentsAuthor author;
	
	public void addShare(CommentsListShare usercenterCommentsListSharesType) {
		shares.add(usercenterCommentsListSharesType);
	}
	
	public ArrayList<CommentsListShare> getShares() {
		return shares;
	}
}
