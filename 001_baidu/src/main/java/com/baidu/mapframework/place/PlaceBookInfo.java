/*
 * Groups three title and content pairs for telephone, web and a third kind that also carries a
 * type.
 */
package com.baidu.mapframework.place;

public class PlaceBookInfo {
	public class Tel_Info{
		public String title;
		public String content;
	}
	public class Web_Info{
		public String title;
		public String content;
	}
	public class Com_Info{
		public String title;
		public String content;
		public String type;
	}
	
	public Tel_Info mTelInfo;
	public Web_Info mWebInfo;
	public Com_Info mComInfo;
	
}
