/*
 * Parses the treasure-list reply, whose "result" array holds treasure objects, into a list sorted
 * newest first by creation time. Entries that are not objects or that fail Treasure.parse are
 * skipped. A missing result array makes parse return false.
 */
package com.baidu.baidumaps.game.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.baidu.baidumaps.game.api.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 挖宝列表响应类，包含多个Treasure
 */
public class TreasureList extends ResponseParser implements Serializable {

	private List<Treasure> treasures;
	
	public TreasureList() {
		treasures = new ArrayList<Treasure>();
	}

	/**
	 * Orders by createTime, largest first: times 100, 300, 200 sort to 300, 200, 100. Equal times
	 * compare as 0 and keep their order.
	 */
	static Comparator<Treasure> comparator = new Comparator<Treasure>() {
		public int compare(Treasure c1, Treasure c2) {
            return compareTreasures(c1, c2);
		}

        private int compareTreasures(Treasure c1, Treasure c2) {
            long time1 = c1.getCreateTime();
            long time2 = c2.getCreateTime();
            return (time1 > time2) ? -1 : ((time1 == time2) ? 0 : 1);
        }
    };

	public List<Treasure> getTreasures() {
		return treasures;
	}

	@Override
	public boolean parse(JSONObject jsonObj) {
		boolean isOk = false;
		JSONArray data;
		try {
			data = jsonObj.optJSONArray("result");
			int size = data.length();
			for (int i = 0; i < size ; i++) {
				try {
					Treasure treasureInfo = new Treasure();
					JSONObject json = data.getJSONObject(i);
					if (treasureInfo.parse(json)) {
						treasures.add(treasureInfo);
					}
				} catch (Exception e) {
				}
			}
			// parse appends to the existing list, so a second call adds to the first call's
			// entries before sorting.
			if (treasures.size() > 1) {
				sortByTime();
			}
			isOk = true;
		} catch (Exception e) {
		}
		return isOk;
	}

	private void sortByTime() {
		Collections.sort(treasures, comparator);
	}

	@Override
	public String toString() {
		return "TreasureListInfo [mTreasureInfos=" + treasures + "]";
	}
}
