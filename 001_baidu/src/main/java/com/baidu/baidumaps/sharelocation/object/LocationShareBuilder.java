/*
 * Assembles the request Bundle for starting a location share. The constructor seeds device id and
 * nickname, chained with-calls add optional keys, and addParticipant queues per-person Bundles.
 * build attaches the queued Bundles as a Parcelable array and returns the same Bundle. Options
 * that were never called are simply absent from the result.
 */
package com.baidu.baidumaps.sharelocation.object;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.mapframework.location.LocationManager;

import java.util.ArrayList;

public class LocationShareBuilder {
    private Bundle params;

    private ArrayList<Bundle> participants = new ArrayList<>();

    public LocationShareBuilder(String deviceId, String nick) {
        params = new Bundle();
        params.putString("deviceid", deviceId);
        params.putString("nick", nick);
    }

    public LocationShareBuilder withBduss(String bduss) {
        params.putString("bduss", bduss);
        return this;
    }

    public LocationShareBuilder withTheme(String theme) {
        params.putString("theme", theme);
        return this;
    }

    public LocationShareBuilder withDestLoc(LocationManager.LocData destLoc) {
        params.putString("destloc", formatLocation(destLoc));
        return this;
    }

    public LocationShareBuilder withDestDesc(String destDesc) {
        params.putString("destdesc", destDesc);
        return this;
    }

    public LocationShareBuilder withDuration(int duration) {
        params.putInt("duration", duration);
        return this;
    }

    public LocationShareBuilder withAnceLoc(LocationManager.LocData ancestorLoc) {
        params.putString("anceloc", formatLocation(ancestorLoc));
        return this;
    }

    /**
     * Returns void, so it cannot be chained. Queued participants are attached only when build
     * runs.
     */
    public void addParticipant(String id, String name, String phone) {
        Bundle participant = new Bundle();
        participant.putString("id", id);
        participant.putString("name", name);
        participant.putString("phone", phone);
        participants.add(participant);
    }

    /**
     * Renders the location as (longitude,latitude), casting each value to int, which truncates
     * toward zero. For example, longitude 12958160.7 and latitude 4825947.2 give
     * (12958160,4825947). A null loc throws NullPointerException.
     */
    private String formatLocation(LocationManager.LocData loc) {
        StringBuilder sb = new StringBuilder();
        // 注意经纬度顺序
        sb
                .append("(")
                .append((int)( loc.longitude))
                .append(",")
                .append((int) (loc.latitude))
                .append(")");
        return sb.toString();
    }

    /**
     * With no participants the key is left out entirely, not set to an empty array. The returned
     * Bundle is the builder's own, so later with-calls still change it.
     */
    public Bundle build() {
        if (participants.size() > 0)
            params.putParcelableArray("participants", participants.toArray(new Parcelable[participants.size()]));
        return params;
    }
}
