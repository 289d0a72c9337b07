/*
 * Plain data holder with public int flags and totals, strings, a string array and a RecReason; no
 * logic, so each field keeps its Java default until assigned.
 */
package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ResultList implements BaseObject {

	public int premiumFlag;
	public int grouponFlag;
	public String tag;
	public String image;
	public int discountTotal;
	public String price;
	public String[] tags;
	public RecReason recReason;
	public String commentNum;
	public int grouponTotal;
	public String overallRating;
}
