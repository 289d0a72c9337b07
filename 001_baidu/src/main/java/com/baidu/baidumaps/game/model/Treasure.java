/*
 * Holds one treasure from a game reply and fills itself from JSON. parse copies each key only when
 * present, so missing keys keep their defaults. It returns false only when a present key's value
 * is rejected by a get call. The class is Serializable and is built by TreasureList and
 * TreasureResult; the used, new, place and create-time fields also have setters.
 */
package com.baidu.baidumaps.game.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Treasure implements Serializable {
	private String treasureId;
	private int type;
	private String targetId;
	private String title;
	private String place;
	private long createTime;
	private String description;
	private String picUrl;
	private int money;
	private boolean isUsed;
	private boolean isNew;
	private double longitude;
	private double latitude;
	private String detailUrl;
	/**
	 * This explicit false matches Java's default; the value changes only when is_expired is
	 * present.
	 */
	private boolean isExpired = false;

	public boolean isExpired() {
	    return isExpired;
  }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

	public String getTreasureId() {
		return treasureId;
	}

	public int getType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTitle() {
		return title;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

	public long getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Fails only through the get calls. For example, a treasure_type of "abc" throws, leaves the
	 * fields read before it set, and makes parse return false. The opt calls for is_new,
	 * create_time, is_use and is_expired do not throw; on a value of the wrong type they give
	 * false or 0.
	 */
	public boolean parse(JSONObject json) {
		boolean isOk = false;
		try {
			if (json.has("treasure_id")) {
				this.treasureId = json.getString("treasure_id");
			}
			if (json.has("treasure_type")) {
				this.type = json.getInt("treasure_type");
			}
			if (json.has("target_id")) {
				this.targetId = json.getString("target_id");
			}
			if (json.has("title")) {
				this.title = json.getString("title");
			}
			if (json.has("description")) {
				this.description = json.getString("description");
			}
			if (json.has("pic")) {
				this.picUrl = json.getString("pic");
			}
 if (json.has("money")) {
     this.money = json.getInt("money");
 }
			if (json.has("detail_url")) {
				this.detailUrl = json.getString("detail_url");
			}
			if (json.has("is_new")) {
			    setNew(json.optBoolean("is_new"));
			}
			if (json.has("place")) {
				setPlace(json.optString("place"));
			}
			// TreasureList orders treasures by this value, with larger values first.
			if (json.has("create_time")) {
				setCreateTime(json.optLong("create_time"));
			}
			if (json.has("is_use")) {
				setUsed(json.optBoolean("is_use"));
			}
			if (json.has("is_expired")) {
				this.isExpired = json.optBoolean("is_expired");
			}
			isOk = true;
		} catch (JSONException e) {
		}
		return isOk;
	}

	@Override
	public String toString() {
		return "TreasureInfo [id=" + treasureId + ", type=" + type
				+ ",otherType=" + targetId + ", title=" + title + ", place="
				+ place + ", createTime=" + createTime + ", isNew=" + isNew
				+ ", isUsed=" + isUsed + ", isExpired=" + isExpired
				+ ", description=" + description + ", picUrl="
				+ picUrl + ", money=" + money + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", detailUrl=" + detailUrl + "]";
	}
}
