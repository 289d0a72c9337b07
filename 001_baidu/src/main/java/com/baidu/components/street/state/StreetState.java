/*
 * Holds the current street-view state in one lazily created singleton of public mutable fields,
 * which callers read and write directly. The constructor sets panoIndex and the last title and
 * address, then runs both reset methods. A reset therefore returns its group of fields to the same
 * values a new instance has. Neither reset touches panoIndex, indoorId, lastRoadId, mapStatus,
 * extraState or the booking fields.
 */
package com.baidu.components.street.state;

import com.baidu.components.street.info.StreetInfo;
import com.baidu.platform.comapi.map.MapStatus;

public class StreetState {
	private static StreetState instance;

	private StreetState() {
		panoIndex = -1;
		lastTitle = null;
		lastAddress = null;
		resetRoadState();
		resetPanoState();
	}

	public static StreetState getInstance() {
		if (instance == null) {
			instance = new StreetState();
		}
		return instance;
	}


	// address
	public String streetName;
	public String streetNumber;
	public String panoId;

	// road

	public double offsetX;
	public double offsetY;

	public String switchId;
	public int heading;
	public String indoorSource;
	public String poiName;
	public String poiUid;
	public int poiX;
	/**
	 * Set to -1 both here and in the constructor; no reset method changes it afterwards.
	 */
	public int panoIndex = -1;
	public int levelIndex;
	public String streetId;
	public int floorIndex = -1;

	public int pitch;

	// control
	public boolean poiVisible = false;
	public boolean enabled = true;

	// map
	public int rotation;

	// panorama
	public String mode;
	public int poiY;
	public boolean indicatorVisible;
	public int tilt;
	public double centerX;
	public double centerY;
	public double centerZ;
	public MapStatus mapStatus;
	public String fromSource;

	// other
	public StreetInfo extraState = new StreetInfo();
	public String indoorId = null;
	public String lastRoadId = null;
	public String lastTitle;
	public String lastAddress;
	public boolean birdEyeEnabled;
	public String bookType;
	public int movieCount;
	public String bookTel;
	public String bookWeb;

	/**
	 * Clears only the panorama view fields and sets mode back to "day". Road fields, panoIndex,
	 * indoorId and the last* fields keep their values.
	 */
	public void resetPanoState() {
		this.centerX = 0;
		this.centerY = 0;
		this.centerZ = 0;
		this.levelIndex = 0;
		this.rotation = 0;
		this.mode = "day";
		this.poiUid = null;
		this.poiX = 0;
		this.poiY = 0;
		this.poiName = null;
		this.indicatorVisible = false;
		this.streetId = null;
		this.rotation = 0;
		this.tilt = 0;
		this.fromSource = null;
	}

	/**
	 * Clears only the road fields: floor, switch, heading, pitch and indoor source. Panorama
	 * fields keep their values.
	 */
	public void resetRoadState() {
		// -1 marks "no floor chosen", matching the field's initial value.
		floorIndex = -1;
		switchId = null;
		heading = 0;
		pitch = 0;
		indoorSource = null;
	}

}
