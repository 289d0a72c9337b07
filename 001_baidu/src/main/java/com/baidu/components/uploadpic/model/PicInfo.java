/*
 * Plain holder for one picture's type name, type code, file name and dish price. UploadState keeps
 * these in its picInfos list.
 */
package com.baidu.components.uploadpic.model;

public class PicInfo {
	
	public PicInfo() {
		
	}
	
	public PicInfo(String type, int typecode, String picname, int dishprice) {
		this.typeName = type;
		this.typeCode = typecode;
		this.picName = picname;
		this.dishPrice = dishprice;
	}
	
	String typeName;
	int typeCode;
	String picName;
	/**
	 * Stays -1 with the no-argument constructor unless setDishPrice is called. The four-argument
	 * constructor overwrites it.
	 */
	int dishPrice = -1;
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	public int getDishPrice() {
		return dishPrice;
	}
	public void setDishPrice(int dishPrice) {
		this.dishPrice = dishPrice;
	}
}
