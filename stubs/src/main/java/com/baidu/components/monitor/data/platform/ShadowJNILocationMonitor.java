// Stand-in for the location monitor engine (the native side of JNILocationMonitor). It keeps the
// engine's local store (the pupils with their fences, the monitors and the events), which starts
// from the data file monitor/store.json, changes it as the requests it is given ask, and answers
// the stored lists from it. A request is answered as the engine does, through MessageProxy
// (message 65322; arg1 the request's result type, arg2 the error code, obj the request id), its
// data kept for GetDataResult. No other device is reached: the events that this device adds to
// the store (a call for help) are the ones that a pull (RequestPushMsg) hands on, one push message
// each (arg1 the event's type, arg2 its eid), read with GetPushDataResult.
package com.baidu.components.monitor.data.platform;

import android.os.Bundle;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Implements(value = JNILocationMonitor.class, isInAndroidSdk = false)
public class ShadowJNILocationMonitor {

    /** Error code for a pupil, device, monitor, fence or invitation the store doesn't hold */
    public static final int ERROR_NOT_FOUND = 11;

    /** Error code for a master sign-in with no account */
    public static final int ERROR_NO_ACCOUNT = 12;

    /** Error code for a pupil that is already monitored */
    public static final int ERROR_ALREADY_ADDED = 13;

    /** The local store: "slavelist", "masterlist", "slaveevent" and "masterevent". */
    private static JSONObject store;

    /** Each answer's data by its result type, until GetDataResult reads it */
    private static final Map<Integer, String> RESULTS = new HashMap<Integer, String>();

    private static int lastRequestId;

    /** This device's session id once it registered as a pupil */
    private static String sessionId;

    /** The eids of the events added to the store that no pull has handed on yet */
    private static final Set<Integer> PENDING = new HashSet<Integer>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean Init(int handle, String strCachePath, int iCoordinateType, String strMessageStoreDir) {
        return true;
    }

    @Implementation
    protected String GetSlaveList(int handle) throws JSONException {
        return lists("slavelist");
    }

    @Implementation
    protected String GetMasterList(int handle) throws JSONException {
        return lists("masterlist");
    }

    @Implementation
    protected String GetEventList(int handle) throws JSONException {
        return lists("slaveevent", "masterevent");
    }

    @Implementation
    protected String GetDataResult(int handle, int resultType) {
        return RESULTS.remove(resultType);
    }

    @Implementation
    protected boolean RequestSlaveList(int handle) throws JSONException {
        return answer(21, 0, lists("slavelist"));
    }

    @Implementation
    protected boolean RequestSlaveStates(int handle) throws JSONException {
        return answer(33, 0, lists("slavelist"));
    }

    @Implementation
    protected boolean RequestMasterList(int handle) throws JSONException {
        return answer(25, 0, lists("masterlist"));
    }

    /** The signed-in account ("bduss", "uid") registers as a monitor. */
    @Implementation
    protected boolean RegistMaster(int handle, Bundle args) {
        boolean signedIn = args.getString("bduss", "").length() > 0 && args.getString("uid", "").length() > 0;
        return answer(20, signedIn ? 0 : ERROR_NO_ACCOUNT, "{}");
    }

    @Implementation
    protected boolean RegistSlave(int handle) throws JSONException {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return answer(23, 0, new JSONObject().put("sid", sessionId).toString());
    }

    /**
     * The pupil with the device's session id "sid" is monitored under "nick". The only device
     * known to have registered is this one.
     */
    @Implementation
    protected boolean AddSlaveByDeviceID(int handle, Bundle args) throws JSONException {
        if (find("slavelist", args.getString("sid")) != null) {
            return answer(27, ERROR_ALREADY_ADDED, null);
        }
        if (!args.getString("sid").equals(sessionId)) {
            return answer(27, ERROR_NOT_FOUND, null);
        }
        store().getJSONArray("slavelist").put(new JSONObject().put("id", args.getString("sid"))
                .put("nick", args.getString("nick")).put("fence", new JSONArray()));
        return answer(27, 0, "{}");
    }

    /** The pupil "sid" is called "nick" from now on. */
    @Implementation
    protected boolean ModifySlaveSetting(int handle, Bundle args) throws JSONException {
        JSONObject pupil = find("slavelist", args.getString("sid"));
        if (pupil == null) {
            return answer(24, ERROR_NOT_FOUND, null);
        }
        pupil.put("nick", args.getString("nick"));
        return answer(24, 0, "{}");
    }

