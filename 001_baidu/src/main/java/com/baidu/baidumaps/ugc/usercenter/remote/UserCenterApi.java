/*
 * Builds signed request URLs for user-center data and sends them, either as an HttpGet the caller
 * executes or asynchronously through a shared AsyncHttpClient. buildSbcomRequest returns a GET
 * whose response parseUserInfo turns into UserCenterData. fetchUserInfo and fetchWeather fire
 * async requests whose handlers publish results on the default EventBus. Weather replies are a
 * binary container of protobuf messages that handleResponse walks, storing parsed fields in
 * weatherStore through applyWeather. One instance is created lazily by getInstance and keeps the
 * Context it was first given.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import android.content.Context;
import android.net.Uri;

import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.baidumaps.ugc.usercenter.model.PositionHolder;
import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterData;
import com.baidu.baidumaps.ugc.usercenter.parser.UserCenterInfoParser;
import com.baidu.baidumaps.ugc.usercenter.parser.UserCenterParser;
import com.baidu.baidumaps.ugc.usercenter.params.AppRecommendLauncher;
import com.baidu.baidumaps.ugc.usercenter.params.UserCenterUrlUtils;
import com.baidu.baidumaps.ugc.usercenter.weather.RadarItem;
import com.baidu.baidumaps.ugc.usercenter.weather.WeatherInfo;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.Weather;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.httpapi.AbstractHttpApi;
import com.baidu.mapframework.commonlib.httpapi.exception.AuthorizationException;
import com.baidu.mapframework.commonlib.httpapi.exception.XmlParserException;
import com.baidu.mapframework.commonlib.httpapi.exception.XmlParserParseException;
import com.baidu.mapframework.commonlib.jsonparser.JsonParserHttpApi;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterApi {

    /** The server setting: when this system property is set (e.g. "http://127.0.0.1:8080"), the profile and footprints requests go there, scheme, host and port swapped. */
    public static final String SERVER_PROPERTY = "com.baidu.baidumaps.ugc.usercenter.server";

    /**
     * Used for the sbcom and user-info URLs; fetchWeather sends its URL without passing it through
     * here.
     */
    private static String toServer(String url) {
        return NetworkUtil.toServer(url, SERVER_PROPERTY);
    }

    /**
     * Static but assigned in the constructor; since getInstance constructs only once, it holds the
     * Context from the first call.
     */
    private static Context context;
    /**
     * Starts false; while false, buildSbcomRequest leaves bduss out of the signed parameters and
     * sends it only in a BDUSS cookie header.
     */
    private static boolean loggedIn = false;
    private static UserCenterApi instance = null;

    private JsonParserHttpApi jsonApi;

    private String baseUrl = "";

    /**
     * Created empty in the constructor; applyWeather overwrites weatherStore's fields on each
     * decoded weather message, and the getters hand out these same objects.
     */
    private RadarItem userInfoStore = null;
    private WeatherInfo weatherStore = null;

    private DefaultHttpClient httpClient = null;
    private AsyncHttpClient asyncClient = null;
    private UserInfoResponseHandler userInfoHandler = null;
    private WeatherResponseHandler weatherHandler = null;

    private UserCenterApi(Context context) {
        this.context = context;

        userInfoStore = new RadarItem();
        weatherStore = new WeatherInfo();

        httpClient = AbstractHttpApi.createHttpClient(this.context);
        jsonApi = new JsonParserHttpApi(httpClient, "1");
        asyncClient = new AsyncHttpClient();
        userInfoHandler = new UserInfoResponseHandler();
        weatherHandler = new WeatherResponseHandler();

        baseUrl = "http://client.service.example/?";
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static UserCenterApi getInstance(Context context) {
        if (instance == null) {
            instance = new UserCenterApi(context);
        }
        return instance;
    }

    /**
     * Collects qt, pn and rn, merges the parameters parsed from the decoded phone-info string,
     * signs the map with md5OfParams, then writes each entry as key=value with Uri.encode on the
     * value. sign is appended after serialization, so it is never part of the signed set. HashMap
     * iteration decides parameter order. For example, pn=0 and rn=10 give a query holding
     * qt=sbcom, pn=0, rn=10 and the phone-info fields, followed by &sign=<digest>.
     */
    public HttpGet buildSbcomRequest(int pn, int rn, String os, String bduss) {
        HashMap<String, String> urlReq = new HashMap<String, String>();
        HttpGet httpGet = null;
        // The selector is fixed, so "sbcom" is always used.
        switch (0) {
            case 0:
                urlReq.put("qt", "sbcom");
                break;
            case 1:
                urlReq.put("qt", "home");
                break;
            case 2:
                urlReq.put("qt", "sbcom");
                break;
            default:
                urlReq.put("qt", "sbcom");
                break;
        }
        urlReq.put("pn", pn + "");
        urlReq.put("rn", rn + "");

        String phoneInfoUrl = SysOSAPIv2.getInstance().getPhoneInfoUrl();
        try {
            // If the phone-info string fails to decode or parse, the request still goes out with
            // only qt, pn, rn and, when logged in, bduss.
            urlReq.putAll(UserCenterUrlUtils.parseUrlParams(URLDecoder.decode(phoneInfoUrl, "UTF-8")));
        }catch (Exception e){

        }
        if(loggedIn) {
            urlReq.put("bduss", bduss);
        }

        String sign = UserCenterUrlUtils.md5OfParams(urlReq);
        StringBuilder builder = new StringBuilder(1024);
        Iterator<Map.Entry<String, String>> iter = urlReq.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            builder.append("&" + entry.getKey() + "=" + Uri.encode(entry.getValue()));
        }
        String query = builder.toString();
        // Every entry is written with a leading '&', so removing the first one gives
        // key=value&key=value.
        if (query.startsWith("&")) {
            query = query.replaceFirst("&", "");
        }
        query += "&sign=" + sign;

        // When logged in, bduss is passed to createHttpGet as a name-value pair; otherwise it
        // travels only in the cookie header added below.
        if(loggedIn) {
            httpGet = jsonApi.createHttpGet(toServer(baseUrl + query), new BasicNameValuePair("bduss", bduss));
        } else {
            httpGet = jsonApi.createHttpGet(toServer(baseUrl + query));
            httpGet.addHeader("cookie", "BDUSS=" + bduss);
        }

        return httpGet;
    }

    /**
     * Returns null without reading the response if jsonApi is null; otherwise the body is read as
     * UTF-8 and mapped by UserCenterParser, and parse errors surface as the declared exceptions.
     */
    public UserCenterData parseUserInfo(HttpResponse response) throws AuthorizationException, XmlParserParseException, XmlParserException, Exception {
        if(jsonApi == null) {
            return null;
        }
        UserCenterData userInfo = (UserCenterData) jsonApi.analysisHttpResponseToObject(response,
                new UserCenterParser(), "UTF-8");

        return userInfo;
    }

    /**
     * Signs fixed client fields, the account bduss and a timestamp with RequestSigner, then puts
     * sign into the same map. Unlike buildSbcomRequest, sign is serialized in HashMap order with
     * the rest, and values are encoded with URLEncoder. The reply is handled asynchronously by
     * userInfoHandler.
     */
    public void fetchUserInfo() throws UnsupportedEncodingException {

        HashMap<String, String> urlReq = new HashMap<String, String>();
        urlReq.put("from", "mapandroid");
        urlReq.put("sysbduss", SapiAccountHelper.getInstance().getBduss());
        urlReq.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        urlReq.put("sysdevicesystem", "android");
        urlReq.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        urlReq.put("sysproductname", "map");
        urlReq.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        // Whole seconds: 1700000000123 ms becomes "1700000000".
        urlReq.put("timestamp", String.valueOf((System.currentTimeMillis() / 1000)));

        try {
            String decodePhoneinfoUrl = URLDecoder.decode(SysOSAPIv2.getInstance().getPhoneInfoUrl(), "UTF-8");
            urlReq.putAll(AppRecommendLauncher.parseUrlParams(decodePhoneinfoUrl));
        }catch (Exception e){
            // This fallback adds only cuid, so the signed set then lacks the other phone-info
            // fields.
            urlReq.put("cuid", SysOSAPIv2.getInstance().getCuid());
        }

        // Computed before sign itself is inserted, so the signature covers every other parameter
        // and not itself.
        String sign = RequestSigner.signParams(urlReq);
        urlReq.put("sign", sign);

        StringBuilder builder = new StringBuilder(1024);
        Iterator<Map.Entry<String, String>> iter = urlReq.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            builder.append("&").append(entry.getKey()).append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        String query = builder.toString();
        if (query.startsWith("&")) {
            query = query.replaceFirst("&", "");
        }

        get(toServer("http://account.service.example/api/v1/user/info?" + query), this.userInfoHandler);
    }

    /**
     * Builds the base query for the last located city code and appends the raw phone-info string
     * right after rp_format=pb. It then re-parses the URL and adds an MD5 of the whole encoded
     * query as sign. The result goes to weatherHandler without being passed through toServer.
     */
    public void fetchWeather() throws UnsupportedEncodingException {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("client.service.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "xapi");
        builder.appendQueryParameter("res", "weather");
        builder.appendQueryParameter("cityid", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()));
        builder.appendQueryParameter("rp_format", "pb");

        String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        builder = Uri.parse(url).buildUpon();
        // The digest covers the query as it stands before sign is added: for a query a=1&b=2, sign
        // is md5("a=1&b=2").
        builder.appendQueryParameter("sign", Md5Util.md5(builder.build().getEncodedQuery()));
        url = builder.build().toString();
        get(url, this.weatherHandler);
    }

    public RadarItem getUserInfoStore() {
        return userInfoStore;
    }

    public WeatherInfo getWeatherStore() {
        return weatherStore;
    }

    /**
     * Recreates the async client if it is null, then issues the GET; the handler passed in
     * receives the client's callbacks.
     */
    private void get(String url, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if(asyncClient == null) {
            asyncClient = new AsyncHttpClient();
        }
        asyncClient.get(url, asyncHttpResponseHandler);
    }

    /**
     * Parses the JSON reply with UserCenterInfoParser and posts the ResultWrapper on the default
     * EventBus. A JSONException or a failed request shows the same network-error toast and posts
     * nothing, so subscribers get no event in those cases.
     */
    class UserInfoResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            UserCenterInfoParser userCenterInfoParser = new UserCenterInfoParser();
            try {
                ResultWrapper userCenterInfo = userCenterInfoParser.parseJson(response);
                EventBus.getDefault().post(userCenterInfo);
            } catch (JSONException e) {
                MToast.show(MapSdk.getContext(), "网络未连接，请检查网络设置后重试");
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);

            MToast.show(MapSdk.getContext(), "网络未连接，请检查网络设置后重试");
        }
    }

    /**
     * An empty body, an IOException from handleResponse or a request failure each post a bare
     * PositionHolder with its errorCode left at the default. Non-empty bodies go to
     * handleResponse, which posts its own events.
     */
    class WeatherResponseHandler extends BinaryHttpResponseHandler {
        @Override
        public void onSuccess(byte[] data) {
            if (data != null && data.length > 0) {
                try {
                    handleResponse(data);
                } catch (IOException e) {
                    EventBus.getDefault().post(new PositionHolder());
                }
            }else{
                EventBus.getDefault().post(new PositionHolder());
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            EventBus.getDefault().post(new PositionHolder());
        }
    }

    // Layout: 4-byte big-endian header length, the RepHead header, then the messages it indexes.
    private void handleResponse(byte[] bindata) throws IOException {
        final int START_OFFSET = 4;

        if (bindata == null) {
            EventBus.getDefault().post(new PositionHolder());
            return;
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(bindata, 0, 4);
            buffer = buffer.order(ByteOrder.BIG_ENDIAN);
            // Example: a prefix of 00 00 00 1A gives length 26, so RepHead spans bytes 4–29 and
            // message offsets are counted from byte 30.
            int length = buffer.getInt();

            RepHead repHead = RepHead.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, START_OFFSET, length)));

            int messageheadCount = repHead.getMessageHeadCount();

            // Offsets in each MessageHead are relative to the end of the header, hence length plus
            // the 4-byte prefix.
            int offset = length + START_OFFSET;
            for (int i = 0; i < messageheadCount; i++) {
                RepHead.MessageHead messageHead = repHead.getMessageHead(i);

                int len = messageHead.getLength();
                int off = offset + messageHead.getOffset();
                // The first message is read as the Result status; a non-zero error posts a
                // PositionHolder carrying that code and returns, so no Weather message is decoded.
                if (i == 0) {
                    Result resultOrBuilder = Result.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, off, len)));
                    if (resultOrBuilder.getError() != 0) {
                        PositionHolder userCenterWeatherInfo = new PositionHolder();
                        userCenterWeatherInfo.errorCode = resultOrBuilder.getError();
                        EventBus.getDefault().post(userCenterWeatherInfo);
                        return;
                    }
                } else {
                    // Each later message is decoded as Weather and posts its own PositionHolder;
                    // errorCode is set to 0 only when contents are present and applied, and
                    // otherwise keeps its default.
                    Weather weather = Weather.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, off, len)));
                    PositionHolder userCenterWeatherInfo = new PositionHolder();
                    if(weather.hasContents()) {
                        applyWeather(weather);
                        userCenterWeatherInfo.errorCode = 0;
                    }
                    EventBus.getDefault().post(userCenterWeatherInfo);
                }

            }
        }
    }

    /**
     * Picks one of three states. With all five fields present, full weather is stored as
     * weather_info_available. With only city and temperature, those two are kept, pm25 is set to
     * -1, text and URL are cleared, and the status is weather_info_not_available. Otherwise every
     * field is cleared and the status is weather_not_available.
     */
    private void applyWeather(Weather weatherInfo) {
        Weather.Contents contents = weatherInfo.getContents();
        if(contents.hasCname() && contents.hasPic0() && contents.hasPm25() && contents.hasPm25T()
                && contents.hasTemp0()) {
            weatherStore.setCity(contents.getCname());
            weatherStore.setTemp(contents.getTemp0());
            weatherStore.setPm25(contents.getPm25());
            weatherStore.setPm25Text(contents.getPm25T());
            weatherStore.setConditionUrl(contents.getPic0());
            weatherStore.status = WeatherInfo.WeatherStatus.weather_info_available;
        } else if(contents.hasCname() && contents.hasTemp0()) {
            weatherStore.setCity(contents.getCname());
            weatherStore.setTemp(contents.getTemp0());
            weatherStore.setPm25(-1);
            weatherStore.setPm25Text(null);
            weatherStore.setConditionUrl(null);
            weatherStore.status = WeatherInfo.WeatherStatus.weather_info_not_available;
        } else {
            weatherStore.setCity(null);
            weatherStore.setTemp(null);
            weatherStore.setPm25(-1);
            weatherStore.setPm25Text(null);
            weatherStore.setConditionUrl(null);
            weatherStore.status = WeatherInfo.WeatherStatus.weather_not_available;
        }
    }
}
