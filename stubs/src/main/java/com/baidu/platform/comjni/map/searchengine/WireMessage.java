// Stand-in for the search engine's result encoder (engine boundary): a protobuf message written
// from a JSON description, keys "<field number> <name>", "_" naming the message type; a key with no
// field number is the data file's own and is not written.
package com.baidu.platform.comjni.map.searchengine;

import com.google.protobuf.micro.MessageMicro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

class WireMessage extends MessageMicro {

    WireMessage() {
    }

    /** Strings, whole numbers, booleans, objects (nested messages) and arrays (repeated fields). */
    WireMessage(JSONObject description) throws JSONException {
        Iterator<String> keys = description.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!Character.isDigit(key.charAt(0))) {
                continue;
            }
            int number = Integer.parseInt(key.split(" ")[0]);
            Object value = description.get(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    put(number, array.get(i));
                }
            } else {
                put(number, value);
            }
        }
    }

    WireMessage put(int number, Object value) throws JSONException {
        add(number, value instanceof JSONObject ? new WireMessage((JSONObject) value) : value);
        return this;
    }
}
