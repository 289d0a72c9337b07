// Stand-in for the share-location engine (the native side of JNIShareLocation) and the sharing
// server behind it. It keeps the account and the sharing activities this device sees, starting
// from the data file sharelocation/store.json (invitations from other devices), changes them
// as the requests it is given ask and answers from them ("ret" holds the JSON answer). A request
// the engine answers later is answered through MessageProxy (message 65306; arg1 the result, 0 for
// success; arg2 the request: 620 created, 621 changed (more friends invited), 622 responded, 623
// chat text sent, 627 account updated). No other device is reached: nobody answers an invitation,
// nothing is pushed.
package com.baidu.platform.comjni.map.sharelocation;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

@Implements(value = JNIShareLocation.class, isInAndroidSdk = false)
public class ShadowJNIShareLocation {

    private static JSONObject store;

    /** The activity this device created last, for the "created" record */
    private static String created;

    /** The ids given so far, those of the data file's activities among them: none is given twice */
    private static int ids;

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean Init(int addr, String idcUrl) {
        return true;
    }

    /** The account's fields ("deviceid", "nick"), once the nickname is set. */
    @Implementation
    protected boolean GetAccoutCfg(int addr, Bundle bundle) throws JSONException {
        JSONObject account = store().getJSONObject("account");
        for (String key : new String[] {"deviceid", "nick"}) {
            if (account.has(key)) {
                bundle.putString(key, account.getString(key));
            }
        }
        return true;
    }

    @Implementation
    protected boolean UpdateAccountCfg(int addr, Bundle bundle) throws JSONException {
        store().getJSONObject("account").put("deviceid", bundle.getString("cuid")).put("nick", bundle.getString("nick"));
        return answer(627);
    }

    /** The new activity runs for "duration" seconds with its creator as the only partner. */
    @Implementation
    protected boolean CreateActivity(int addr, Bundle bundle) throws JSONException {
        JSONArray activities = store().getJSONArray("activities");
        created = "a" + ++ids;
        // the device's clock (this package's own clock calls are Robolectric's, not the device's)
        long now = Instant.now().getEpochSecond();
        JSONArray invitees = invite(new JSONArray(), bundle);
        activities.put(new JSONObject().put("aid", created).put("theme", bundle.getString("theme")).put("status", 1)
                .put("ts_start", now).put("ts_end", now + bundle.getInt("duration")).put("part_num", 1)
                .put("isjoin", 1).put("readflag", 1).put("destloc", bundle.getString("destloc"))
                .put("destdesc", bundle.getString("destdesc")).put("url", "http://j.map.baidu.com/" + created)
                .put("ancestor", new JSONObject().put("deviceid", bundle.getString("deviceid"))
                        .put("nick", bundle.getString("nick")).put("loc", bundle.getString("anceloc")))
                .put("invitees", invitees).put("sessionarray", new JSONArray()));
        return answer(620);
    }

    /**
     * The activity of "aid" takes the theme, destination and duration (seconds from its start)
     * given, and the participants given join its invitees.
     */
    @Implementation
    protected boolean ModifyActivity(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        if (activity == null) {
            return false;
        }
        for (String key : new String[] {"theme", "destloc", "destdesc"}) {
            if (bundle.containsKey(key)) {
                activity.put(key, bundle.getString(key));
            }
        }
        if (bundle.containsKey("duration")) {
            activity.put("ts_end", activity.getLong("ts_start") + bundle.getInt("duration"));
        }
        invite(activity.getJSONArray("invitees"), bundle);
        return answer(621);
    }

