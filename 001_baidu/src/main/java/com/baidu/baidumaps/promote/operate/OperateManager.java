/*
 * Owns the current promotion data: a map from type name to a list of parsed, sorted OperateModel
 * objects. Data arrives either from the cache file or from the network. The network response is a
 * length-prefixed protobuf envelope, decoded in parseResponse, grouped by type in buildModelMap
 * and turned into typed models by OperateModelParser. fetchOperateData first reloads the cache in
 * the background, then requests fresh data with the checkcode taken from the cached data. A
 * successful network parse replaces the map and rewrites the cache file with the raw bytes.
 * parseData serialises updates of the map on a private lock.
 */
package com.baidu.baidumaps.promote.operate;

import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.entity.pb.Ads;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class OperateManager {
    /**
     * When this system property is set (e.g. "http://127.0.0.1:8080"), its scheme, host and port
     * replace those of the promotions request's address.
     */
    public static final String SERVER_PROPERTY = "com.baidu.baidumaps.promote.server";

    /**
     * Set from the options of the most recent parsed Ads message and sent with the next request.
     * It is reset to null when a parse throws.
     */
    private String checkcode = null;
    /**
     * Becomes true on the first ensureLoaded call or on any successful parse, so ensureLoaded
     * reads the file at most once.
     */
    private boolean loaded = false;
    private Object lock = new Object();
    private int cityId;
    /**
     * Replaced as a whole on each successful parse. It becomes null if OperateModelParser.parseAll
     * fails, which is why getModels checks for null.
     */
    private HashMap<String, ArrayList<OperateModel>> modelMap =
            new HashMap<String, ArrayList<OperateModel>>();

    /**
     * Holder-class idiom: the singleton is created on first getInstance call, with class
     * initialisation giving thread safety.
     */
    private static class OperateManagerHolder {
        private final static OperateManager instance = new OperateManager();
    }
    public static OperateManager getInstance() {
        return OperateManagerHolder.instance;
    }
    private OperateManager() {

    }

    /**
     * cityId is stored on the instance before the task starts, and the task's network step reads
     * this field. A second call before the first finishes therefore makes both requests use the
     * newer city.
     */
    public void fetchOperateData(int cityId) {
        this.cityId = cityId;
        LoadTask asynTask = new LoadTask();
        asynTask.execute(cityId);
    }

    /**
     * Loads synchronously on the calling thread; OperatePromoter's constructor relies on this so
     * its getters have data.
     */
    public void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            loadFromFile();
        }
    }

    public ArrayList<OperateModel> getModels(String name) {
        // Returns null both when no data is loaded and when the type had no valid entries.
        return modelMap != null ? modelMap.get(name) : null;
    }

    /**
     * The query includes the city, "all" types, the protobuf response format and, once known, the
     * checkcode. The signature step below must come last.
     */
    private void requestNetwork(int cityId, String checkcode) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.encodedAuthority("operate-api.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "ads");
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("city", String.valueOf(cityId));
        builder.appendQueryParameter("type", "all");
        if (checkcode != null) {
            builder.appendQueryParameter("checkcode", checkcode);
        }

        // The phone-info string is appended as raw text to the built address. That is why the
        // result is parsed again before the signature is added.
        final String uriAppend = SysOSAPIv2.getInstance().getPhoneInfoUrl();
        String uri = builder.build().toString();
        uri = new StringBuilder(uri).append(uriAppend).toString();

        builder = Uri.parse(uri).buildUpon();
        String query = builder.build().getEncodedQuery();
        // The signature covers the complete encoded query, including the phone-info parameters but
        // not "sign" itself. Any parameter added after this line would not be covered.
        builder.appendQueryParameter("sign", Md5Util.getSign(query));
        uri = builder.build().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        // toServer lets the system property in SERVER_PROPERTY redirect the request to another
        // scheme, host and port.
        client.get(toServer(uri), new NetworkResponseHandler());
    }

    private static String toServer(String url) {
        return NetworkUtil.toServer(url, SERVER_PROPERTY);
    }

    class NetworkResponseHandler extends BinaryHttpResponseHandler {
        @Override
        public void onSuccess(byte[] binaryData) {
            // An empty body is ignored and the existing models and cache file stay untouched.
            if (binaryData == null || binaryData.length <= 0) {
                return;
            }
            try {
                boolean ok = parseData(binaryData);
                if (ok) {
                    // The raw bytes are cached only after they parse successfully, so the file
                    // always holds a response that loadFromFile can parse.
                    IOUitls.writeToFile(OperateFileUtils.getOperateDataFile(), binaryData);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cache loading runs in doInBackground. onPostExecute starts the request on the main thread,
     * after loadFromFile has set checkcode from the cached data.
     */
    class LoadTask extends AsyncTask<Integer, Object, Object> {
        @Override
        protected Object doInBackground(Integer... params) {
            return loadCache(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the city id returned by loadCache, but fetchFromNetwork reads the
            // instance fields instead of its argument.
            fetchFromNetwork((Integer) result);
        }

        protected Integer loadCache(Integer... params) {
            loadFromFile();
            return cityId;
        }

        protected void fetchFromNetwork(Integer cityId) {
            requestNetwork(OperateManager.this.cityId, OperateManager.this.checkcode);
        }
    }

    /**
     * Builds one BaseOperateModel per Ads content and groups them by type, keeping the server's
     * order within each group.
     */
    private HashMap<String, ArrayList<BaseOperateModel>> buildModelMap(Ads ads) {
        HashMap<String, ArrayList<BaseOperateModel>> operateMap =
                new HashMap<String, ArrayList<BaseOperateModel>>();
        for (Ads.Content content : ads.getContentList()) {
            BaseOperateModel model = new BaseOperateModel();
            model.setData(content.getData());
            model.setId(String.valueOf(content.getId()));
            model.setUpdatetime(content.getUpdatetime());
            model.setOrder(content.getOrder());
            model.setType(content.getType());
            model.setInterval(content.getIntval());
            model.setStarttime(content.getStart());
            model.setEndtime(content.getEnd());
            // The grouping key is trimmed, so " mypage" and "mypage" share one list, while the
            // model itself stores the untrimmed type. A null type throws here, and parseData
            // catches it.
            String type = content.getType();
            type = type.trim();
            if (operateMap.containsKey(type)) {
                operateMap.get(type).add(model);
            } else {
                ArrayList<BaseOperateModel> qList = new ArrayList<BaseOperateModel>();
                operateMap.put(type, qList);
                qList.add(model);
            }

        }
        // Taking the checkcode here means both cached and network data update it. The next request
        // then identifies the data set already held.
        checkcode = ads.getOption().getCheckcode();
        return operateMap;
    }

    /**
     * Any read or parse failure, including a missing file, yields false and leaves current models
     * unchanged.
     */
    private boolean loadFromFile() {
        try {
            byte[] binaryData = IOUitls.readFile(OperateFileUtils.getOperateDataFile());
            return parseData(binaryData);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The lock keeps a background cache load and a network response from overlapping while they
     * swap modelMap and checkcode.
     */
    private boolean parseData(byte[] binaryData) {
        synchronized (lock) {
            try {
                HashMap<String, ArrayList<BaseOperateModel>> modelsMap = parseResponse(binaryData);
                // A null result covers no data, a server error code or no Ads message. The
                // previous modelMap is kept in that case.
                if (modelsMap == null) {
                    return false;
                }
                OperateModelParser parser = new OperateModelParser(modelsMap);
                modelMap = parser.parseAll();
                loaded = true;
                return true;
            } catch (Exception e) {
                // Clearing the checkcode after a failed parse makes the next request omit it.
                checkcode = null;
            }
            return false;
        }
    }

    /**
     * Layout: a 4-byte big-endian head length, then a RepHead protobuf of that length, then
     * message bodies. Each body's offset is relative to the end of the head. For example, with a
     * head length of 20, a message with offset 10 and length 50 occupies bytes 34 to 83.
     */
    private HashMap<String, ArrayList<BaseOperateModel>> parseResponse(byte[] bindata)
            throws IOException {

        HashMap<String, ArrayList<BaseOperateModel>> operateMap = null;
        if (bindata == null) {
            return operateMap;
        }
        int repHeadLength;
        // 头长
        ByteBuffer byteBuffer = ByteBuffer.wrap(bindata, 0, 4).order(ByteOrder.BIG_ENDIAN);
        // Only the first 4 bytes are read here; fewer bytes make getInt throw, and the exception
        // propagates to parseData.
        repHeadLength = byteBuffer.getInt();

        ByteArrayInputStream headbis = new ByteArrayInputStream(bindata, 4, repHeadLength);
        byte[] headData = ProtobufUtils.readStream(headbis);
        RepHead head = RepHead.parseFrom(headData);
        // 包数
        int msgCount = head.getMessageHeadCount();
        int offset = 4 + repHeadLength;
        for (int j = 0; j < msgCount; j++) {
            RepHead.MessageHead msgHead = head.getMessageHead(j);
            int length = msgHead.getLength();
            // Offsets are relative to the first byte after the head, hence the 4 + head length
            // base in offset.
            int start = offset + msgHead.getOffset();
            // Message 0 must be a Result with error 0; any other error code stops parsing with a
            // null result.
            if (j == 0) {
                ByteArrayInputStream metaBis = new ByteArrayInputStream(bindata, start, length);
                byte[] metaData = ProtobufUtils.readStream(metaBis);
                Result result = Result.parseFrom(metaData);
                if (result.getError() != 0) {
                    return operateMap;
                }
            } else {
                ByteArrayInputStream bis = new ByteArrayInputStream(bindata, start, length);
                byte[] tData = ProtobufUtils.readStream(bis);
                Ads ads = Ads.parseFrom(tData);
                // Only the first Ads message (index 1) is used, and later messages are ignored.
                // With fewer than two messages the result stays null.
                operateMap = buildModelMap(ads);
                break;
            }
        }

        return operateMap;
    }
}
