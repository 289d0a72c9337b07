package com.baidu.platform.comapi.favorite;

/**
 * 历史记录信息数据类
 */
public class FavHistoryInfo {
	/**
	 * Plain holder passed to FavoriteHistory, where it is stored and updated by key and type.
	 */
	public int nVersion;		// 数据类版本
	public int nID;				// search ID
	public int nActionType;		// 当前数据的所处的状态
	public String strHisValue;  // 需要保存的历史记录
	public String addTimesec;   // 添加此条信息的时间
	public boolean bIsSync;     // 此条信息是否已经同步
	public String uid;     		// 此条信息的uid(收藏夹)
}
