package com.baidu.ar.gui;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.ar.ARTask;

import java.util.ArrayList;

/**
 * manages a list of popups.
 **/
public class PopupManager {
	// our main context, used for creating views
	Context context = null;

	// our main view, used for adding and removing
	View containerView = null;

	// our list of popups
	ArrayList<ArPopup> popups = null;

	// our popup onClick listener
	View.OnClickListener clickListener = null;

	// our currently selected popup
	int selectedId = -1;

	// layout shown when the selected popup is tapped
	public RelativeLayout layout = null;

	/**
	 * creates a new popup manager
	 * 
	 * @param context
	 *            the context, expected to be an ARTask
	 * @param containerView
	 *            the AbsoluteLayout that holds the popups
	 */
	PopupManager(Context context, View containerView) {
		this.context = context;
		this.containerView = containerView;

		// setup the click listener
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap selects a popup and a second tap on the same one opens it. The
				// view id is used as an index into popups.
				if (selectedId == view.getId()) {
					// layout must already be set through setLayout, or a second tap throws.
					if (layout.getVisibility() != View.VISIBLE) {
						PopupManager.this.setVisible(true);
						// An id that is out of range falls through to openBkgPoiAt.
						if(popups.size()>selectedId && popups.get(selectedId).isPoi){
							((ARTask) PopupManager.this.context).openPoiAt(selectedId);
						}else{
							((ARTask) PopupManager.this.context).openBkgPoiAt(selectedId);
						}
					}
				} else {
					// unset current selection
					if ((-1 != selectedId) && popups.size() > selectedId) {
						// Restores the unselected name colour. refreshSelection applies -21248 as
						// the highlight.
						popups.get(selectedId).nameText.setTextColor(-986896);
					}
					selectedId = view.getId();
				}
			}
		};

		popups = new ArrayList<ArPopup>();
	}

	/**
	 * shows or hides the popup layout
	 * 
	 * @param flag
	 *            true or false
	 */
	public void setVisible(boolean flag) {
		// Hiding uses INVISIBLE, so the layout keeps its space.
		if (flag) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * set our layout for the popup so that we can show/hide it
	 * 
	 * @param layout
	 */
	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	/**
	 * adds X new popups
	 * 
	 * @param num
	 */
	public void addPopups(int num) {
		// Every popup shares the one click listener, which tells them apart by view id.
		ArPopup tempPopup = null;
		for (int i = 0; i < num; i++) {
			tempPopup = new ArPopup(context);
			tempPopup.setClickListener(clickListener);
			addPopup(tempPopup);
		}
	}

	/**
	 * rotates every popup
	 * 
	 * @param orientation
	 */
	void rotateAll(int orientation) {
		if (null != popups) {
			for (int i = 0; i < popups.size(); i++) {
				ArPopup entity = popups.get(i);
				if (null != entity) {
					entity.root.setRotationMode(orientation);
				}
			}
		}
	}

	/**
	 * update our currently selected popup
	 */
	void refreshSelection() {
		// bring selected popup to the top
		if (selectedId != -1) {
			// get the popup object
			View tempView = (popups.size() > selectedId) ? popups.get(
					selectedId).root : null;
			// Only a visible selected popup is raised and highlighted. The click listener clears
			// the highlight when the selection changes.
			if ((null != tempView) && (tempView.getVisibility() == View.VISIBLE)) {
				tempView.bringToFront();
				// highlight the selected popup
				popups.get(selectedId).nameText.setTextColor(-21248);
			}
		}
	}

	/**
	 * add a single popup
	 * 
	 * @param popup
	 */
	void addPopup(ArPopup popup) {
		// containerView must be an AbsoluteLayout. List order matches the order in which popups
		// were added.
		popup.setPopupId(popups.size());
		popups.add(popup);
		((AbsoluteLayout) containerView).addView(popup.root, popup.layoutParams);
	}
}