    /** The request's participants added to the invitees. */
    private static JSONArray invite(JSONArray invitees, Bundle bundle) throws JSONException {
        Parcelable[] participants = bundle.getParcelableArray("participants");
        for (int i = 0; participants != null && i < participants.length; i++) {
            Bundle p = (Bundle) participants[i];
            invitees.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
                    .put("phone", p.getString("phone")));
        }
        return invitees;
    }

    /** Only the record of the activity created last is kept. */
    @Implementation
    protected boolean GetActivityMsgBody(int addr, Bundle bundle) throws JSONException {
        if (!"created".equals(bundle.getString("type")) || created == null) {
            return false;
        }
        return ret(bundle, new JSONObject().put("aid", created));
    }

    @Implementation
    protected boolean GetActivities(int addr, Bundle bundle) throws JSONException {
        return ret(bundle, new JSONObject().put("activities", store().getJSONArray("activities")));
    }

    @Implementation
    protected boolean GetActivity(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        return activity != null && ret(bundle, activity);
    }

    @Implementation
    protected boolean GetActivityInvitees(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        return activity != null && ret(bundle, new JSONObject().put("invitees", activity.getJSONArray("invitees")));
    }

    /** The destination ("dnsinfo"), from the activity's "(x,y)" destloc. */
    @Implementation
    protected boolean GetActivityLabels(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        if (activity == null) {
            return false;
        }
        String[] xy = activity.getString("destloc").replaceAll("[()]", "").split(",");
        return ret(bundle, new JSONObject().put("aid", activity.getString("aid")).put("dnsinfo", new JSONArray()
                .put(new JSONObject().put("ptx", Integer.parseInt(xy[0])).put("pty", Integer.parseInt(xy[1]))
                        .put("name", activity.getString("destdesc")))));
    }

    @Implementation
    protected boolean GetActivitySession(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        return activity != null && ret(bundle, new JSONObject().put("sessionarray", activity.getJSONArray("sessionarray")));
    }

    /** "op": "in" joins the activity, "no" declines it (it ends for this device, now), "out" leaves it. */
    @Implementation
    protected boolean RespondActivity(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        if (activity == null) {
            return false;
        }
        boolean in = "in".equals(bundle.getString("op"));
        if ("no".equals(bundle.getString("op"))) {
            activity.put("status", 2).put("ts_end", Instant.now().getEpochSecond());
        } else if (in != (activity.getInt("isjoin") == 1)) {
            activity.put("isjoin", in ? 1 : 0).put("part_num", activity.getInt("part_num") + (in ? 1 : -1));
        }
        return answer(622);
    }

    @Implementation
    protected boolean SetActivityStatus(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        return activity != null && activity.put("readflag", bundle.getInt("readflag")) != null;
    }

    /** The activity of "aid" leaves the store. */
    @Implementation
    protected boolean RemoveActivity(int addr, Bundle bundle) throws JSONException {
        JSONArray activities = store().getJSONArray("activities");
        for (int i = 0; i < activities.length(); i++) {
            if (activities.getJSONObject(i).getString("aid").equals(bundle.getString("aid"))) {
                activities.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The creator withdraws the activity of "aid": it ends, now. */
    @Implementation
    protected boolean AsyncActivity(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        return activity != null && activity.put("status", 2).put("ts_end", Instant.now().getEpochSecond()) != null;
    }

    /**
     * The account's text "gossip" joins the messages of "aid", newest first, as sent; its "gid" is
     * the sender's first two letters and the request's "key".
     */
    @Implementation
    protected boolean CommitSessionText(int addr, Bundle bundle) throws JSONException {
        JSONObject activity = find(bundle.getString("aid"));
        if (activity == null) {
            return false;
        }
        JSONObject account = store().getJSONObject("account");
        JSONArray old = activity.getJSONArray("sessionarray");
        String deviceid = account.getString("deviceid");
        JSONArray messages = new JSONArray().put(new JSONObject().put("nick", account.getString("nick"))
                .put("msg", bundle.getString("gossip")).put("ts", Instant.now().getEpochSecond()).put("status", 1)
                .put("deviceid", deviceid).put("index", old.length() + 1).put("type", 31)
                .put("gid", deviceid.substring(0, 2) + bundle.getInt("key")));
        for (int i = 0; i < old.length(); i++) {
            messages.put(old.get(i));
        }
        activity.put("sessionarray", messages);
        return answer(623);
    }

    private static boolean answer(int request) {
        MessageProxy.dispatchMessage(65306, 0, request, 0);
        return true;
    }

    private static boolean ret(Bundle bundle, JSONObject answer) {
        bundle.putString("ret", answer.toString());
        return true;
    }

    private static JSONObject find(String aid) throws JSONException {
        JSONArray activities = store().getJSONArray("activities");
        for (int i = 0; i < activities.length(); i++) {
            if (activities.getJSONObject(i).getString("aid").equals(aid)) {
                return activities.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject store() throws JSONException {
        if (store == null) {
            try (InputStream in = ShadowJNIShareLocation.class.getResourceAsStream("/sharelocation/store.json")) {
                store = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                ids = store.getJSONArray("activities").length();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }
}
