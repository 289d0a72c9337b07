/*
 * Models one friend record parsed from a JSON friends response and passes it between components as
 * a Parcelable. parseList stores the total count in BilateralFriendCache and turns the users array
 * into beans through parse. parse fills the fields with optLong and optString and keeps a bean
 * only if isValid accepts it. The Parcel constructor and writeToParcel must keep the same field
 * order, which puts name before screenName.
 */
package com.baidu.baidumaps.share.social.sina;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BilateralFriendBean implements Parcelable{
	/**
	 * 0 also means missing: optLong returns 0 for an absent id, and isValid rejects 0.
	 */
	private Long id = 0L;
	private String screenName = "";
	private String name = "";
	private String remark = "";
	private String location = "";
	/**
	 * parse never fills this field, so it stays empty unless it arrives through a parcel.
	 */
	private String extraField = "";
	private String profileImageUrl = "";
	private String profileUrl = "";
	private String gender = "";

	public BilateralFriendBean() {
	}

	public static BilateralFriendBean[] parseList(JSONObject json) {
		// The cache total is updated before the array is checked, so it changes even when this
		// method returns null.
		int total_num = json.optInt("total_number");
		BilateralFriendCache.getInstance().setTotalNum(total_num);

		JSONArray array = json.optJSONArray("users");
		if (array != null) {
			BilateralFriendBean[] beans = new BilateralFriendBean[array
					.length()];
			for (int i = 0; i < array.length(); i++) {
				BilateralFriendBean bean = parse(array.optJSONObject(i));
				// One invalid entry discards the whole page. Three users where the second has no
				// name give null, not two beans.
				if (bean == null)
					return null;
				else {
					beans[i] = bean;
				}
			}
			return beans;
		} else {
			return null;
		}
	}

	public static BilateralFriendBean parse(JSONObject json) {
		if (json == null) {
			return null;
		}

		BilateralFriendBean tmpBean = new BilateralFriendBean();
		tmpBean.setId(json.optLong("id"));
		tmpBean.setScreenName(json.optString("screen_name"));
		tmpBean.setName(json.optString("name"));
		tmpBean.setLocation(json.optString("location"));
		tmpBean.setProfileImageUrl(json.optString("profile_image_url"));
		tmpBean.setProfileUrl(json.optString("profile_url"));
		tmpBean.setGender(json.optString("gender"));
		tmpBean.setRemark(json.optString("remark"));
		
		// optString yields an empty string for absent keys, so a user without screen_name or name
		// becomes null here.
		return tmpBean.isValid() ? tmpBean : null;
	}
	
    private BilateralFriendBean(Parcel source) {
        id = source.readLong();
        name = source.readString();
        screenName = source.readString();
        remark = source.readString();
        location = source.readString();
        extraField = source.readString();
        profileImageUrl = source.readString();
        profileUrl = source.readString();
        gender = source.readString();
    }
	
    public boolean isValid() {
    	// Valid means a nonzero id plus a non-empty screenName and name; location, gender, remark
    	// and the URLs may be empty.
    	return !(id == 0 || screenName.equals("") || name.equals(""));
    }

    public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setScreenName(String screen_name) {
		this.screenName = screen_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(String location) {
	    this.location = location;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profile_image_url) {
		this.profileImageUrl = profile_image_url;
	}

	public void setProfileUrl(String profile_url) {
		this.profileUrl = profile_url;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
    public static final Parcelable.Creator<BilateralFriendBean> CREATOR = new Parcelable.Creator<BilateralFriendBean>() {
        public BilateralFriendBean createFromParcel(Parcel source) {
            return new BilateralFriendBean(source);
        }

        public BilateralFriendBean[] newArray(int size) {
            return new BilateralFriendBean[size];
        }
    };

    /**
     * 返回当前Parcelable对象的内容描述。如果含有文件描述符，返回1；否则返回0
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * 将当前对象写入序列化结构中，其中flags标志位可以是0或PARCELABLE_WRITE_RETURN_VALUE
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor exactly: id, name, screenName, remark,
        // location, extraField, profileImageUrl, profileUrl, gender.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(screenName);
        dest.writeString(remark);
        dest.writeString(location);
        dest.writeString(extraField);
        dest.writeString(profileImageUrl);
        dest.writeString(profileUrl);
        dest.writeString(gender);
    }

}
