/*
 * Keeps route-plan history places in a content provider, reached through the ContentResolver of
 * the context passed to the first getInstance call. Adding deletes the rows that describe the same
 * place, then writes the node's name, description, origin flag, E6 coordinates and POI uid as one
 * row. Deleting matches by name, or by coordinates for an unnamed node. Reading turns the last
 * rows of the query into RoutePlanNode objects in reverse cursor order.
 */
package com.baidu.navisdk.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

/**
 * 历史路线列表
 */
public class NaviHistoryModel {
    private static final String PLACE_NAME = "name";

    private static final String PLACE_LATITUDE = "latitude";

    private static final String PLACE_LONGITUDE = "longitude";

    private static final String PLACE_DESCRIPTION = "description";

    private static final String PLACE_FROM = "is_from";

    private static final String PLACE_POI_ORIGIN_UID = "poi_origin_uid";

    // 统一的uri
    private static final Uri sUri = NaviProvider.ROUTE_PLAN_HISTORY_URI;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile NaviHistoryModel mInstance = null;

    private ContentResolver mContentResolver = null;

    private NaviHistoryModel(Context context) {
        mContentResolver = context.getContentResolver();
    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static NaviHistoryModel getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NaviHistoryModel.class) {
                if (mInstance == null) {
                    // Only the first context is used; later calls return this instance whatever
                    // context they pass.
                    mInstance = new NaviHistoryModel(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加一个纪录
     *
     * @param routePlanNode
     * @return
     */
    public boolean addNaviHistory(RoutePlanNode routePlanNode) {
        if (null == routePlanNode) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(PLACE_NAME, routePlanNode.mName);
        values.put(PLACE_DESCRIPTION, routePlanNode.mDescription);
        values.put(PLACE_FROM, routePlanNode.mFrom);
        values.put(PLACE_LATITUDE, routePlanNode.getLatitudeE6());
        values.put(PLACE_LONGITUDE, routePlanNode.getLongitudeE6());
        // A null or blank uid is stored as an empty string, so rows written here always have a
        // value in this column.
        if (routePlanNode.mUID != null && routePlanNode.mUID.trim().length() > 0) {
            values.put(PLACE_POI_ORIGIN_UID, routePlanNode.mUID);
        } else {
            values.put(PLACE_POI_ORIGIN_UID, "");
        }
        try {
            // Rows with the same name and coordinates, or the same coordinates when the name is
            // empty, are removed before the insert, so one row is left for the place.
            if (!"".equals(routePlanNode.getName())) {
                mContentResolver.delete(sUri, PLACE_NAME + " = ? and " + PLACE_LATITUDE + " = ? and "
                                + PLACE_LONGITUDE + " = ?",
                        new String[]{routePlanNode.getName(), String.valueOf(routePlanNode
                                .getLatitudeE6()),
                                String.valueOf(routePlanNode.getLongitudeE6())});
            } else {
                mContentResolver.delete(sUri, PLACE_LATITUDE + " = ? and " + PLACE_LONGITUDE
                                + " = ?",
                        new String[]{String.valueOf(routePlanNode.getLatitudeE6()),
                                String.valueOf(routePlanNode.getLongitudeE6())});
            }
            mContentResolver.insert(sUri, values);
        } catch (Exception e) {
            LogUtil.e("", e.toString());
            return false;
        }
        return true;
    }

    /**
     * 删除一个纪录
     *
     * @param routePlanNode
     * @return
     */
    public boolean deleteNaviHistory(RoutePlanNode routePlanNode) {
        if (null == routePlanNode) {
            return false;
        }
        try {
            // A named node removes every row with that name, whatever its coordinates; only
            // unnamed nodes are matched by latitude and longitude.
            if ("".equals(routePlanNode.getName())) {
                mContentResolver.delete(sUri, PLACE_LATITUDE + " = ? and " + PLACE_LONGITUDE
                                + " = ?",
                        new String[]{String.valueOf(routePlanNode.getLatitudeE6()),
                                String.valueOf(routePlanNode.getLongitudeE6())});
            } else {
                mContentResolver.delete(sUri, PLACE_NAME + " = ?",
                        new String[]{routePlanNode.getName()});
            }
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        // Returns true for any non-null node, even when the delete threw and the exception was
        // only logged.
        return true;
    }

    /**
     * 获取最近的历史纪录
     *
     * @param list
     * @param maxHistory 最大条目
     * @return -1 list为null； 0 maxHistory不大于0，1 正常
     */
    public int getNaviHistories(ArrayList<RoutePlanNode> list, int maxHistory) {
        // The maxHistory check comes first, so a null list with maxHistory 0 yields 0 rather than
        // -1.
        if (maxHistory <= 0) {
            return 0;
        }
        if (list == null) {
            return -1;
        }
        list.clear();

        Cursor c = null;
        try {
            // No selection or sort order is passed, so rows come in the provider's order; a failed
            // query is logged, and the method still returns 1 with an empty list.
            c = mContentResolver.query(sUri, null, null, null, null);
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }

        if (c != null) {
            if (c.moveToFirst()) {
                // Surplus rows are dropped from the front: 10 rows with maxHistory 3 give
                // skipCount 7, so only the last three rows are read; a value of zero or below
                // skips none.
                int skipCount = c.getCount() - maxHistory;
                int columnOfName = c.getColumnIndex(PLACE_NAME);
                int columnOfUD = c.getColumnIndex(PLACE_DESCRIPTION);
                int columnOfFrom = c.getColumnIndex(PLACE_FROM);
                int columnOfLatitude = c.getColumnIndex(PLACE_LATITUDE);
                int columnOfLongitude = c.getColumnIndex(PLACE_LONGITUDE);
                int columnOfUID = c.getColumnIndex(PLACE_POI_ORIGIN_UID);
                do {
                    if (skipCount > 0) {
                        skipCount--;
                        // In a do-while, continue jumps to the moveToNext condition, so a skipped
                        // row still advances the cursor.
                        continue;
                    }
                    RoutePlanNode routePlanNode = new RoutePlanNode(c.getInt(columnOfLatitude),
                            c.getInt(columnOfLongitude), c.getInt(columnOfFrom),
                            c.getString(columnOfName), c.getString(columnOfUD),
                            columnOfUID < 0 ? null : c.getString(columnOfUID));

                    // Inserting at index 0 reverses the cursor order: rows 8, 9 and 10 end up as
                    // [10, 9, 8].
                    list.add(0, routePlanNode);
                } while (c.moveToNext());
            }
            c.close();
        }
        return 1;
    }
}
