/*
 * Eagerly created singleton holding the shared recommendation list.
 */
package com.baidu.baidumaps.poi.model;

import java.util.ArrayList;

public class RecommandListManager {

	// TODO 暂不考虑多线程问题
	private static RecommandListManager instance = new RecommandListManager();

	private ArrayList<RecommandHolder> recommandList = new ArrayList<RecommandHolder>();

	public static RecommandListManager getInstance() {
		return instance;
	}

	public ArrayList<RecommandHolder> getRecommandList() {
		return recommandList;
	}

	/**
	 * A null argument leaves the current list unchanged. Otherwise the list is replaced by copies,
	 * so later changes to the caller's holders do not reach it.
	 */
	public void setRecommandList(
		ArrayList<RecommandHolder> recommandList) {
		if (recommandList == null) {
			return;
		}
		clearList();
		for (int i = 0; i < recommandList.size(); i++) {
			this.recommandList.add(recommandList.get(i).copy());
		}
	}

	public void clearList() {
		recommandList.clear();
	}

	/**
	 * Clears both flags in place and returns the live list, so callers see and change the shared
	 * entries.
	 */
	public ArrayList<RecommandHolder> resetFlagsAndGet() {
		for (int i = 0; i < recommandList.size(); i++) {
			recommandList.get(i).setChecked(false);
			recommandList.get(i).setNew(false);
		}
		return recommandList;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
