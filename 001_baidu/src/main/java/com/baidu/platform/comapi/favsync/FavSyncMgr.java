/*
 * Lazily builds one process-wide manager around a native SyncCloudDataClient. It turns favorite
 * POIs and routes into a JSON envelope for upload, and stores the user's bduss token as JSON user
 * info. getInstance creates the engine, a FavSyncDispatcher and an Android Handler registered with
 * MessageProxy for the sync message id. Engine results arrive on that Handler, and the dispatcher
 * reads getSyncData back through this manager before notifying the listener. destroy unregisters
 * the handler before releasing the engine and resetting the static instance, so a later
 * getInstance starts over.
 */
package com.baidu.platform.comapi.favsync;

import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.syncclouddata.SyncCloudDataClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavSyncMgr {

    /**
     * init runs only when the instance is first built. If engine creation fails, the instance is
     * kept with a null engine and init is not run again.
     */
    public static FavSyncMgr getInstance() {
        if (instance == null) {
            instance = new FavSyncMgr();
            instance.init();
        }

        return instance;
    }

    private boolean init() {
        boolean bResult = true;
        if (engine == null) {
            engine = new SyncCloudDataClient();
            // A create result of 0 is treated as failure; the client is then dropped so engine
            // stays null.
            int nResult = engine.create();
            if (nResult == 0) {
                engine = null;
                bResult = false;
            } else {
                engine.init();
                dispatcher = new FavSyncDispatcher();
                // The no-argument Handler binds to the calling thread's Looper, so getInstance
                // must first run on a thread that has one, such as the main thread.
                handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (dispatcher != null) {
                            dispatcher.dispatch(msg);
                            super.handleMessage(msg);
                        }
                    }

                };
                // engine message id for cloud sync events
                MessageProxy.registerMessageHandler(521, handler);
                // Through this link the dispatcher calls getSyncData when a result message has
                // arg1 1 or 2.
                dispatcher.setSyncMgr(this);
            }
        }
        return bResult;
    }

    /**
     * Steps run in reverse of init: unregister the handler so no further messages reach the
     * dispatcher, cut the dispatcher's link back to this manager, then release the native client.
     * The static instance is cleared even when no engine was ever created.
     */
    public static void destroy() {
        if (instance != null) {
            if (instance.engine != null) {
                if (instance.handler != null) {
                    MessageProxy.unRegisterMessageHandler(521,
                            instance.handler);
                    instance.handler = null;
                }
                instance.dispatcher.clearSyncMgr();
                instance.dispatcher = null;
                instance.engine.release();
                instance.engine = null;
            }
            instance = null;
        }
    }

    public void setListener(FavSyncListener listener) {
        dispatcher.setListener(listener);
    }

    /**
     * Wraps the token as a one-key JSON object under "bduss" and passes its string to the engine.
     * A JSON error leaves the result false.
     */
    public boolean setBduss(String bduss) {
        boolean result = false;
        if (engine == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("bduss", bduss);
            String jsonData = json.toString();
            result = engine.setUserInfo(jsonData);
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * Parses the engine's user info as JSON and returns its bduss field. optString gives an empty
     * string when the key is absent, and a parse failure also returns empty. Only a missing engine
     * returns null.
     */
    public String getBduss() {
        if (engine == null) {
            return null;
        }
        String bduss = "";
        try {
            String userInfo = engine.getUserInfo();
            JSONObject json = new JSONObject(userInfo);
            bduss = json.optString("bduss");
        } catch (JSONException e) {
            return bduss;
        }
        return bduss;
    }

    public boolean isReady() {
        boolean result = false;
        if (engine != null) {
            result = engine.isReady();
        }
        return result;
    }

    /**
     * Builds an envelope with version, type "0" and data. Each record wraps the POI fields under
     * "data" beside the POI's id, type 0 and action. For example, two POIs give size 2 and a
     * two-element array. A null or empty list gives only size 0, with no data key. Returns the
     * engine's boolean, or false on a JSON error.
     */
    public boolean uploadPois(ArrayList<FavSyncPoi> poiInfos, String dataVersion) {
        boolean result = false;
        if (engine == null) {
            return result;
        }
        JSONObject syncData = null;
        try {
            syncData = new JSONObject();
            syncData.put("version", dataVersion);
            syncData.put("type", "0"); // 注意type和上传格式中的type一致
            // 数据内容
            String strContent = null;
            JSONArray dataArray = null;
            JSONObject contentData = new JSONObject();
            if (poiInfos != null) {
                dataArray = new JSONArray();
                for (int i = 0; i < poiInfos.size(); i++) {
                    JSONObject data = new JSONObject();
                    JSONObject json = new JSONObject();
                    FavSyncPoi poi = new FavSyncPoi();
                    poi = poiInfos.get(i);
                    json.put("name", poi.poiName);
                    json.put("geoptx", poi.pt.x);
                    json.put("geopty", poi.pt.y);
                    json.put("content", poi.content);
                    json.put("poistyle", poi.poiStyle);
                    json.put("uid", poi.poiId);
                    json.put("cityid", poi.cityid);
                    json.put("poitype", poi.poiType);
                    json.put("version", poi.getVersion());

                    data.put("data", json);
                    data.put("id", poi.getNID());
                    data.put("type", 0); // 此处type和上传的一样
                    data.put("action", poi.getActionType());
                    // Putting at index i keeps the array in list order.
                    dataArray.put(i, data);
                }
            }

            if (poiInfos != null && poiInfos.size() != 0) {
                contentData.put("size", poiInfos.size()); // 记录长度
                contentData.put("data", dataArray); // 记录数据
            } else {
                contentData.put("size", 0);
            }
            strContent = contentData.toString();
            // The content object is stored as a string rather than a nested object, so the
            // receiver must parse the data field a second time.
            syncData.put("data", strContent);
            String jsonData = syncData.toString();
            result = engine.uploadData(jsonData);
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * Called by the dispatcher after a result message; returns null when no engine exists.
     */
    public String getSyncData() {
        String formatData = null;
        if (engine != null) {
            formatData = engine.getSyncData();
        }
        return formatData;
    }

    /**
     * Uses the same envelope as uploadPois, with type "1". Each record nests the start and end
     * nodes as sfavnode and efavnode. Each node carries name, city id, coordinates, uid and node
     * type, alongside the path fields and the route's version under dataversion.
     */
    public boolean uploadRoutes(ArrayList<FavSyncRoute> routeInfos, String dataVersion) {
        boolean result = false;
        if (engine == null) {
            return result;
        }
        JSONObject syncData = null;
        try {
            syncData = new JSONObject();
            syncData.put("version", dataVersion);
            syncData.put("type", "1"); // 注意type和上传格式中的type一致
            // 数据内容
            String strContent = null;
            JSONArray dataArray = null;
            JSONObject contentData = new JSONObject();
            if (routeInfos != null) {
                dataArray = new JSONArray();
                for (int i = 0; i < routeInfos.size(); i++) {
                    JSONObject data = new JSONObject();
                    JSONObject json = new JSONObject();
                    FavSyncRoute route = new FavSyncRoute();
                    route = routeInfos.get(i);
                    JSONObject startNode = new JSONObject();
                    startNode.put("name", route.startNode.name);
                    startNode.put("cityid", route.startNode.cityId);
                    startNode.put("geoptx", route.startNode.pt.x);
                    startNode.put("geopty", route.startNode.pt.y);
                    startNode.put("uid", route.startNode.uId);
                    startNode.put("type", route.startNode.type);

                    JSONObject endNode = new JSONObject();
                    endNode.put("name", route.endNode.name);
                    endNode.put("cityid", route.endNode.cityId);
                    endNode.put("geoptx", route.endNode.pt.x);
                    endNode.put("geopty", route.endNode.pt.y);
                    endNode.put("uid", route.endNode.uId);
                    endNode.put("type", route.endNode.type);
                    json.put("sfavnode", startNode);
                    json.put("efavnode", endNode);
                    json.put("pathname", route.pathName);
                    json.put("pathtype", route.pathType);
                    json.put("plankind", route.planKind);
                    json.put("curcityid", route.cityId);
                    json.put("busidx", route.busId);
                    json.put("dataversion", route.getVersion());
                    data.put("data", json);
                    data.put("id", route.getNID());
                    data.put("type", 1); // 此处type和上传的一样
                    data.put("action", route.getActionType());
                    dataArray.put(i, data);
                }
            }

            if (routeInfos != null && routeInfos.size() != 0) {
                contentData.put("size", routeInfos.size()); // 记录长度
                contentData.put("data", dataArray); // 记录数据
            } else {
                contentData.put("size", 0);
            }
            strContent = contentData.toString();
            syncData.put("data", strContent);
            String jsonData = syncData.toString();
            result = engine.uploadData(jsonData);
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * Null until create succeeds and again after destroy; the upload, token and query calls check
     * it first.
     */
    private SyncCloudDataClient engine = null;
    private FavSyncDispatcher dispatcher = null;
    /**
     * Kept so destroy can unregister the same Handler instance that init registered.
     */
    private Handler handler = null;
    /**
     * Public and static, so code outside getInstance and destroy can read or reset it.
     */
    public static FavSyncMgr instance = null;
}
