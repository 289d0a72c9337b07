// Stand-in for the native search engine (the native side of JNISearchEngine): it answers each
// request from the small data set below, chosen by the request's "qt", and reports the answer
// through MessageProxy as the engine does (message 2008, a protobuf answer; arg1 the result type,
// arg2 the error code, obj the request id). A "qt" it has no answer for is reported with error 11.
// A protobuf answer is a 4-byte big-endian header length, a RepHead whose heads give each
// message's length, offset and class name, then the messages: a Result first, then the payload.
package com.baidu.platform.comjni.map.searchengine;

import android.net.Uri;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@Implements(value = JNISearchEngine.class, isInAndroidSdk = false)
public class ShadowJNISearchEngine {

    /** Error code for a query the data set has no answer for */
    public static final int ERROR_NO_RESULT = 11;

    /** The data set: "qt" to result type and messages. */
    static final String DATA = "{"
            + "\"con\":{\"type\":11,\"messages\":[{\"_\":\"Result\",\"1 error\":0},{\"_\":\"PoiResult\","
            + "\"1 contents\":["
            + "{\"1 name\":\"天安门\",\"2 uid\":\"poi-1\",\"3 geo\":\"12958160,4825907\",\"5 poiType\":0,"
            + "\"6 tel\":\"(010)65132255\",\"7 addr\":\"北京市东城区长安街\"},"
            + "{\"1 name\":\"天安门东\",\"2 uid\":\"poi-2\",\"3 geo\":\"12958900,4825700\",\"5 poiType\":2,"
            + "\"7 addr\":\"地铁1号线\"}],"
            + "\"5 currentCity\":{\"1 name\":\"北京市\",\"2 code\":131},"
            + "\"6 option\":{\"2 qid\":\"q-1\",\"6 total\":2}}]},"
            + "\"walkplan\":{\"type\":31,\"messages\":[{\"_\":\"Result\",\"1 error\":0},{\"_\":\"WalkPlan\","
            + "\"1 currentCity\":{\"1 name\":\"北京市\",\"2 code\":131},"
            + "\"2 option\":{\"2 start\":{\"1 spt\":[12958160,4825907],\"3 wd\":\"天安门\"},"
            + "\"3 startCity\":{\"1 code\":131},"
            + "\"4 end\":[{\"1 spt\":[12958900,4825700],\"3 wd\":\"天安门东\"}],\"5 endCity\":[{\"1 code\":131}]},"
            + "\"3 routes\":[{\"1 legs\":[{\"1 distance\":780,\"2 duration\":600,\"3 steps\":["
            + "{\"1 instructions\":\"向东步行780米\",\"3 distance\":780,"
            + "\"8 spath\":[12958160,4825907,12958500,4825800,12958900,4825700]}]}]}]}]},"
            + "\"cars\":{\"type\":801,\"messages\":[{\"_\":\"Result\",\"1 error\":0},{\"_\":\"Cars\","
            + "\"1 option\":{\"1 start\":{\"1 spt\":[12958160,4825907],\"2 wd\":\"天安门\"},"
            + "\"2 end\":[{\"1 spt\":[12956000,4825950],\"2 wd\":\"西单\"}]},"
            + "\"2 content\":{\"2 routes\":[{\"1 legs\":[{\"1 stepis\":[{\"1 s\":1,\"2 n\":2}],"
            + "\"2 duration\":300,\"3 distance\":2100}]}],\"4 steps\":["
            + "{\"1 spath\":[12950000,4820000,12951000,4821000],\"6 instructions\":\"从停车场出发\"},"
            + "{\"1 spath\":[12958160,4825907,12957000,4825900],\"5 turn\":1,\"6 instructions\":\"沿长安街向西行驶\"},"
            + "{\"1 spath\":[12957000,4825900,12956000,4825950],\"5 turn\":3,\"6 instructions\":\"到达西单\"}]}}]}"
            + "}";

    private static final Map<Integer, byte[]> PB_RESULTS = new HashMap<Integer, byte[]>();
    private static int lastRequestId = 0;

    @Implementation
    protected static int Create() {
        return 1;
    }

    @Implementation
    protected static int Release(int addr) {
        return 0;
    }

    @Implementation
    protected static boolean Init(int addr, int cacheSize) {
        return true;
    }

    /** The request is the JSON that SearchUrlBuilder writes; its req_url carries "qt". */
    @Implementation
    protected static int Request(int addr, String request) {
        int requestId = ++lastRequestId;
        try {
            JSONObject req = new JSONObject(request);
            String qt = Uri.parse(req.getString("req_url")).getQueryParameter("qt");
            // The one-box search ("s") gets the POI search's answer.
            JSONObject answer = new JSONObject(DATA).optJSONObject("s".equals(qt) ? "con" : qt != null ? qt : "");
            int type = req.optJSONObject("ext_param") != null
                    ? req.getJSONObject("ext_param").optInt("type", -1) : -1;
            if (answer == null) {
                MessageProxy.dispatchMessage(2008, type, ERROR_NO_RESULT, requestId);
                return requestId;
            }
            PB_RESULTS.put(requestId, blob(answer.getJSONArray("messages")));
            MessageProxy.dispatchMessage(2008, answer.getInt("type"), 0, requestId);
        } catch (JSONException e) {
            return 0;
        }
        return requestId;
    }

    @Implementation
    protected static byte[] GetProtobufResult(int addr, int requestId) {
        return PB_RESULTS.remove(requestId);
    }

    @Implementation
    protected static boolean CancelRequest(int addr, int requestId) {
        return PB_RESULTS.remove(requestId) != null;
    }

    @Resetter
    public static void reset() {
        PB_RESULTS.clear();
    }

    static byte[] blob(JSONArray messages) throws JSONException {
        ByteArrayOutputStream bodies = new ByteArrayOutputStream();
        WireMessage head = new WireMessage();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            byte[] body = new WireMessage(m).toByteArray();
            head.put(1, new WireMessage().put(1, body.length).put(2, bodies.size()).put(3, m.getString("_")));
            bodies.write(body, 0, body.length);
        }
        byte[] header = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(header.length).array(), 0, 4);
        out.write(header, 0, header.length);
        byte[] b = bodies.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
