/*
 * Parses the sync-status reply, whose "result" object carries the event's active flag, times,
 * messages, shovel ids, announcements and sync settings. Each optional key is copied only when
 * present, so absent ones keep their defaults of false, 0 or null. parse returns false when
 * "result" is missing or a present field has the wrong type; fields read before that point stay
 * set. The getters expose the stored values, with times boxed as Long.
 */
package com.baidu.baidumaps.game.model;

import java.util.ArrayList;
import java.util.List;

import com.baidu.baidumaps.game.api.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncStatus extends ResponseParser {
	private boolean active = false;
	private String activityName;
	private long serverTime;
	private long activeStartTime;
	private long activeEndTime;
	private String eventResult;
	private String activityResult;
	private String receiveShovelMessage;
	/**
	 * Non-null once parse gets past the earlier fields; it is an empty list when the reply has no
	 * shovel key.
	 */
	private ShovelListResult shovelList;
	/**
	 * Stays null, not empty, when the reply has no announcement array.
	 */
	private List<String> announcements;
	private String bossAnnouncement;
	private int syncTtl;
	private int versionStatus;


	@Override
	public boolean parse(JSONObject jsonObj) {
		boolean isOk = false;
		try {
			JSONObject data = jsonObj.getJSONObject("result");
			if (data.has("is_event_active")) {
				this.active = data.getBoolean("is_event_active");
			}
			if (data.has("activity_name")) {
				this.activityName = data.getString("activity_name");
			}
			if (data.has("server_time")) {
				this.serverTime = data.getLong("server_time");
			}
			// Needs at least two entries, start then end. An array of [1000] alone leaves both
			// times at 0, and any extra entries are ignored.
			if (data.has("activity_time")) {
				JSONArray arr = data.getJSONArray("activity_time");
				if (arr.length() > 1) {
					this.activeStartTime = arr.getLong(0);
					this.activeEndTime = arr.getLong(1);
				}
			}
			if (data.has("event_result")) {
				this.eventResult = data.getString("event_result");
			}
			if (data.has("activity_result")) {
				this.activityResult = data.getString("activity_result");
			}
            shovelList = new ShovelListResult();
			if (data.has("shovel")) {
				shovelList.parseShovels(data.getJSONArray("shovel"));
			}
			if (data.has("announcement")) {
				JSONArray arr = data.getJSONArray("announcement");
				int size = arr.length();
				this.announcements = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					// Any entry that throws is skipped without failing the whole parse.
					try {
                    this.announcements.add(arr.getString(i));
                } catch (Exception e) {}
				}
			}
			
			if (data.has("receive_shovel_message")) {
			    this.receiveShovelMessage = data.getString("receive_shovel_message");
            }

			if (data.has("boss_annoucement")) {
				this.bossAnnouncement = data.getString("boss_annoucement");
			}
			if (data.has("sync_ttl")) {
				this.syncTtl = data.getInt("sync_ttl");
			}
			if (data.has("version_status")) {
				this.versionStatus = data.getInt("version_status");
			}
			isOk = true;
		} catch (Exception e) {
		}
		return isOk;
	}

	public boolean isActive() {
		return active;
	}

	public String getActivityName() {
		return activityName;
	}

	/**
	 * Boxes the primitive field, so the result is never null; it reads 0 when server_time was
	 * absent.
	 */
	public Long getServerTime() {
		return serverTime;
	}

	public Long getActiveStartTime() {
		return activeStartTime;
	}

	public Long getActiveEndTime() {
		return activeEndTime;
	}

	public String getEventResult() {
		return eventResult;
	}

	public String getActivityResult() {
		return activityResult;
	}

	public String getReceiveShovelMessage() {
		return receiveShovelMessage;
	}

	public ShovelListResult getShovelList() {
		return shovelList;
	}
	
	public List<String> getAnnouncements() {
		return announcements;
	}
	
	public String getBossAnnouncement() {
		return bossAnnouncement;
	}
	
	public int getSyncTtl() {
		return syncTtl;
	}
	
	public int getVersionStatus() {
		return versionStatus;
	}

	@Override
	public String toString() {
		return "SyncStatus [mShovelListInfo=" + shovelList
				+ ", mIsActive=" + active + ", mServerTime="
				+ serverTime + ", mActiveStartTime=" + activeStartTime
				+ ", mActiveEndTime=" + activeEndTime + ", mEventResult="
				+ eventResult + ", mActivityResult=" + activityResult
				+ ", mAnnouncements=" + announcements
				+ ", mReceivedShovelMsg=" + receiveShovelMessage
				+ ", mBossAnnouncement=" + bossAnnouncement + ", mSyncTtl="
				+ syncTtl + ", mVersionStatus=" + versionStatus + "]";
	}

}
