package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Which parts of a poi row the server asks to show (the "show" flags).
 */
public class PoiShowInfo implements BaseObject {
	public int phoneButton;
	public int icon;
	public int distance;
	public int price;
	public int address;
	public int mapButton;
	public int name;
	public int image;
	public int epChar;
	public int ecReason;
	public int overallRating;
	public int bookInfo;
}
