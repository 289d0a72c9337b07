/*
 * A single shared Observable receives search results from SearchController, parses the JSON by
 * result type into one of three cached models, and notifies observers with a code. The codes are
 * 10 for common places, 40 for the own theme-map list, 20 for the theme-map list, 30 for theme-map
 * details and 2000 for errors. Observers then read the data through the getters or getErrorCode.
 * Types 2 and 3 both write the same themeMapListData field, so only the notification code tells
 * them apart.
 */
package com.baidu.baidumaps.personalcenter;

import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceResults;
import com.baidu.baidumaps.personalcenter.commonplace.parser.CommonPlaceParser;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapDetails;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapListResponse;
import com.baidu.baidumaps.ugc.usercenter.parser.ThemeMapDetailsParser;
import com.baidu.baidumaps.ugc.usercenter.parser.ThemeMapListParser;
import com.baidu.platform.comapi.search2.SearchController;
import com.baidu.platform.comapi.search2.SearchListener;

import java.util.Observable;

import org.json.JSONObject;

public class UserCenterDataManager extends Observable implements SearchListener{

	/**
	 * Created on the first getInstance call, and its constructor registers it with
	 * SearchController.
	 */
	private static UserCenterDataManager instance = null;

	/**
	 * These start as empty models, so the getters return objects even before any result arrives.
	 */
	private CommonPlaceResults commonPlaceData = new CommonPlaceResults();
	private ThemeMapListResponse themeMapListData = new ThemeMapListResponse();
	private ThemeMapDetails themeMapDetailsData = new ThemeMapDetails();

    public static UserCenterDataManager getInstance() {
        if (instance == null) {
            instance = new UserCenterDataManager();
        } 
        return instance;
	}

	private UserCenterDataManager() {
		SearchController.getInstance().setListener(this);
	}
	
	public CommonPlaceResults getCommonPlaceData(){
		return commonPlaceData;
	}

	public ThemeMapListResponse getThemeMapListData(){
		return themeMapListData ;
	}

	public ThemeMapDetails getThemeMapDetailsData(){
		return themeMapDetailsData ;
	}

	// Result types: 1 common places, 2 own theme map list, 3 theme map list, 4 theme map details
	@Override
	public void onResult(String result, int type) {
		// A null or empty result is ignored, and no observer is notified.
		if (result != null && result.length() != 0) {
			switch (type) {
			case 1: {
				CommonPlaceParser parser = new CommonPlaceParser();
				try {
					JSONObject content = new JSONObject(result) ;
					// If parsing throws, the previous data is kept but observers are still
					// notified with 10.
					commonPlaceData = parser.parseJson(content);
				} catch (Exception e) {
				}
				// Observable skips notifyObservers unless setChanged was called first.
				setChanged();
				notifyObservers(10);
				break;
			}
                case 2: {
                    ThemeMapListParser themeMapMyListParser = new ThemeMapListParser();
                    try {
                        JSONObject content = new JSONObject(result) ;
                        // This writes the same field as case 3, so observers must use code 40
                        // versus 20 to know which request filled it.
                        themeMapListData = themeMapMyListParser.parseJson(content);
                    } catch (Exception e) {
                    }
                    setChanged();
                    notifyObservers(40);
                    break;
                }
			case 3: {
				ThemeMapListParser themeMapListParser = new ThemeMapListParser();
				try {
					JSONObject content = new JSONObject(result) ;
					themeMapListData = themeMapListParser.parseJson(content);
				} catch (Exception e) {
				}
				setChanged();
				notifyObservers(20);
				break;
			}
			
			case 4: {
				ThemeMapDetailsParser themeMapDetailsParser = new ThemeMapDetailsParser();
				try {
					JSONObject content = new JSONObject(result) ;
					themeMapDetailsData = themeMapDetailsParser.parseJson(content);
				} catch (Exception e) {
					// A result that fails to parse is reported as error 600 ("no results"), as
					// SearchModel does.
					onError(600);
					break;
				}
				// Reached only when parsing succeeded, unlike cases 1 to 3, which notify even
				// after a failure.
				setChanged();
				notifyObservers(30);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Holds the last code passed to onError and is never reset on success, so it is meaningful
	 * only after a 2000 notification.
	 */
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
	
	@Override
	public void onError(int iError) {
		errorCode = iError;
		setChanged();
		notifyObservers(2000);
	}

}
