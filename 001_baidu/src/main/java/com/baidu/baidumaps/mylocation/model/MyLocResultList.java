package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * One result list: its title and the pois by category.
 */
public class MyLocResultList implements BaseObject {
	public int numberOfPoi;
	public String title;
	public String description;
	public CategoryMap pois;
}
