/*
 * Edits one share-location activity through ShareLocationMgr. setActivityId loads the activity
 * once into activityInfo, addItem queues only the fields that differ from that snapshot, and
 * modifyActivity re-reads the activity and sends every queued change in one request. The other
 * methods read partners, leave the activity or remove it, each passing the stored id in a Bundle
 * and, for reads, parsing the JSON the manager leaves under "ret". addItem and modifyActivity rely
 * on setActivityId having run first.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.baidu.baidumaps.sharelocation.object.Partner;
import com.baidu.baidumaps.sharelocation.object.parser.ActivityParser;
import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;

public class ShareActivityController {

	private BasicInfo activityInfo;

	private String activityId;

	/**
	 * Queued changes keyed by field name; participant entries get numbered keys so several can
	 * coexist.
	 */
	private HashMap<String, Object> pendingItems = new HashMap<String, Object>();

	private int participantCount = 0;

	private ShareLocationMgr shareApi = ShareLocationMgr.getInstance();



	public void setActivityId(String aid) {
		if (TextUtils.isEmpty(aid)) {
			throw new IllegalArgumentException("aid is empty!");
		}
		this.activityId = aid;
		// addItem compares against this snapshot, so it needs this fetch to have returned a
		// non-null result.
		activityInfo = fetchActivity();
	}

	public BasicInfo fetchActivity() {
		Bundle params = new Bundle();
		params.putString("aid", activityId);
		boolean success = shareApi.getActivity(params);
		if (success) {
			try {
				JSONObject object = new JSONObject(params.getString("ret"));
				ActivityParser aParser = new ActivityParser();
				return aParser.parseActivity(object);
			} catch (Exception e) {
			}
		}
		// Null covers both a failed call and JSON the parser rejects.
		return null;
	}

	public boolean exitActivity() {
		Bundle param = new Bundle();
		param.putString("aid", activityId);
		param.putString("op", "out");
		return shareApi.respondActivity(param);
	}

	public boolean checkActivity() {
		Bundle param = new Bundle();
		param.putString("aid", activityId);
		return shareApi.removeActivity(param);
	}

	public ArrayList<Partner> fetchPartners() {
		Bundle param = new Bundle();
		param.putString("aid", activityId);
		boolean success = shareApi.getActivityPartners(param);
		try {
			if (success) {
				String jsonString = param.getString("ret");
				if (TextUtils.isEmpty(jsonString)) {
					// An empty reply means no partners and yields an empty list, while a failed
					// call or unparseable JSON yields null.
					return new ArrayList<Partner>();
				} else {
					JSONObject object = new JSONObject(jsonString);
					return new ArrayList<Partner>(Arrays.asList(Partner
							.parsePartners(object)));
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public void addItem(String key, Object value) {
		if (key == null || value == null) {
			return;
		}
		if ("theme".equals(key)) {
			if (value.equals(activityInfo.theme)) {
				return;
			}
		} else if ("destloc".equals(key)) {
			if (value.equals(activityInfo.destLoc)) {
				return;
			}
		} else if ("destdesc".equals(key)) {
			if (value.equals(activityInfo.destDesc)) {
				return;
			}
		} else if ("duration".equals(key)) {
			// Current length in seconds, taken as two hours when start and end match. A Long value
			// is a millisecond offset from now: with tsStart 1,700,000,000 and tsEnd 1,700,003,600
			// the duration is 3600, and an offset that puts (now + value) / 1000 at 1,700,003,600
			// counts as unchanged and is dropped.
			int duration = activityInfo.tsEnd - activityInfo.tsStart;
			if (duration == 0) {
				duration = 2 * 60 * 60;
			}
			if (value instanceof Long) {
				long end = (System.currentTimeMillis() + (Long) value) / 1000;
				if ((int) (end - activityInfo.tsStart) == duration) {
					return;
				}
			} else if (value.equals(duration)) {
				return;
			}
		} else if ("participants".equals(key)) {
			// Appends a running counter, giving participants0, participants1 and so on.
			key += participantCount++;
		}
		pendingItems.put(key, value);
	}

	public boolean modifyActivity() {
		// Re-fetches, so aid, readflag and tsStart come from the activity's current state rather
		// than the snapshot taken in setActivityId.
		BasicInfo aInfo = fetchActivity();
		if (aInfo == null) {
			return false;
		}
		Bundle param = new Bundle();
		param.putString("aid", aInfo.aid);
		param.putInt("readflag", aInfo.readFlag);
		ArrayList<Bundle> pList = new ArrayList<Bundle>();
		for (Map.Entry<String, Object> items : pendingItems.entrySet()) {
			String key = items.getKey();
			if (key != null && key.startsWith("participants")) {
				Partner p = (Partner) items.getValue();
				Bundle pBundle = new Bundle();
				String id = p.getUserId();
				if (!TextUtils.isEmpty(id)) {
					pBundle.putString("id", id);
				}
				String nick = p.getNick();
				if (!TextUtils.isEmpty(nick)) {
					pBundle.putString("name", nick);
				}
				String phone = p.getPhone();
				if (!TextUtils.isEmpty(phone)) {
					pBundle.putString("phone", phone);
				}
				// A partner with no id, nick or phone is left out of the request.
				if (!pBundle.isEmpty()) {
					pList.add(pBundle);
				}
			} else if ("theme".equals(key) || "destloc".equals(key)
					|| "destdesc".equals(key)) {
				String value = (String) items.getValue();
				param.putString(key, value);
			} else if("duration".equals(key)) {
				int start;
				start = aInfo.tsStart;
				long val = (Long)items.getValue();
				// Sends the new length in seconds from the stored start: start 1,700,000,000 and
				// (now + offset) / 1000 = 1,700,004,100 give 4100.
				long ret = (System.currentTimeMillis() + val)/1000;
				int dur =(int) (ret - start);
				param.putInt(key, dur);
			}
		}
		if (pList.size() > 0) {
			Bundle[] pArray = pList.toArray(new Bundle[pList.size()]);
			param.putParcelableArray("participants", pArray);
		}
		// aid and readflag always fill two slots, so the request goes out only when at least one
		// change was added; otherwise the result is false.
		return param.size() > 2 ? shareApi.modifyActivity(param) : false;
	}

	/**
	 * @return the pendingItems
	 */
	public HashMap<String, Object> getPendingItems() {
		// Returns the live map, not a copy, so changes by the caller alter what modifyActivity
		// sends.
		return pendingItems;
	}

	/**
	 * @param pendingItems
	 *            entries to add for keys that are not pending yet
	 */
	public void putPendingItems(HashMap<String, Object> pendingItems) {
		Set<Map.Entry<String, Object>> entrySet = pendingItems.entrySet();
		for (Map.Entry<String, Object> entry : entrySet) {
			String key = entry.getKey();
			if (!this.pendingItems.containsKey(key)) {

				this.pendingItems.put(entry.getKey(), entry.getValue());
			}
		}
	}

}
