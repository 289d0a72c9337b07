/*
 * Turns a geo string into either a POI detail view or a keyword search. The string is normalised,
 * set on the static GeoUriParser and parsed, and its state is then read back. Coordinates are
 * converted from WGS84 by LocationMgr before navigating in clean mode, a label alone starts a
 * keyword search, and anything else opens the fallback.
 */
package com.baidu.baidumaps.entry.parse;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PoiDetailAction;
import com.baidu.baidumaps.entry.parse.newopenapi.GeoUriParser;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

/**
 * 处理geo
 * 
 *
 */
public class GeoParser extends BaseParser2 {
	
	public GeoParser(EntryController controller) {
		super(controller);
	}
	
	public void parseGeo(String geo) {
		String uri = EntryUtils.normalizeGeo(geo);
		GeoUriParser.setUri(uri);
		GeoUriParser.parse();
		if (GeoUriParser.isGeoUri()) {
			float y = (float) GeoUriParser.getLatitude();
			float x = (float) GeoUriParser.getLongitude();
			// Both values must exceed 1e-6, so latitude 0 with a label skips to the label search
			// branch.
			if (y > 1.0e-6 && x > 1.0e-6) {
				Point pt = LocationMgr.getInstance().Coordinate_encryptEx(x, y, "wgs84");
				int poiX = pt.x;
				int poiY = pt.y;
				String name = GeoUriParser.getLabel();
				int zoom = GeoUriParser.getZoom();
				GeoUriParser.setMapZoom(zoom);
				PoiDetailAction redirector = new PoiDetailAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
				redirector.navigateToPoi(poiX, poiY, name);
				return;
			} else if (!TextUtils.isEmpty(GeoUriParser.getLabel())) {
				PoiKeywordParser poiSearchParser = new PoiKeywordParser(controller, EntryUtils.LaunchMode.CLEAN_MODE);
				poiSearchParser.searchPoi(GeoUriParser.getLabel());
				return;
			}
		}
		controller.openFallback(null);
	}
}
