/*
 * Backs the destination-select page: it builds intents for picking a point on the map or from
 * favorites, and it runs voice, keyword and suggestion searches through the map search singletons.
 * It merges stored search history with suggestion results into rows of ItemTitle and ItemText. It
 * also saves and clears that history. Common-place results become either a direct choice or a list
 * dialog. Every chosen place is converted to a point, saved to history and passed to the page's
 * applyDestination. The dialog field is shared by showCommonPlaces and dismissDialog, so only the
 * latest list dialog is tracked.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceResults;
import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceSearchResult;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.object.DestinationInfo;
import com.baidu.baidumaps.sharelocation.page.DestinationSelectPage;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.voice.VoiceSearchListener;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search2.SearchController;
import com.baidu.platform.comjni.tools.JNITools;

import java.util.ArrayList;
import java.util.HashMap;

public class DestinationSearcher {

	private DestinationSelectPage page;
	private FragmentActivity activity;
	private Dialog dialog;

	public DestinationSearcher(FragmentActivity context,
			DestinationSelectPage page) {
		activity = context;
		this.page = page;
	}

	/**
	 * Create an intent for pick point from map.
	 */
	public Intent createPickPointIntent() {
		Intent it = new Intent(activity, SelectPointTask.class);
		it.putExtra("pt_sel_type", 4);
		return it;
	}

	/**
	 * Create an intent for select a favorite point.
	 */
	public Intent createFavSelectIntent() {
		Intent it = new Intent(activity, FavSelectTask.class);
		Bundle bundle = new Bundle();
		bundle.putInt("nodeType", 2);
		it.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
		return it;
	}

	public void startVoiceSearch(final Button voiceButton) {
		// The button stays disabled until a result or cancel callback arrives, or until startSearch
		// refuses, so a second voice session cannot be started meanwhile.
		voiceButton.setEnabled(false);
		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		if (VoiceSearchTool.getInstance().startSearch(activity, 60000, mapInfo.getMapCenterCity())) {
			// The listener is registered only after startSearch accepts the request; a result is
			// handled before the button is re-enabled.
			VoiceSearchTool.getInstance().setListener(new VoiceSearchListener() {
				@Override
				public void onResult(String[] results, int status) {
					handleVoiceResult(results, status);
					voiceButton.setEnabled(true);
				}

				@Override
				public void onFinish() {
					voiceButton.setEnabled(true);
				}
			}, true);
		} else {
			voiceButton.setEnabled(true);
		}
	}

	private void handleVoiceResult(String[] results, int status) {
		// Only status 3 is acted on. Other statuses are ignored. A null result list shows a toast.
		// Otherwise the first recognised string is searched, and the progress dialog appears only
		// if the search request was accepted.
		switch (status) {
		case 3:
			if (results == null) {
				MToast.show(activity, "\u672a\u627e\u5230\u76f8\u5173\u7ed3\u679c");
			} else {
				if (this.searchPoi(results[0])) {
					showSearchProgress();
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean searchPoi(String keyword) {
		// Null, empty or whitespace-only keywords are rejected before any search call.
		if (keyword == null || (keyword.trim().length() <= 0))
			return false;

		HashMap<String, Object> perferGeoInBounds = new HashMap<String, Object>();
		boolean ret = false;
		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		Point geo_pt = null;

		// The current location is passed only when it is valid; its longitude and latitude are
		// truncated to int, otherwise the point stays null.
		if (LocationManager.getInstance() != null && LocationManager.getInstance().isLocationValid()) {
			int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
			int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
			geo_pt = new Point(x, y);
		}
		ret = SearchController
				.getInstance()
				.searchByKeyword(keyword, mapInfo.getMapCenterCity(), 0, 10,
						mapInfo.getMapBound(), (int) mapInfo.getMapLevel(),
						geo_pt, perferGeoInBounds);

		return ret;
	}

	public boolean suggestSearch(String keyword) {
		String key = keyword.trim();
		boolean rec = false;

		// Trimmed length must be 1 to 99; for example, a 100-character keyword returns false
		// without searching.
		if (key.length() == 0 || key.length() > 99)
			return rec;
		Point geo_pt = null;

		if (LocationManager.getInstance() != null && LocationManager.getInstance().isLocationValid()) {
			int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
			int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
			geo_pt = new Point(x, y);
		}
		int nRet = SearchManager.getInstance().suggestionSearch(
				new SuggestionSearchWrapper(key, 0, geo_pt, "1"));

		// A non-zero return from suggestionSearch counts as the request being sent.
		if (nRet != 0) {
			rec = true;
		}

		return rec;
	}

	public String highlightKeyword(String title, String keyword) {
		StringBuilder builder = new StringBuilder(title);
		String result;
		// An empty keyword wraps the whole title in the grey font tags. Otherwise only a keyword
		// at the very start is wrapped: title "Park Road" with keyword "Park" gets the opening tag
		// before "Park" and the closing tag after it. A keyword found later in the title, or not
		// found, leaves the title unchanged.
		if (keyword.length() == 0) {
			builder.append("</font>");
			builder.insert(0, "<font color=\"#333333\">");
			result = builder.toString();
		} else {
			int index = builder.indexOf(keyword);
			if (index == 0) {
				if (builder.length() == keyword.length())
					builder.append("</font>");
				else
					builder.insert(keyword.length(), "</font>");
				builder.insert(0, "<font color=\"#333333\">");
			}

			result = builder.toString();
		}
		return result;
	}

	public ArrayList<HashMap<String, Object>> buildSearchSuggestions(String query,
			SugResult destresult) {

		String key = query == null ? "" : query;
		String historyKey = null;
		ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
        FavoriteHistory fav = FavoriteHistory.getSearchHistoryInstance();
        int i;

        String title_str = "";
        String text_str = "";

        if (fav != null) {
        	// Asks history for up to five keys matching the query, and the loop caps it at five
        	// again.
        	ArrayList<String> historyKeys = fav.getPoiHisKey(key, 5);

        	if (null != historyKeys) {
        		for (i = 0; i < historyKeys.size() && i < 5; i++) {
        			historyKey = historyKeys.get(i);
        			// A history key is split on spaces: the first part becomes the highlighted
        			// title and the second the text, so "A B C" gives title "A", text "B", and "C"
        			// is dropped.
        			String[] ss = historyKey.split(" ");
        			title_str = "";
        			text_str = "";

        			if (ss != null && ss.length > 0) {
        				title_str = ss[0];
        				title_str = highlightKeyword(title_str,key);
        			}

        			if (ss != null && ss.length > 1) {
        				text_str = ss[1];
        			}
        			// Type 0 marks the row as history; position -1 and a null filter mean append
        			// with no duplicate check.
        			addSuggestionItem(retList, title_str, text_str, -1, null, 0);
        		}
        	}
        }

        if (destresult != null) {
            if (destresult.getCityid() != null) {
                // Rows are read by index up to the length of the city id array, using each index's
                // POI name and subtitle.
                for (i = 0; i < destresult.getCityid().length; i++) {
                	String PoiName = destresult.getPoiname(i);
                	String fullAddr = destresult.getSubtitle(i);
                    addSuggestionItem(retList, PoiName, fullAddr, -1, null, 1);
                }
            }
        }

        // The delete-history row is added last, and only when the query is blank and at least one
        // other row exists.
        if (retList.size() > 0 && key.trim().length() == 0) {
            addSuggestionItem(retList,
                    activity.getString(R.string.sharelocation_delete_history),
                    "", -1, null, 1);
        }
        return retList;
	}

	/**
	 * item同时包含title和text字段，查重进行文本映射
	 *
	 * @param position
	 *            插入位置
	 * @param filterArray
	 *            查重List
	 * @param type
	 *            0->历史记录 ；1->Sug
	 *
	 */
	private void addSuggestionItem(ArrayList<HashMap<String, Object>> arrayList,
			String itemTitle, String ItemText, int position,
			ArrayList<String> filterArray, int type) {
		// A null list, title or text adds nothing.
		if ((arrayList == null) || (itemTitle == null) || (ItemText == null))
			return;

		boolean canInsert = true;
		if (filterArray != null) {
			if (filterArray.size() > 0) {
				for (String historyString : filterArray) {
					// A row is dropped when "title text", trimmed, equals any trimmed filter
					// entry.
					String text = itemTitle + " " + ItemText;
					if (text.trim().equals(historyString.trim())) {
						canInsert = false;
						break;
					}
				}
			}
		}
		if (canInsert) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemTitle", itemTitle);
			item.put("ItemText", ItemText);
			if(type == 0) {
				item.put("history", "history");
			}
			// Positions from 0 to the current size insert there; anything else, such as -1,
			// appends.
			if (position >= 0 && position <= arrayList.size()) {
				arrayList.add(position, item);
			} else {
				arrayList.add(item);
			}
		}
	}

	public boolean saveSearchHistory(String keyword) {
		boolean ret = false;
		FavHistoryInfo favhis = new FavHistoryInfo();

		// The current time in milliseconds is stored as text; the keyword is both the history
		// value and the key passed to addSearchHisInfo.
		favhis.addTimesec = String.valueOf(System.currentTimeMillis());
		favhis.bIsSync = false;
		favhis.nActionType = 3;
		favhis.nID = 0;
		favhis.nVersion = 4;
		favhis.strHisValue = keyword;

		FavoriteHistory fav = FavoriteHistory.getSearchHistoryInstance();

		// Without a history instance nothing is saved and false is returned.
		if (fav != null) {
			ret = fav.addSearchHisInfo(keyword, favhis, 3);
		}
		return ret;
	}

	public boolean clearSearchHistory() {
		boolean ret = false;
		FavoriteHistory fav = FavoriteHistory.getSearchHistoryInstance();

		if (fav != null) {
			ret = fav.clearAllPoiHis();
		}

		return ret;
	}

	public void showCommonPlaces(CommonPlaceResults results) {
		if (results != null) {
			try {
				ArrayList<CommonPlaceSearchResult> testlist = results
						.getResults();
				if (testlist != null && testlist.size() > 0) {
					final ArrayList<HashMap<String, String>> placeInfo = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < testlist.size(); i++) {
						CommonPlaceSearchResult type = testlist.get(i);
						HashMap<String, String> mItem = new HashMap<String, String>();
						// Entries need a non-empty name and geo, and their poiType must be neither
						// 2 nor 4.
						if (type.name != null && type.name.length() > 0
								&& type.geo != null && type.geo.length() > 0&&
								type.poiType != 2 && type.poiType != 4) {
							mItem.put("name", type.name);
							mItem.put("addr", type.addr);
							mItem.put("geo", type.geo);
							placeInfo.add(mItem);
						}

					}

					if (placeInfo != null && placeInfo.size() > 0) {

						// A single usable place is applied at once; two or more open a list
						// dialog; none does nothing.
						if (placeInfo.size() == 1) {
							selectDestination(placeInfo.get(0).get("name"),
									placeInfo.get(0).get("addr"),
									placeInfo.get(0).get("geo"));
						} else {
							SimpleAdapter mAdapter = new SimpleAdapter(
									activity, placeInfo,
									R.layout.commonplace_list_item,
									new String[] { "name", "addr" },
									new int[] { R.id.title, R.id.address });
							// Closes any earlier dialog before the field is replaced, so an older
							// dialog cannot be left open without a reference.
							dismissDialog();
							dialog = new BMAlertDialog.Builder(activity)
									.setTitle("\u60a8\u8981\u627e\u7684\u662f\uff1a")
									.setAdapter(
											mAdapter,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Guards the tapped index against the list built
													// above.
													if (placeInfo.size() > which) {
														selectDestination(
																placeInfo.get(which).get("name"),
																placeInfo.get(which).get("addr"),
																placeInfo.get(which).get("geo"));
													}
												}
											}).show();
						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	public void dismissDialog() {
		ShareLocationConstants.dismissDialog(dialog);
		dialog = null;
	}

	private void selectDestination(String keyword, String address, String geo) {
		DestinationInfo dest = new DestinationInfo();
		dest.keyword = keyword;
		dest.address = address;
		Bundle tempBundle = new Bundle();
		tempBundle.putString("strkey", geo);
		// The native call reads the geo string from "strkey" and writes the converted coordinates
		// into "ptx" and "pty" in the same bundle.
		JNITools.TransGeoStr2Pt(tempBundle);
		dest.pt = new Point(tempBundle.getInt("ptx"), tempBundle.getInt("pty"));
		// History is saved before the page receives the destination.
		this.saveSearchHistory(keyword);
		page.applyDestination(dest);
	}

	public void showSearchProgress() {
		String strDlgTitle = null;
		String strDlgMsg = "\u6b63\u5728\u641c\u7d22...";
		DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface paramDialogInterface) {
				// Cancelling the progress dialog cancels a pending common-place request in the
				// search controller.
				SearchController.getInstance().cancelCommonPlaceRequest();
			}
		};
		MProgressDialog.show(activity, strDlgTitle, strDlgMsg, listener);
	}

	public void hideSearchProgress() {
		MProgressDialog.dismiss();
	}

	public void showError(String errorMsg) {
		MToast.show(activity, errorMsg);
	}
}
