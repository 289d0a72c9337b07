package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Plain field holder. Each field keeps its Java default (0 or null) until a parser assigns it.
 */
public class ResultList implements BaseObject {

	public int totalNum;
	public int pageNum;
	public String name;
	public String address;
	public int distance;
	public String uid;
	public String[] tags;
	public RecReason poi;
	public String category;
	public int type;
	public String url;
}
