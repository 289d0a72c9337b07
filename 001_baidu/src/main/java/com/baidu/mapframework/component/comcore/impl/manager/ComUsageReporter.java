/*
 * Reports component versions and enabled flags to a stats endpoint and fetches the stored data
 * back. saveComUserData and saveComStatus build form parameters (cuid, key, a JSON val and an MD5
 * sign over those three) and post them from a shared cached thread pool. fetchUserData instead
 * runs on the caller's thread and returns the response body, or an empty string. All requests
 * share one lazily created HttpClient and execute while holding the reporter's lock. When enabled
 * is false, each of these public calls returns without any network access.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.platform.comapi.util.SysOSAPIv2;

import com.baidu.mapframework.component.comcore.util.ComLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ComUsageReporter {

	public static final String BASE_URL = "http://stats.example/ccapi?c=baseframe";
    /**
     * SAVE_URL and GET_URL differ only in the "m" query parameter appended to the base address.
     */
    public static final String SAVE_URL = BASE_URL + "&m=save";
    public static final String GET_URL = BASE_URL + "&m=get";
    
    static final String KEY_COMPONENT = "component";
    static final String KEY_CUID = "cuid";
    static final String KEY_VAL = "val";
    static final String KEY_SIGN = "sign";
    static final String KEY_KEY = "key";
    /**
     * Appended to the concatenated parameter values in computeSign before hashing.
     */
    static final String SECRET = "YOUR_SIGN_SECRET";

    /**
     * Created by the first save call and reused by both save methods; nothing here shuts it down.
     */
    private static Executor executor;

    /**
     * Created by the first call that needs it, then reused by background posts and synchronous
     * fetches alike.
     */
    HttpClient httpClient;
    
    /**
     * Package-private and true by default; when false, both save methods and fetchUserData return
     * at once.
     */
    boolean enabled = true;

	private ComUsageReporter() {
		
	}
	
	/**
	 * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which happens on the
	 * first getInstance call.
	 */
	public static ComUsageReporter getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 异步上报各组件的版本与启用状态
	 * 
	 * {"baseframe":{"ver":"1","status":1}} 
	 * @param models 组件Model列表
	 */
	public void saveComUserData(final List<ComModel> models) {
		
		if (!enabled) {
			return;
		}
		
		ComLog.logDebug("saveComUserData");
		
		// The client is created on the caller's thread before the task is queued.
		if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        
        Runnable runnable = new Runnable() {

			@Override
			public void run() {
				
				 try {
					 // 拼装请求参数
		            List<NameValuePair> params = new ArrayList<NameValuePair>();
		            params.add(new BasicNameValuePair(KEY_CUID, SysOSAPIv2.getInstance().getCuid()));
		            params.add(new BasicNameValuePair(KEY_KEY, KEY_COMPONENT));
		            params.add(new BasicNameValuePair(KEY_VAL, buildModelsJson((models))));
		            // buildModelsSign rebuilds the same cuid, key and val, so the models JSON is
		            // built twice per report. Both builds must yield the same string for the sign
		            // to describe the val that is posted.
		            params.add(new BasicNameValuePair(KEY_SIGN, buildModelsSign(models)));
		
		            HttpPost httpPost = new HttpPost(SAVE_URL);
		            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		            
		            ComLog.logDebug("saveComUserData post");
		
		            // Execution holds the reporter's lock, so concurrent posts and fetchUserData
		            // use the shared client one at a time.
		            synchronized (ComUsageReporter.this) {
		            HttpResponse response = httpClient.execute(httpPost);
		
		            if (response != null) {
		                // The body is read fully only so it can be logged; nothing is returned to
		                // the caller.
		                InputStream myIs = response.getEntity().getContent();
		
		                InputStreamReader myInputStreamReader = new InputStreamReader(myIs);
		
		                BufferedReader myBr = new BufferedReader(myInputStreamReader);
		                try {
		
		                StringBuilder myBuilder = new StringBuilder();
		                String myLineStr = myBr.readLine();
		
		                while (myLineStr != null) {
		                    myBuilder.append(myLineStr);
		                    myLineStr = myBr.readLine();
		                }
		                String result = myBuilder.toString();
		                
		                ComLog.logDebug("HttpResponse content");
		                ComLog.logDebug(result);
		                } finally {
		                    myBr.close();
		                }
		            }
		            }
		        } catch (Exception e) {
		            // Any failure, network errors included, is swallowed and the report is dropped
		            // without retry.
		            return;
		        }
			}
        	
        };
		
        if (executor != null) {
        } else {
            // Created on first use and reused for every later report from either save method.
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
 
	}
	
	//val={"baseframe":{"ver":"1","status":1}}
    private String buildModelsSign(List<ComModel> models) {
        // Holds the same names as the posted form except sign itself, so the sign covers cuid, key
        // and val.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CUID, SysOSAPIv2.getInstance().getCuid());
        params.put(KEY_KEY, KEY_COMPONENT);
        params.put(KEY_VAL, buildModelsJson((models)));

        return buildSign(params);
    }

    //val={"baseframe":{"ver":"1","status":1}}
    private String buildStatusSign(ComModel model, int status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CUID, SysOSAPIv2.getInstance().getCuid());
        params.put(KEY_KEY, KEY_COMPONENT);
        params.put(KEY_VAL, buildStatusJson(model, status));

        return buildSign(params);
    }

    private String buildFetchUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CUID, SysOSAPIv2.getInstance().getCuid());
        // The sign is computed over the raw cuid. The cuid entry is then replaced with its
        // URL-encoded form for the query string, while the sign entry keeps the value computed
        // from the raw cuid.
        params.put(KEY_SIGN, buildSign(params));
        try {
        	params.put(KEY_CUID, URLEncoder.encode(SysOSAPIv2.getInstance().getCuid(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        return buildUrl(params);
    }
    
    /**
     * Appends each entry as "&name=value" after GET_URL in HashMap iteration order, without
     * encoding values. For example, {cuid: c1, sign: s1} may yield GET_URL + "&cuid=c1&sign=s1" or
     * the reverse order. Returns "" for a null map.
     */
    private String buildUrl(HashMap<String, String> params) {
    	if (params != null) {
    		StringBuilder urlBuilder = new StringBuilder();
    		urlBuilder.append(GET_URL);
    		for (Map.Entry<String, String> entry : params.entrySet()) {
    		    urlBuilder.append("&");
    		    urlBuilder.append(entry.getKey() + "=" + entry.getValue());
    		}
    		return urlBuilder.toString();
		}
    	
    	return "";
    }

    /**
     * Synchronized on the same instance lock the background posts take around execute, and blocks
     * the caller until the body is read. Returns "" when disabled, on a null response or on any
     * exception.
     */
    public synchronized String fetchUserData() {
        if(!enabled){
            return "";
        }
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }

        try {
            HttpPost httpPost = new HttpPost(buildFetchUrl());
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {

                InputStream myIs = response.getEntity().getContent();

                InputStreamReader myInputStreamReader = new InputStreamReader(myIs);

                BufferedReader myBr = new BufferedReader(myInputStreamReader);
                try {

                StringBuilder myBuilder = new StringBuilder();
                String myLineStr = myBr.readLine();

                // Lines are appended without separators, so a multi-line body comes back joined
                // into one line.
                while (myLineStr != null) {
                    myBuilder.append(myLineStr);
                    myLineStr = myBr.readLine();
                }
                String result = myBuilder.toString();
                ComLog.logDebug(result);

                return result;
                } finally {
                    myBr.close();
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
    
	/**
	 * 异步上报单个组件的状态
	 * @param model 组件Model
	 * @param status 上报的状态值
	 */
    public void saveComStatus(final ComModel model, final int status) {
    	
    	if (!enabled) {
			return;
		}
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        
        Runnable runnable = new Runnable() {

			@Override
			public void run() {
				
	            try {
	
	                // 拼装请求参数
	                List<NameValuePair> params = new ArrayList<NameValuePair>();
	                params.add(new BasicNameValuePair(KEY_CUID, SysOSAPIv2.getInstance().getCuid()));
	                params.add(new BasicNameValuePair(KEY_KEY, KEY_COMPONENT));
	                params.add(new BasicNameValuePair(KEY_VAL, buildStatusJson((model), status)));
	                params.add(new BasicNameValuePair(KEY_SIGN, buildStatusSign(model, status)));
	
	                HttpPost httpPost = new HttpPost(SAVE_URL);
	                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	                synchronized (ComUsageReporter.this) {
	                    HttpResponse response = httpClient.execute(httpPost);
	                    if (response.getEntity() != null) {
	                        // Consuming the entity releases the shared client's connection for the
	                        // next request.
	                        response.getEntity().consumeContent();
	                    }
	                }
	
	            } catch (Exception e) {
					return;
	            }
			}
        	
        };
		
        if (executor != null) {
        } else {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);

    }
    
    /**
     * 计算请求参数的sign（防篡改）：
     * 按参数名排序后依次拼接参数值，再拼接密钥后做摘要
     * @param params 已赋值的参数表
     * @return sign字符串
     */
    public String buildSign(HashMap<String, String> params) {
        
        if (params == null) {
            return "";
        }
        return computeSign(params);
    }
    
    /**
     * Sorts the keys lexicographically, concatenates only the values in that order, appends SECRET
     * and returns the Md5Util digest. For example, {key: "component", cuid: "c1", val: "{}"} sorts
     * to cuid, key, val and hashes "c1component{}" plus SECRET. A null value is appended as the
     * text "null".
     */
    public static String computeSign(HashMap<String, String> params) {
        Iterator<String> iter = params.keySet().iterator();

        ArrayList<String> keys = new ArrayList<String>();
        while(iter.hasNext()){
            keys.add(iter.next());
        }
        
        Collections.sort(keys);
        
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(value);
        }
        return com.baidu.platform.comapi.util.Md5Util.md5(sb.toString() + SECRET);
    }
	
    /**
     * Builds {category: {"ver": version, "status": 1 or 0}}, where 1 means cloud config enables
     * the component. Models sharing a category overwrite each other's entry, and a model whose
     * leaf throws is skipped.
     */
    private String buildModelsJson(List<ComModel> models) {
        
        JSONObject root = new JSONObject();
        
        for (ComModel comModel : models) {
        	JSONObject leaf = new JSONObject();
        	try {
        		leaf.put("ver", comModel.version);
                leaf.put("status", ComConfigListener.isComponentEnabled(comModel.id) ? 1 : 0);
            	root.putOpt(comModel.comCategory, leaf);
			} catch (JSONException e) {
			}
		}
        
        return root.toString();
	}
    
	/**
	 * Same shape as buildModelsJson for a single model, using the given status value unchanged.
	 */
	private String buildStatusJson(ComModel model, int status){

		JSONObject root = new JSONObject();

		JSONObject leaf = new JSONObject();
		try {
			leaf.put("ver", model.version);
			leaf.put("status", status);
			root.putOpt(model.comCategory, leaf);
		} catch (JSONException e) {
		}

		return root.toString();
	}
	

	static final class SingletonHolder {

		static final ComUsageReporter INSTANCE = new ComUsageReporter();

	}
}
