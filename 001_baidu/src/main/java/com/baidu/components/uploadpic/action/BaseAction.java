/*
 * Builds HTTP requests for upload-related API endpoints on top of HttpTask. A subclass sets a page
 * name and an endpoint URL. Callers then add query parameters, which are URL-encoded on insert,
 * body parameters, which are sent together as one URL-encoded JSON string under the key request,
 * plain post fields and files. They start the task with execute, because submit always throws. The
 * HttpTask override createHttpRequest turns these shared maps into a gzip-accepting GET, a form
 * POST or a multipart POST, and configureClient can attach a bduss cookie. The method starts as
 * get and switches to post on usePost or on the first addFileBody call.
 */
package com.baidu.components.uploadpic.action;

import com.baidu.components.uploadpic.util.AppUtil;
import com.baidu.components.uploadpic.util.Logger;
import com.baidu.components.uploadpic.util.UrlSigner;
import com.baidu.mapframework.commonlib.asynchttp.SimpleMultipartEntity;
import com.baidu.net.HttpTask;
import com.baidu.net.HttpTaskListener;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

public class BaseAction extends HttpTask {
    /**
     * Shared prefix that subclasses join with an endpoint path to form their request URL.
     */
    protected static String apiBaseUrl = "http://api.s.example/";
    public static String shopNameSuggestionPage = "shop_name_suggestion";
    public static String takePhotoSelectCommodityPage = "take_photo_select_commodity_page";
    public static String takePhotoSelectCommodityPageForShop = "take_photo_select_commodity_page_for_shop";
    public static String activePage = "active";
    public static String votePage = "vote";
    public static String badgeDetailPage = "badge_detail_page";
    public static String setSnsPage = "set_sns_page";
    public static String getUserIdPage = "get_user_id";
    public static String versionPage = "version";
    public static String addShopPage = "add_shop";
    /** 服务器设置：设了此系统属性（如 "http://127.0.0.1:8080"）时，请求的协议、主机和端口换成它 */
    public static final String SERVER_PROPERTY = "com.baidu.components.uploadpic.server";
    public static final String[] commodityPathParts = new String[]{"openApiCommodity", "v1/Commodity/"};
    protected String requestUrl = "";
    /**
     * Body parameters; createHttpRequest and buildUrlParams serialize the whole map to JSON,
     * URL-encode it and send it as the single parameter request.
     */
    protected HashMap<String, String> bodyParams = new HashMap<String, String>();
    protected HashMap<String, String> pendingParams = new HashMap<String, String>();
    /**
     * Values added through addQueryParam are already URL-encoded, while those parsed in the
     * constructor keep the form they had in the URL.
     */
    public HashMap<String, String> queryParams = new HashMap<String, String>();
    /**
     * Form fields for POST; createHttpRequest also stores the encoded body JSON here under
     * request, and it stays in the map after the request is built.
     */
    public HashMap<String, String> postParams = new HashMap<String, String>();
    private String charset = "UTF-8";
    /**
     * Cache lifetime in minutes; zero or less makes isCacheEnabled report false.
     */
    private int cacheMinutes = 0;
    /**
     * Created on the first addFileBody call; while it is null or empty, POST sends a URL-encoded
     * form instead of multipart.
     */
    private HashMap<String, FileBody> fileBodies;
    private String httpMethod = "get";
    private boolean useBdussCookie = false;
    private Long timestamp;
    public String pageName;

    public BaseAction(String url, String page) {
        if(url.indexOf('?') != -1) {
            String path = url.substring(0, url.indexOf('?'));
            String query = url.substring(url.indexOf('?') + 1, url.length());
            int i;
            if(query.length() > 0 && query.indexOf('=') != -1) {
                String[] params = query.split("&");

                for(i = 0; i < params.length; ++i) {
                    if(params[i].indexOf("=") != -1) {
                        String[] arr = params[i].split("=");
                        if(arr.length == 2) {
                            this.queryParams.put(arr[0], arr[1]);
                        }
                    }
                }
            }

            url = path;
        }

        this.requestUrl = url;
        this.pageName = page;
        this.bodyParams.clear();
    }

