/*
 * Keeps per-city lists of named places with sub-entries. They are parsed from a JSON config that
 * is held in memory, cached as one file per city and refreshed over the network channel. init
 * parses every cached file on a low-priority thread. getData and getJsonData return the in-memory
 * copy, or start loadCity and return null on a miss. loadCity either parses the city's cache file
 * on an AsyncTask and then requests an update carrying the stored checkcode, or requests the full
 * config when no file exists; a CityDataListener per request parses the reply, rewrites the cache
 * and posts a BusinessCircleEvent.
 */
package com.baidu.mapframework.common.businesscircle;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;

import com.baidu.mapframework.common.beans.BusinessCircleEvent;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.netchannel.ChannelListener;
import com.baidu.platform.comapi.netchannel.NetworkChannelManager;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCircleConfig {
    private static final String URL_SCHEME = "http";
    private static final String URL_HOST = "client.map.baidu.com";
    private static final String URL_PATH = "/phpui2/";
    
    private static final String CACHE_DIR_NAME = "business_circle";
    private static final String CACHE_FILE_PREFIX = "businesscircle_";
    private static final String CACHE_FILE_SUFFIX = ".dat";
    /**
     * Request ids are city + 10099, so city 131 maps to id 10230; listeners are added and removed
     * under that same id.
     */
    private static final int REQUEST_ID_OFFSET = 10099;

    /**
     * True while a load for the city is in flight; loadCity checks it so it does not start a
     * second load.
     */
    private HashMap<Integer, Boolean> loadingCities = new HashMap<>();
    /**
     * Set once a network reply or status callback has arrived for the city; until then, a hit in
     * getData or getJsonData also requests an update.
     */
    private HashMap<Integer, Boolean> loadedCities = new HashMap<>();
    /**
     * Last checkcode taken from a parsed config; it is sent back with update requests.
     */
    private HashMap<Integer, String> checkCodes = new HashMap<>();
    private HashMap<Integer, ArrayList<BusinessCircleModel>> circleData = new HashMap<>();
    /**
     * Raw JSON text per city, stored next to the parsed list.
     */
    private HashMap<Integer, String> jsonData = new HashMap<>();

    private BusinessCircleConfig() {
    }

    private static class SingletonHolder {
        private static final BusinessCircleConfig instance = new BusinessCircleConfig();
    }

    public static BusinessCircleConfig getInstance() {
        return SingletonHolder.instance;
    }

    public void init() {
        Thread initThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs at the lowest thread priority, so the startup scan of cached files yields
                // to other threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                String dirPath = getCacheDirPath();
                List<File> fileList = BusinessCircleFiles.listCityFiles(dirPath);
                if (fileList == null || fileList.size() == 0) {
                    return;
                }

                // Length of "<cache dir>/businesscircle_"; for ".../businesscircle_131.dat" the
                // substring below yields "131", and names that do not parse as integers are
                // skipped by the empty catch.
                int prefixLen = new StringBuilder().append(getCacheDirPath()).append("/").append(CACHE_FILE_PREFIX)
                        .toString().length();
                int suffixLen = CACHE_FILE_SUFFIX.length();
                for (File file : fileList) {
                    String filePath = file.getPath();
                    // The length test makes sure at least one character lies between the prefix
                    // and the suffix.
                    if (filePath.length() > prefixLen + suffixLen && filePath.contains(CACHE_FILE_PREFIX)) {
                        String id = filePath.substring(prefixLen, filePath.length() - suffixLen);
                        try {
                            int cityId = Integer.parseInt(id);
                            // Cities loaded here are not marked in loadedCities, so their first
                            // getData call also requests an update with the cached checkcode.
                            parseAndStore(cityId, IOUitls.readFile(file, "UTF-8"));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });

        initThread.start();
    }

    /**
     * Returns null on a miss after starting loadCity; the list appears later, once the parse task
     * or a network reply fills circleData.
     */
    public synchronized ArrayList<BusinessCircleModel> getData(int city) {
        ArrayList<BusinessCircleModel> data = null;
        if (circleData.containsKey(city)) {
            if (!loadedCities.containsKey(city) || !loadedCities.get(city)) {
                requestUpdate(city, checkCodes.get(city));
            }
            data = circleData.get(city);
        } else {
            loadCity(city);
        }
        return data;
    }

    /**
     * Mirrors getData over the raw JSON map, with the same miss and refresh behavior.
     */
    public synchronized String getJsonData(int city) {
        String data = null;
        if (jsonData.containsKey(city)) {
            if (!loadedCities.containsKey(city) || !loadedCities.get(city)) {
                requestUpdate(city, checkCodes.get(city));
            }
            data = jsonData.get(city);
        } else {
            loadCity(city);
        }
        return data;
    }

    private void loadCity(int city) {
        // An absent entry is treated the same as false.
        Boolean loadingCity = loadingCities.get(city);
        if (loadingCity != null && loadingCity) {
            // loading this city
        } else {
            loadingCities.put(city, true);

            // With a cache file, parsing runs off the calling thread and the update that follows
            // can carry the checkcode; without a file, the full config is requested.
            File file = new File(getCacheFilePath(city));
            if (file.exists()) {
                try {
                    ParseTask task = new ParseTask(city);
                    task.execute();
                } catch (Exception e) {
                }

            } else {
                requestUpdate(city);
            }
        }
    }

    /**
     * Expects {result:{error,total,checkcode},content:{place_tag:[{n,sub:[...]}]}}. It returns
     * false and leaves the maps unchanged for null input, an error other than SUCCESS_CODE, a
     * total of 0 or less, or any JSONException. Example: one entry {n:"A",sub:["B","C"]} yields
     * model A with subs [B, C]; total is only checked for being positive, not against the array
     * length.
     */
    private boolean parseAndStore(int city, String strConfig) {
        if (strConfig == null) {
            return false;
        }

        ArrayList<BusinessCircleModel> list = new ArrayList<BusinessCircleModel>();
        try {
            JSONObject jobj = new JSONObject(strConfig);

            JSONObject result = jobj.getJSONObject(BusinessCircleFiles.RESULT_KEY);
            if (result.getInt(BusinessCircleFiles.ERROR_KEY) != BusinessCircleFiles.SUCCESS_CODE) {
                return false;
            }

            int total = result.getInt(BusinessCircleFiles.TOTAL_KEY);
            if (total <= 0) {
                return false;
            }

            String checkCode = result.getString(BusinessCircleFiles.CHECKCODE_KEY);

            JSONObject content = jobj.getJSONObject(BusinessCircleFiles.CONTENT_KEY);
            JSONArray place = content.getJSONArray(BusinessCircleFiles.PLACE_TAG_KEY);
            for (int i = 0; i < place.length(); i++) {
                JSONObject obj = place.getJSONObject(i);
                JSONArray jsonSubs = obj.getJSONArray(BusinessCircleFiles.SUB_KEY);
                String name = obj.getString(BusinessCircleFiles.NAME_KEY);
                List<String> subs = new ArrayList<String>();
                for (int j = 0; j < jsonSubs.length(); j++) {
                    subs.add(jsonSubs.getString(j));
                }
                list.add(new BusinessCircleModel(name, subs));
            }

            // update cached data
            synchronized (this) {
                checkCodes.put(city, checkCode);
                circleData.put(city, list);
                jsonData.put(city, strConfig);
            }
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    private boolean requestUpdate(int city) {
        return requestUpdate(city, null);
    }

    private boolean requestUpdate(int city, String checkcode) {
        // The listener is registered under the request id before sending, so the reply has a
        // receiver.
        NetworkChannelManager.getInstance().addListener(new CityDataListener(city), getRequestId(city));

        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme(URL_SCHEME);
        uriBuilder.encodedAuthority(URL_HOST);
        uriBuilder.encodedPath(URL_PATH);

        uriBuilder.appendQueryParameter(BusinessCircleFiles.QUERY_TYPE_PARAM,
                BusinessCircleFiles.UPDATE_QT_VALUE);
        uriBuilder.appendQueryParameter(BusinessCircleFiles.CITY_PARAM, "" + city);
        // A null checkcode leaves the parameter out, which is how a first fetch for a city differs
        // from a refresh.
        if (checkcode != null) {
            uriBuilder.appendQueryParameter(BusinessCircleFiles.CHECKCODE_PARAM, checkcode);
        }

        String url = uriBuilder.build().toString();
        // Device info is appended to the raw string, and the URL is then reparsed so the signature
        // covers those parameters too.
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        uriBuilder = Uri.parse(url).buildUpon();

        // The signature is computed over the whole encoded query and appended last, so parameters
        // added after it would not be covered.
        String sign = Md5Util.signQuery(uriBuilder.build().getEncodedQuery());
        uriBuilder.appendQueryParameter(BusinessCircleFiles.SIGN_PARAM, sign);
        url = uriBuilder.build().toString();

        return NetworkChannelManager.getInstance().sendRequest(url, getRequestId(city));
    }

    private String getCacheDirPath() {
        return new StringBuilder().append(SysOSAPIv2.getInstance().getOutputCache()).append("/")
                .append(CACHE_DIR_NAME).toString();
    }

    /**
     * Example: city 131 gives <output cache>/business_circle/businesscircle_131.dat, the same
     * pattern init parses back.
     */
    private String getCacheFilePath(int city) {
        return new StringBuilder().append(getCacheDirPath()).append("/")
                .append(CACHE_FILE_PREFIX).append(city)
                .append(CACHE_FILE_SUFFIX).toString();
    }

    private int getRequestId(int city) {
        return city + REQUEST_ID_OFFSET;
    }

    class CityDataListener implements ChannelListener {
        private int cityId = -1;

        public CityDataListener(int cityId) {
            this.cityId = cityId;
        }

        @Override
        public void onData(byte[] data) {
            boolean cacheUpdated = false;
            try {
                // The cache file is rewritten only after parseAndStore accepts the reply, so a
                // rejected reply leaves the earlier file in place.
                if (data != null && data.length > 0) {
                    String strConfig = new String(data, "UTF-8");
                    if (parseAndStore(cityId, strConfig)) {
                        IOUitls.writeToFile(getCacheFilePath(cityId), data);
                        cacheUpdated = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Runs whether or not parsing succeeded: the city stops loading and counts as
                // loaded, so getData no longer requests updates for it.
                synchronized (BusinessCircleConfig.this) {
                    loadingCities.put(cityId, false);
                    loadedCities.put(cityId, true);
                }
                // Subscribers are notified only when new data was stored.
                if (cacheUpdated) {
					EventBus.getDefault().post(new BusinessCircleEvent(cityId));
                }

                // Each listener handles one reply and then unregisters itself from its request id.
                NetworkChannelManager.getInstance().removeListener(this, getRequestId(cityId));
            }
        }

        @Override
        public void onStatus(int statusCode) {
            // A status callback ends the load the same way a data callback does, without touching
            // the data maps or posting an event.
            synchronized (BusinessCircleConfig.this) {
                loadingCities.put(cityId, false);
                loadedCities.put(cityId, true);
            }
            NetworkChannelManager.getInstance().removeListener(this, getRequestId(cityId));
        }

    }

    class ParseTask extends AsyncTask<Void, Void, String> {
        private int cityId;

        public ParseTask(int cityId) {
            this.cityId = cityId;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Returns the stored checkcode after parsing; if the file did not parse and none was
            // stored before, this is null and the following update asks for the full config.
            parseAndStore(cityId, IOUitls.readFile(getCacheFilePath(cityId), "UTF-8"));
            synchronized (BusinessCircleConfig.this) {
                return checkCodes.get(cityId);
            }
        }

        @Override
        protected void onPostExecute(String sign) {
            onParsed(sign);
        }

        /**
         * Clears the loading flag before requesting the update; loadedCities is only set once that
         * request answers.
         */
        protected void onParsed(String sign) {
            synchronized (BusinessCircleConfig.this) {
                loadingCities.put(cityId, false);
            }
            requestUpdate(cityId, sign);
        }
    }
}
