/*
 * Process-wide singleton that collects friend beans. appendFriends grows the array page by page,
 * setFriends replaces or clears it, and getFriends hands out a copy. The total count is stored on
 * its own and is never derived from the array's length.
 */
package com.baidu.baidumaps.share.social.sina;

public class BilateralFriendCache {

	private static BilateralFriendCache INSTANCE = new BilateralFriendCache();

	public static BilateralFriendCache getInstance() {
		return INSTANCE;
	}

	private BilateralFriendBean[] friends = null;
	private int totalNum = 0;
	private BilateralFriendBean selectedFriend = null;

	private BilateralFriendCache() {
	}

	/**
	 * Builds a new array with the cached entries first and the new ones after, keeping duplicates;
	 * for example, 3 cached plus 2 appended gives 5. Null input changes nothing, and a null cache
	 * counts as empty.
	 */
	public synchronized void appendFriends(BilateralFriendBean[] bilateralFriendBeans) {
		if (bilateralFriendBeans != null) {
			if (friends == null)
				friends = new BilateralFriendBean[0];
			BilateralFriendBean[] merged = new BilateralFriendBean[friends.length
					+ bilateralFriendBeans.length];
			int i = 0, j;
			for (j = 0; j < friends.length; j++) {
				merged[i] = friends[j];
				i++;
			}
			for (j = 0; j < bilateralFriendBeans.length; j++) {
				merged[i] = bilateralFriendBeans[j];
				i++;
			}
			friends = merged;
		}

	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int mBilateralFriendTotalNum) {
		this.totalNum = mBilateralFriendTotalNum;
	}

	/**
	 * Null when no friends have been set or appended. The array is copied, but the beans inside
	 * are shared.
	 */
	public BilateralFriendBean[] getFriends() {
		return friends == null ? null : friends.clone();
	}

	public void setFriends(BilateralFriendBean[] mBilateralFriendBeans) {
		if (mBilateralFriendBeans == null) {
			this.friends = null;
		} else {
			this.friends = mBilateralFriendBeans.clone();
		}
	}

}
