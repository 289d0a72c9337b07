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
	ArGuiView setup;

	PopupHandler(ArGuiView guiSetup) {
		setup = guiSetup;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// -4092 only re-enables touch handling. Every other message refreshes the popups.
		if (msg.what == -4092) {
			// allow touches to be processed now
			setup.isActive = true;

		} else {
			Scene world = setup.arSystem.world;

			// the first object of the scene has no popup
			if (world.size > 1) {

				ArrayList<ArPopup> list = setup.indicator.popups;

				// Objects refresh only while the flag is set, and the flag is cleared after this
				// pass.
				if (ArSensorManager.enabled) {
					for (int i = 1; i < world.size; i++) {
						GeoObject temp = (GeoObject) world.get(i);
						temp.refresh();
					}
				}

				// at most 5 popups are shown
				int ishow = 0;
				for (int i = 1; i < world.size; i++) {
					GeoObject temp;
					// Popup i-1 belongs to scene object i, so the list must hold at least size-1
					// popups.
					final ArPopup guiPopupObj = list.get(i - 1);
					// Objects are counted in scene order, so the first five on screen are shown
					// and later ones are hidden.
					if (ishow < 5) {
						temp = (GeoObject) world.get(i);
						// A depth outside [0, 1] lies beyond the projected near-far range, so the
						// popup is hidden.
						if (temp.screenPosition.z > 1 || temp.screenPosition.z < 0) {
							guiPopupObj.setVisible(false);
						} else if (temp.screenPosition.x < 0 || temp.screenPosition.x > ARDataManager.getScreenWidth()
								|| temp.screenPosition.y < 0 || temp.screenPosition.y > ARDataManager.getScreenHeight()) {
							guiPopupObj.setVisible(false);
						} else {

							// Angle, position and name are set only while lastIconIndex is -1.
							if (guiPopupObj.lastIconIndex == -1) {
								guiPopupObj.setAngle(temp.getAngle());
								guiPopupObj.setScreenPosition(temp.getPopupX(),
										temp.getPopupY());
								guiPopupObj.setName(temp.name);
								guiPopupObj.updateMarker(temp.selected, temp.index);
							}

							guiPopupObj.setMeter((int) (temp.distance));
							guiPopupObj.setVisible(true);
							guiPopupObj.updateAngleFromPosition(temp.screenPosition);
							guiPopupObj.updatePosition(temp.screenPosition);
							ishow++;
						}
					} else {
						guiPopupObj.setVisible(false);
					}

				}
				ArSensorManager.enabled = false;
			}

			// update the selection
			setup.indicator.refreshSelection();
		}
	}
}
