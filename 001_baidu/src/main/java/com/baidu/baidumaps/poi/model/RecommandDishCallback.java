/*
 * Holds an error code and a list of RecommandHolder entries as a BaseObject; toString prints both.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class RecommandDishCallback implements BaseObject{

	public int errCode;
	public ArrayList<RecommandHolder> recommandDishList;

	@Override
	public String toString() {
		return "RecommandDishCallbackType [" +
			"errCode=" + errCode +
			", recommandDishList=" + recommandDishList +
			"]";
	}

}