    @Implementation
    protected boolean RemoveMonitorRelationByMaster(int handle, Bundle args) throws JSONException {
        return answer(22, remove(store().getJSONArray("slavelist"), "id", args.getString("sid")) ? 0
                : ERROR_NOT_FOUND, "{}");
    }

    @Implementation
    protected boolean RemoveMonitorRelationBySlave(int handle, Bundle args) throws JSONException {
        return answer(26, remove(store().getJSONArray("masterlist"), "id", args.getString("bdid")) ? 0
                : ERROR_NOT_FOUND, "{}");
    }

    /** The fence gets the next free gid and starts open. */
    @Implementation
    protected boolean AddSlaveFence(int handle, Bundle args) throws JSONException {
        JSONObject pupil = find("slavelist", args.getString("sid"));
        if (pupil == null) {
            return answer(29, ERROR_NOT_FOUND, null);
        }
        int gid = 0;
        JSONArray pupils = store().getJSONArray("slavelist");
        for (int i = 0; i < pupils.length(); i++) {
            JSONArray fences = pupils.getJSONObject(i).optJSONArray("fence");
            for (int j = 0; fences != null && j < fences.length(); j++) {
                gid = Math.max(gid, fences.getJSONObject(j).getInt("gid"));
            }
        }
        if (!pupil.has("fence")) {
            pupil.put("fence", new JSONArray());
        }
        pupil.getJSONArray("fence").put(fence(new JSONObject().put("gid", gid + 1).put("open", 1), args));
        return answer(29, 0, "{}");
    }

    @Implementation
    protected boolean ModifySlaveFence(int handle, Bundle args) throws JSONException {
        JSONObject pupil = find("slavelist", args.getString("sid"));
        JSONArray fences = pupil != null ? pupil.optJSONArray("fence") : null;
        for (int i = 0; fences != null && i < fences.length(); i++) {
            if (fences.getJSONObject(i).getInt("gid") == args.getInt("gid")) {
                fence(fences.getJSONObject(i), args).put("open", args.getInt("open"));
                return answer(30, 0, "{}");
            }
        }
        return answer(30, ERROR_NOT_FOUND, null);
    }

    @Implementation
    protected boolean RemoveSlaveFence(int handle, Bundle args) throws JSONException {
        JSONObject pupil = find("slavelist", args.getString("sid"));
        JSONArray fences = pupil != null ? pupil.optJSONArray("fence") : null;
        return answer(31, fences != null && remove(fences, "gid", String.valueOf(args.getInt("gid"))) ? 0
                : ERROR_NOT_FOUND, "{}");
    }

