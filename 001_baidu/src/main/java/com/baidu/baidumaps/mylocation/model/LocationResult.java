package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * The result part of a my-location response; resultList stays null when "list" is absent.
 */
public class LocationResult implements BaseObject {
	public int totalNum;
	public MyLocResultList resultList;
}
