/*
 * Stores and reads continue-navigation history as rows behind a content provider URI, using the
 * ContentResolver of the Context given at construction. Each RoutePlanNode is flattened to name,
 * description, E6 integer coordinates, origin flag and POI UID columns, and reading rebuilds nodes
 * from those columns. Resolver exceptions are logged, not thrown.
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.navisdk.model.NaviProvider;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ContinueNaviHistoryHelper {
    private ContentResolver mContentResolver;
    private static ContinueNaviHistoryHelper mInstance = null;
    private static final String KEY_INDEX = "_id";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String POINT_LONGITUDE = "longitude";
    private static final String POINT_LATITUDE = "latitude";
    private static final String FROM = "is_from";
    private static final String POI_ORIGIN_UID = "poi_origin_uid";
    private static final Uri sUri = NaviProvider.CONTINUE_NAVI_HISTORY_URI;


    public ContinueNaviHistoryHelper(Context ctx) {
        mContentResolver = ctx.getContentResolver();
    }

    /**
     * Caches the first instance, so only the first call's Context supplies the resolver and later
     * Context arguments are ignored.
     */
    public static ContinueNaviHistoryHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new ContinueNaviHistoryHelper(ctx);
        }

        return mInstance;
    }

    /**
     * Returns the inserted row's URI, or null when history is null or the delete or insert throws.
     * mGeoPoint is dereferenced without a check, so it must be non-null.
     */
    public Uri addHistory(RoutePlanNode history) {
        if (history == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(NAME, history.mName);
        values.put(DESCRIPTION, history.mDescription);
        values.put(POINT_LONGITUDE, Integer.valueOf(history.mGeoPoint.getLongitudeE6()));
        values.put(POINT_LATITUDE, Integer.valueOf(history.mGeoPoint.getLatitudeE6()));
        values.put(FROM, Integer.valueOf(history.mFrom));
        // A null or whitespace-only UID is written as an empty string, so the column is always in
        // the inserted values.
        if (history.mUID != null && history.mUID.trim().length() > 0) {
            values.put(POI_ORIGIN_UID, history.mUID);
        } else {
            values.put(POI_ORIGIN_UID, "");
        }
        Uri uri = null;
        try {
            // Removing rows with the same name and coordinates first keeps a re-added place from
            // being stored twice. The name is bound as a selection argument, and the coordinates
            // are written into the text as integers.
            mContentResolver.delete(sUri, NAME + " = ?" + " AND "
                    + POINT_LONGITUDE + " = " + history.mGeoPoint.getLongitudeE6()
                    + " AND " + POINT_LATITUDE + " = " + history.mGeoPoint.getLatitudeE6(),
                    new String[]{history.mName});
            uri = mContentResolver.insert(sUri, values);
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        return uri;
    }

    /**
     * Returns -1 for a null list and 0 for count <= 0, leaving the list untouched in both cases.
     * Otherwise it clears the list, fills it, and returns its size. A failed query gives 0.
     */
    public int getHistories(ArrayList<RoutePlanNode> histories, int count) {
        if (histories == null) {
            return -1;
        }
        if (count <= 0) {
            return 0;
        }
        histories.clear();
        Cursor cursor = null;
        try {
            // LIMIT is appended to the sort-order argument, so at most count rows come back in
            // ascending _id order.
            cursor = mContentResolver.query(sUri, null, null, null,
                    KEY_INDEX + " ASC" + " LIMIT " + count);
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        if (cursor != null) {
            int nameIdx = cursor.getColumnIndex(NAME);
            int desIdx = cursor.getColumnIndex(DESCRIPTION);
            int lonIdx = cursor.getColumnIndex(POINT_LONGITUDE);
            int latIdx = cursor.getColumnIndex(POINT_LATITUDE);
            int fromIdx = cursor.getColumnIndex(FROM);
            int poiUidIdx = cursor.getColumnIndex(POI_ORIGIN_UID);
            while (cursor.moveToNext()) {
                int lon = cursor.getInt(lonIdx);
                int lat = cursor.getInt(latIdx);
                // Rows with a zero or negative coordinate are skipped, so the result can be below
                // count. For example, with count 5 and five rows, one of which has latitude 0, the
                // method returns 4.
                if (lon > 0 && lat > 0) {
                    GeoPoint geoPoint = new GeoPoint(lon, lat);
                    // getColumnIndex gives -1 when the POI UID column is absent, and the node then
                    // gets a null UID.
                    RoutePlanNode historyNode = new RoutePlanNode(
                            geoPoint,
                            cursor.getInt(fromIdx),
                            cursor.getString(nameIdx),
                            cursor.getString(desIdx), poiUidIdx >= 0 ? cursor.getString(poiUidIdx) : null);
                    histories.add(historyNode);
                }
            }
            cursor.close();
        }
        return histories.size();
    }

    public void clearAllHistories() {
        try {
            mContentResolver.delete(sUri, null, null);
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
    }
}
