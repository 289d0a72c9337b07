/*
 * Loads the list of subway-supported cities from the subway module's city.txt once, when the
 * shared instance is first created, and answers lookups against it by city code or by list
 * position. navigateToSubway opens SubwayTask with a search bundle when the city is supported.
 * Otherwise it shows a chooser dialog of city names, turns the picked position back into a city id
 * through getCityIdAt, and navigates again. If loading fails, the list stays empty or keeps the
 * cities read before the failure, and with an empty list the chooser shows nothing.
 */
package com.baidu.baidumaps.common.subway;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.subway.SubwayTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.update.ModuleCacheManager;
import com.baidu.platform.comapi.update.ModuleType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubwayCityManager {

    private static SubwayCityManager instance = null;

    /**
     * One city from city.txt: code comes from "code" and name from "cn_name", each an empty string
     * when the key is absent.
     */
    class CityInfo2 {
        public String code;
        public String name;
    }

    /**
     * Filled once in the constructor; its order is the chooser's item order, which getCityIdAt
     * relies on.
     */
    private ArrayList<CityInfo2> cities;

    private SubwayCityManager() {
        cities = new ArrayList<CityInfo2>();
        Context ctx = BaiduMapApplication.getInstance();
        AssetManager am = ctx.getAssets();
        InputStream input = null;

        String path = null;
        ModuleCacheManager manager = ModuleCacheManager.getInstance();
        // A null module path skips loading and leaves the list empty.
        path = manager.getModuleUrl("/city.txt", ModuleType.SUBWAY);

        if (path != null) {
            // Paths longer than seven characters lose their first seven; the remainder decides
            // between the bundled asset subway/city.txt and a plain file.
            if (path.toCharArray().length > 7) {
                path = path.substring(7);
            }
            try {
                if (path.startsWith("/android_asset"))
                    input = am.open("subway/city.txt");
                else
                    input = new FileInputStream(path);
                if (input != null) {
                    // The buffer is sized from available() and filled by one read call before the
                    // text is trimmed and parsed.
                    byte[] buffer = new byte[input.available()];
                    input.read(buffer);
                    String jsonstr = new String(buffer, "UTF-8");
                    jsonstr = jsonstr.trim();
                    JSONObject root = new JSONObject(jsonstr);
                    JSONArray citiesJs = root.optJSONArray("cities");
                    if (citiesJs != null && citiesJs.length() > 0) {
                        for (int i = 0; i < citiesJs.length(); i++) {
                            // getJSONObject throws on a non-object item; the catch below then ends
                            // parsing and keeps the cities added so far.
                            JSONObject city = citiesJs.getJSONObject(i);
                            CityInfo2 ci = new CityInfo2();
                            ci.code = city.optString("code");
                            ci.name = city.optString("cn_name");
                            cities.add(ci);
                        }
                    }
                }
            } catch (IOException e) {
            } catch (JSONException e) {
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static SubwayCityManager getInstance() {
        if (instance == null) {
            instance = new SubwayCityManager();
        }
        return instance;
    }

    public void showCityChooser(Context ctx, int type, DialogInterface.OnClickListener ocl) {
        // With no cities loaded no dialog appears and the listener is never called.
        if (cities.size() > 0) {
            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(ctx);

            // Type 0 and type 1 pick different titles; any other value leaves the dialog without a
            // title.
            if (Integer.valueOf(type) == 0) {
                builder.setTitle(R.string.subway_choosecity);
            } else if (Integer.valueOf(type) == 1) {
                builder.setTitle(R.string.subway_no_and_choose_other);
            }

            ArrayList<String> citys = new ArrayList<String>();
            for (int i = 0; i < cities.size(); i++) {
                citys.add(cities.get(i).name);
            }
            // The listener's which index matches the position in cities.
            builder.setItems(citys.toArray(new String[0]), ocl);
            builder.create().show();

        }
    }

    /**
     * The current location from LocationManager is cast to int for LocX and LocY, dropping any
     * fraction; poiX and poiY carry the caller's coordinates unchanged.
     */
    public Bundle buildSearchBundle(int subwayFrom, int cityId, int x, int y) {
        // bundle are used to transfer data between components
        Bundle bundle = new Bundle();
        bundle.putInt("CityId", cityId);
        bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        bundle.putInt("poiX", x);
        bundle.putInt("poiY", y);
        bundle.putInt("SubwayFrom", subwayFrom);
        return bundle;
    }

    /**
     * The cityId is matched as decimal text against the loaded codes. A supported city opens
     * SubwayTask with the bundle and records a start time for SubwayPG. Otherwise the chooser
     * opens, and the chosen city comes back through this method with poi coordinates 0, 0.
     */
    public void navigateToSubway(final Context context, final int subwayFrom, int cityId, int x,
            int y) {
        if (isSupportedCity(String.valueOf(cityId))) {
            Bundle bundle = buildSearchBundle(subwayFrom, cityId, x, y);

            Intent intent = new Intent();
            intent.setClass(context, SubwayTask.class);
            intent.putExtra("com.baidu.BaiduMap.SEARCH_BUNDLE", bundle);
            PerformanceMonitor.getInstance().addStartTime("SubwayPG", System.currentTimeMillis());
            TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
        } else {
            showCityChooser(context, 1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            int cityId = getCityIdAt(which);
                            navigateToSubway(context, subwayFrom, cityId, 0, 0);
                        }
                    });
        }
    }

    /**
     * Linear scan with exact string equality; returns false on an empty list.
     */
    public boolean isSupportedCity(String cityCode) {
        boolean ret = false;

        for (CityInfo2 city : cities) {
            if (city.code.equals(cityCode)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Empty string when no city has the code.
     */
    public String getCityName(String cityCode) {
        String ret = "";

        for (CityInfo2 city : cities) {
            if (city.code.equals(cityCode)) {
                ret = city.name;
                break;
            }
        }

        return ret;
    }

    public int getCityIdAt(int index) {
        // An index past the end falls back to code "0", giving 0. A negative index makes
        // cities.get throw, and a code that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException.
        String code = cities.size() > index ? cities.get(index).code : "0";

        return Integer.valueOf(code);
    }

}