    public void putRequestParam(String key, String value) {
        // Values that AppUtil.isNullString flags are stored as an empty string, so the key still
        // appears in the JSON body; a null key is ignored.
        if(AppUtil.isNullString(value)) {
            value = "";
        }

        if(key != null) {
            this.bodyParams.put(key, value);
        }

    }

    public void setTimestamp() {
        this.timestamp = Long.valueOf(System.currentTimeMillis());
    }

    public int getCacheMinutes() {
        return this.cacheMinutes;
    }

    public BaseAction setCacheMinutes(int cache) {
        this.cacheMinutes = cache;
        return this;
    }

    public boolean isCacheEnabled() {
        return this.cacheMinutes > 0;
    }

    public void addFileBody(String key, FileBody body) {
        // Any file upload forces POST, even when the key is then rejected below.
        this.httpMethod = "post";
        if(this.fileBodies == null) {
            this.fileBodies = new HashMap<String, FileBody>();
        }

        if(!AppUtil.isNullString(key)) {
            this.fileBodies.put(key, body);
        } else {
            Logger.logError("BaseAction", "addFileBody err");
        }

    }

    public boolean isGetMethod() {
        return this.httpMethod.endsWith("get");
    }

    @Override
    public synchronized boolean submit(HttpTaskListener pageListener) {
        // Always throws; execute is the entry point and forwards the listener to HttpTask's own
        // submit.
        throw new UnsupportedOperationException();
    }

    public synchronized boolean execute(HttpTaskListener pageListener) {
        return super.submit(pageListener);
    }

