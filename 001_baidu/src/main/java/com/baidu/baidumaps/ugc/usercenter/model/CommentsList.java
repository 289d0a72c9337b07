/*
 * Accumulates CommentsListItem entries in one list; merge appends another list's items after this
 * one's, keeping duplicates, and getItems returns that same live list rather than a copy.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class CommentsList implements BaseObject {
    private ArrayList<CommentsListItem> comments = new ArrayList<CommentsListItem>();

    public void addItem(CommentsListItem usercenterCommentsListType) {
        comments.add(usercenterCommentsListType);
    }

    public ArrayList<CommentsListItem> getItems() {
        return comments;
    }

    public void merge(CommentsList usercenterCommentsType) {
        comments.addAll(usercenterCommentsType.getItems());
    }
}
