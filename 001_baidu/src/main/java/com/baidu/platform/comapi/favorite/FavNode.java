package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 点信息
 */
public class FavNode {
	public Point pt;			// 当前点坐标
	public String name;			// 当前点name（地址）
	/**
	 * Every FavSyncRoute builder sets this to 1.
	 */
	public int type;				// 点类型
	public String uId;          // 点的uid
	public int cityId;	// poi所在城市的id
}
