package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Pairs a poi's src_name with its detail_info. Either field stays null unless something assigns it.
 */
public class LocationData implements BaseObject {

	public String srcName;
	public ResultList data;
}
