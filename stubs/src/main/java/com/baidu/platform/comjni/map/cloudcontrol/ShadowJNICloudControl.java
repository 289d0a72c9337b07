// Stand-in for the native side of JNICloudControl (engine boundary): the cloud switches are kept
// in memory, each command's JSON text (strExtendParam) under its name (strCloudID). The cloud's
// commands are those of the data file cloudcontrol/commands.json ({"id","type","content"} each):
// when the app registers a listener for a type, each command of that type not yet acknowledged
// (DoCallback) is announced as the channel does, message 522 with arg1 0 and the command's index
// as arg2, and GetCloudData hands out the command of that index. The other natives keep
// Robolectric's default.
package com.baidu.platform.comjni.map.cloudcontrol;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(value = JNICloudControl.class, isInAndroidSdk = false)
public class ShadowJNICloudControl {

    private static final Map<String, String> VALUES = new HashMap<String, String>();
    private static final Set<Integer> ACKNOWLEDGED = new HashSet<Integer>();
    private static JSONArray commands = new JSONArray();

    @Implementation
    protected static int Init(String strAKCode) {
        VALUES.clear();
        ACKNOWLEDGED.clear();
        try (InputStream in = ShadowJNICloudControl.class.getResourceAsStream("/cloudcontrol/commands.json")) {
            commands = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return 1;
    }

    @Implementation
    protected static boolean RegCloudControlListener(int engineHandle, String strKey) {
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            if (strKey.equals(command.optString("type")) && !ACKNOWLEDGED.contains(command.optInt("id"))) {
                MessageProxy.dispatchMessage(522, 0, i, 0);
            }
        }
        return true;
    }

    @Implementation
    protected static String GetCloudData(int engineHandle, int rsttype) {
        JSONObject command = commands.optJSONObject(rsttype);
        return command == null ? null : command.toString();
    }

    @Implementation
    protected static boolean DoCallback(int engineHandle, String strCloudID) {
        try {
            return ACKNOWLEDGED.add(new JSONObject(strCloudID).getInt("id"));
        } catch (JSONException e) {
            return false;
        }
    }

    @Implementation
    protected static boolean Add(int engineHandle, String strExtendParam, String strCloudID) {
        VALUES.put(strCloudID, strExtendParam);
        return true;
    }

    @Implementation
    protected static boolean Remove(int engineHandle, String strCloudID) {
        return VALUES.remove(strCloudID) != null;
    }

    @Implementation
    protected static String GetValue(int engineHandle, String strCloudID) {
        return VALUES.get(strCloudID);
    }

    @Implementation
    protected static boolean IsExist(int engineHandle, String strCloudID) {
        return VALUES.containsKey(strCloudID);
    }
}