    public String buildUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(this.queryParams);
        // The boolean tells AppUtil.toQueryString whether requestUrl already contains a question
        // mark; the helper receives a copy of queryParams, not the live map.
        return this.requestUrl + AppUtil.toQueryString(params, this.requestUrl.indexOf("?") != -1);
    }

    public String urlEncode(String content) {
        String encodeContent = content;

        try {
            encodeContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the unencoded content
        }

        return encodeContent;
    }

    public HashMap<String, String> buildUrlParams() {
        HashMap<String, String> result = new HashMap<String, String>();
        // Merges in a fixed order, and later puts overwrite earlier keys: parameters parsed from
        // requestUrl by UrlSigner, then queryParams, then request holding the encoded body JSON,
        // then postParams, so a post field overrides all the others.
        HashMap<String, String> urlParam = UrlSigner.parseUrlParams(this.requestUrl);
        if(urlParam != null) {
            result.putAll(urlParam);
        }

        result.putAll(this.queryParams);
        if(!this.bodyParams.isEmpty()) {
            String contentRequest = AppUtil.toJsonString(this.bodyParams);
            contentRequest = this.urlEncode(contentRequest);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("request", contentRequest);
            result.putAll(param);
        }

        result.putAll(this.postParams);
        return result;
    }

    public String buildCleanUrl() {
        String url = this.buildUrl();
        // Each pattern matches only after an &: "u?a=1&click=5&source=web" becomes "u?a=1", but a
        // click parameter directly after the ? stays.
        url = url.replaceAll("&click=\\d*", "");
        url = url.replaceAll("&source=[a-z]*", "");
        url = url.replaceAll("&xda_(\\w*)=[a-z]*", "");
        return url;
    }

    public void setUrl(String url) {
        this.requestUrl = url;
    }

    public String getPageName() {
        return this.pageName;
    }

    @Override
    public List<HttpTaskListener> getListeners() {
        return this.listeners;
    }

    public void addQueryParam(String key, String value) {
        if(AppUtil.isNullString(value)) {
            value = "";
        }

        // Encoded at insert time, so "a b" is stored as "a+b".
        value = this.urlEncode(value);
        if(key != null) {
            this.queryParams.put(key, value);
        }

    }

    public void addPostParam(String key, String value) {
        if(AppUtil.isNullString(value)) {
            value = "";
        }

        if(key != null) {
            // Stored raw; createHttpRequest form-encodes post fields, or writes them as multipart
            // text parts when files are present.
            this.postParams.put(key, value);
        }

    }

    public void removeQueryParam(String key) {
        if(this.queryParams.containsKey(key)) {
            this.queryParams.remove(key);
        }

    }

    public String getHttpMethod() {
        return this.httpMethod;
    }

    private void setHttpMethod(String method) {
        this.httpMethod = method;
    }

    public void usePost() {
        this.setHttpMethod("post");
    }

    public void useGet() {
        this.setHttpMethod("get");
    }

    public void usePut() {
        // Leaves httpMethod unchanged and adds reMethod=PUT to the JSON body instead, so the
        // request still goes out as GET or POST, whichever is set.
        this.putRequestParam("reMethod", "PUT");
    }

    @Override
    public HttpUriRequest createHttpRequest() {
        HttpUriRequest request = null;
        // The full URL, query string included, is built before the server swap, so GET and POST
        // both carry queryParams.
        String url = NetworkUtil.toServer(this.buildUrl(), SERVER_PROPERTY);
        if(this.httpMethod.equals("get")) {
            request = new HttpGet(url);
            request.addHeader("Accept-Encoding", "gzip,deflate");
        } else if(this.httpMethod.equals("post")) {
            // Writing request into postParams changes the action itself, so a second call
            // re-encodes the body and overwrites the same key.
            if(!this.bodyParams.isEmpty()) {
                String requestInfo = AppUtil.toJsonString(this.bodyParams);
                requestInfo = this.urlEncode(requestInfo);
                this.addPostParam("request", requestInfo);
            }

            ArrayList<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
            Iterator<String> keys = this.postParams.keySet().iterator();

            while(keys.hasNext()) {
                String key = keys.next();
                nvPairs.add(new BasicNameValuePair(key, this.postParams.get(key)));
            }

            request = new HttpPost(url);
            ArrayList<FileInputStream> openedStreams = new ArrayList<FileInputStream>();
            request.addHeader("Accept-Encoding", "gzip,deflate");

            try {
                // With files present, every post field becomes a text part and each file is opened
                // by its path and streamed as its own part.
                if(this.fileBodies != null && this.fileBodies.size() > 0) {
                    SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
                    Iterator<NameValuePair> pairs = nvPairs.iterator();

                    while(pairs.hasNext()) {
                        NameValuePair pair = pairs.next();
                        multipartEntity.addPart(pair.getName(), pair.getValue());
                    }

                    Iterator<String> fileKeys = this.fileBodies.keySet().iterator();

                    while(fileKeys.hasNext()) {
                        String fileKey = fileKeys.next();
                        // A missing file throws FileNotFoundException here, which ends the
                        // multipart build before setEntity runs.
                        FileInputStream in = new FileInputStream(this.fileBodies.get(fileKey).getFile().getPath());
                        openedStreams.add(in);
                        multipartEntity.addPart(fileKey, in);
                    }

                    ((HttpPost)request).setEntity(multipartEntity);
                } else {
                    // Fields are encoded with charset, which is UTF-8.
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvPairs, this.charset);
                    ((HttpPost)request).setEntity(formEntity);
                }
            } catch (UnsupportedEncodingException e) {
                // the request is returned without a body
            } catch (FileNotFoundException e) {
                // Streams opened for earlier files are closed, so none stay open when the request
                // goes out without a body.
                for(FileInputStream opened : openedStreams) {
                    try {
                        opened.close();
                    } catch (IOException closeError) {
                        // ignore
                    }
                }
                // the request is returned without a body
            }
        }

        return request;
    }

    @Override
    public void configureClient(AbstractHttpClient client) {
        super.configureClient(client);
        // When enabled, the client gets a fresh cookie store that holds only a bduss cookie for
        // domain s.example and path /, whose value is taken from queryParams as stored there.
        if(this.useBdussCookie) {
            CookieStore cookieStore = new BasicCookieStore();
            BasicClientCookie bduss = new BasicClientCookie("bduss", this.queryParams.get("bduss"));
            bduss.setVersion(0);
            bduss.setDomain("s.example");
            bduss.setPath("/");
            cookieStore.addCookie(bduss);
            client.setCookieStore(cookieStore);
        }

    }
}