    /** Accepting the monitor's invitation ("bdid", "token") makes it one of this pupil's monitors. */
    @Implementation
    protected boolean ResponseInvitation(int handle, Bundle args) throws JSONException {
        JSONArray events = store().getJSONArray("slaveevent");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (event.getInt("type") == 150 && event.getString("id").equals(args.getString("bdid"))
                    && event.getJSONObject("extend").getString("token").equals(args.getString("token"))) {
                if (args.getInt("accept") == 1 && find("masterlist", event.getString("id")) == null) {
                    store().getJSONArray("masterlist").put(new JSONObject().put("id", event.getString("id"))
                            .put("nick", event.getString("nick")));
                }
                return answer(28, 0, "{}");
            }
        }
        return answer(28, ERROR_NOT_FOUND, null);
    }

    /** This device's place, power and accuracy ("x", "y", "power", "ac") become its state as a pupil. */
    @Implementation
    protected boolean UploadLocationInfo(int handle, Bundle args) throws JSONException {
        if (sessionId == null) {
            return answer(32, ERROR_NOT_FOUND, null);
        }
        JSONObject pupil = find("slavelist", sessionId);
        if (pupil != null) {
            pupil.put("locX", args.getInt("x")).put("locY", args.getInt("y")).put("power", args.getInt("power"))
                    .put("accuracy", args.getInt("ac")).put("ts", System.currentTimeMillis() / 1000);
        }
        return answer(32, 0, "{}");
    }

    /**
     * The call for help from this device goes to the monitors named in "bdids" (ids joined by
     * commas). It reaches the signed-in monitor only where this device is among its pupils: an SOS
     * event among the monitors' events, named as that monitor calls this pupil.
     */
    @Implementation
    protected boolean SendHelpToMaster(int handle, Bundle args) throws JSONException {
        boolean toMonitor = false;
        for (String id : args.getString("bdids", "").split(",")) {
            toMonitor |= find("masterlist", id) != null;
        }
        if (sessionId == null || !toMonitor) {
            return answer(34, ERROR_NOT_FOUND, null);
        }
        int eid = 0;
        for (String list : new String[] {"slaveevent", "masterevent"}) {
            JSONArray events = store().getJSONArray(list);
            for (int i = 0; i < events.length(); i++) {
                eid = Math.max(eid, events.getJSONObject(i).getInt("eid"));
            }
        }
        JSONObject pupil = find("slavelist", sessionId);
        if (pupil != null) {
            store().getJSONArray("masterevent").put(new JSONObject().put("type", 110).put("eid", eid + 1)
                    .put("id", sessionId).put("nick", pupil.getString("nick")).put("title", "求助")
                    .put("ts", System.currentTimeMillis() / 1000));
            PENDING.add(eid + 1);
        }
        return answer(34, 0, "{}");
    }

    /** A pull ("n" 36 for the pupil's events, else the monitors') hands on each new event once. */
    @Implementation
    protected boolean RequestPushMsg(int handle, Bundle args) throws JSONException {
        JSONArray events = store().getJSONArray(args.getInt("n") == 36 ? "slaveevent" : "masterevent");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (PENDING.remove(event.getInt("eid"))) {
                MessageProxy.dispatchMessage(65322, event.getInt("type"), event.getInt("eid"), ++lastRequestId);
            }
        }
        return true;
    }

    @Implementation
    protected String GetPushDataResult(int handle, int msgId, int eid) throws JSONException {
        for (String list : new String[] {"slaveevent", "masterevent"}) {
            JSONArray events = store().getJSONArray(list);
            for (int i = 0; i < events.length(); i++) {
                if (events.getJSONObject(i).getInt("type") == msgId && events.getJSONObject(i).getInt("eid") == eid) {
                    return events.getJSONObject(i).toString();
                }
            }
        }
        return null;
    }

    /** "eventarray" holds {"type":..,"id":<eid>} for each event to remove. */
    @Implementation
    protected boolean RemoveEventsWithID(int handle, Bundle args) throws JSONException {
        boolean removed = false;
        for (String item : args.getStringArray("eventarray")) {
            JSONObject id = new JSONObject(item);
            for (String list : new String[] {"slaveevent", "masterevent"}) {
                JSONArray events = store().getJSONArray(list);
                for (int i = events.length() - 1; i >= 0; i--) {
                    if (events.getJSONObject(i).getInt("type") == id.getInt("type")
                            && events.getJSONObject(i).getInt("eid") == id.getInt("id")) {
                        events.remove(i);
                        removed = true;
                    }
                }
            }
        }
        return removed;
    }

    private static boolean answer(int resultType, int errorCode, String data) {
        RESULTS.put(resultType, data);
        MessageProxy.dispatchMessage(65322, resultType, errorCode, ++lastRequestId);
        return true;
    }

    private static JSONObject fence(JSONObject fence, Bundle args) throws JSONException {
        for (String key : new String[] {"name", "addr"}) {
            fence.put(key, args.getString(key));
        }
        for (String key : new String[] {"x", "y", "radius", "stime", "etime", "trigger"}) {
            fence.put(key, args.getInt(key));
        }
        return fence;
    }

    private static JSONObject find(String list, String id) throws JSONException {
        JSONArray items = store().getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean remove(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    private static String lists(String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, store().getJSONArray(key));
        }
        return out.toString();
    }

    private static JSONObject store() throws JSONException {
        if (store == null) {
            try (InputStream in = ShadowJNILocationMonitor.class.getResourceAsStream("/monitor/store.json")) {
                store = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // an event's time in the file is given in seconds before now ("ago")
                for (String list : new String[] {"slaveevent", "masterevent"}) {
                    for (int i = 0; i < store.getJSONArray(list).length(); i++) {
                        JSONObject event = store.getJSONArray(list).getJSONObject(i);
                        event.put("ts", System.currentTimeMillis() / 1000 - (Integer) event.remove("ago"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }
}
