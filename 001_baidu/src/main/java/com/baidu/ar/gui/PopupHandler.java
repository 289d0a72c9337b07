/*
 * Places and shows the popups of the scene's geo objects. One message code only re-enables touch
 * handling on the view; any other code re-checks every object after the first. Object i is paired
 * with popup i - 1, so the indicator list must hold at least size - 1 popups.
 */
package com.baidu.ar.gui;

import android.os.Handler;
import android.os.Message;

import com.baidu.ar.geo.GeoObject;
import com.baidu.ar.scene.Scene;
import com.baidu.ar.system.ArSensorManager;
import com.baidu.baidumaps.ar.ARDataManager;

import java.util.ArrayList;

/**
 * handles messages that update the popups of the scene objects
 */
public class PopupHandler extends Handler {
	ArGuiView guiView;

	PopupHandler(ArGuiView guiView) {
		this.guiView = guiView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == -4092) {
			// allow touches to be processed now
			guiView.isActive = true;

		} else {
			Scene world = guiView.arSystem.world;

			// the first object of the scene has no popup
			if (world.size > 1) {

				ArrayList<ArPopup> list = guiView.indicator.popups;

				// Objects are refreshed only while this flag is set, and the flag is cleared
				// below, so later messages skip the refresh until it is set again.
				if (ArSensorManager.enabled) {
					for (int i = 1; i < world.size; i++) {
						GeoObject geoObject = (GeoObject) world.get(i);
						geoObject.refresh();
					}
				}

				// at most 5 popups are shown
				int shownCount = 0;
				for (int i = 1; i < world.size; i++) {
					GeoObject geoObject;
					final ArPopup guiPopupObj = list.get(i - 1);
					// shownCount counts only popups actually made visible, so hidden objects use
					// none of the five slots; once five are shown, every later popup is hidden.
					if (shownCount < 5) {
						geoObject = (GeoObject) world.get(i);
						// A depth outside 0..1 or a position off the screen rectangle hides the
						// popup without counting it.
						if (geoObject.screenPosition.z > 1 || geoObject.screenPosition.z < 0) {
							guiPopupObj.setVisible(false);
						} else if (geoObject.screenPosition.x < 0 || geoObject.screenPosition.x > ARDataManager.getScreenWidth()
								|| geoObject.screenPosition.y < 0 || geoObject.screenPosition.y > ARDataManager.getScreenHeight()) {
							guiPopupObj.setVisible(false);
						} else {

							// Angle, position, name and marker are set only while lastIconIndex is
							// -1; distance and visibility are updated on every pass.
							if (guiPopupObj.lastIconIndex == -1) {
								guiPopupObj.setAngle(geoObject.getAngle());
								guiPopupObj.setScreenPosition(geoObject.getPopupX(),
										geoObject.getPopupY());
								guiPopupObj.setName(geoObject.name);
								guiPopupObj.updateMarker(geoObject.selected, geoObject.index);
							}

							guiPopupObj.setMeter((int) (geoObject.distance));
							guiPopupObj.setVisible(true);
							guiPopupObj.updateAngleFromPosition(geoObject.screenPosition);
							guiPopupObj.updatePosition(geoObject.screenPosition);
							shownCount++;
						}
					} else {
						guiPopupObj.setVisible(false);
					}

				}
				ArSensorManager.enabled = false;
			}

			// update the selection
			guiView.indicator.refreshSelection();
		}
	}
}
