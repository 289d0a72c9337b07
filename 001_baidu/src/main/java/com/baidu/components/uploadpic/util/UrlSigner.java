/*
 * Builds request signatures by sorting parameters by key and joining them as key=value with no
 * separators. The secret key is appended, and the MD5 of that text is the signature.
 * parseUrlParams extracts a URL's parameters for this.
 */
package com.baidu.components.uploadpic.util;

import com.baidu.platform.comapi.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class UrlSigner {

	/**
	 * 密钥
	 */
	public static String secretKey = "YOUR_SECRET_KEY";

	/**
	 * 获取请求url的参数列表 .
	 * 
	 * @param url
	 *            必须是标准的 urlEncode 编码的 url
	 * @return 参数列表, url 中没有 "?" 时返回 null
	 */
	public static HashMap<String, String> parseUrlParams(String url) {
		if (url.indexOf("?") != -1) {
			url = url.replaceAll("\\?", "\\&");
			HashMap<String, String> paramsMap = new HashMap<String, String>();

			int index = url.indexOf("&");
			url = url.substring(index + 1, url.length());
			String params[] = url.split("&");
			for (String s : params) {
				int i = s.indexOf("=");
				if (i != -1) {
					String key = s.substring(0, i);
					String value = s.substring(i + 1, s.length());
					paramsMap.put(key, value);
				}
			}
			return paramsMap;
		}
		return null;
	}

	

	/**
	 * 构建签名
	 * 
	 * @param urlParams
	 *            服务参数
	 * @param isEncodeItem
	 *            是否对urlParams中的每一项值作url编码。 返回值: 计算后的校验值.
	 */
	public static String buildSignature(HashMap<String, String> urlParams,
			boolean isEncodeItem) {
		// Null or empty parameters give an empty string rather than a hash.
		if (urlParams == null || urlParams.isEmpty())
			return "";

		Iterator<String> iterator = urlParams.keySet().iterator();
		ArrayList<String> paramsKeys = new ArrayList<String>();
		while (iterator.hasNext()) {
			paramsKeys.add(iterator.next());
		}
		// Sorting keys makes the signature independent of HashMap order; for example, {b=2, a=1}
		// is hashed as "a=1b=2" followed by the secret key.
		Collections.sort(paramsKeys);

		StringBuffer paramsString = new StringBuffer();
		for (String key : paramsKeys) {
			paramsString.append(key);
			paramsString.append("=");

			String value = urlParams.get(key);
			if (isEncodeItem) {
				try {
					// If encoding throws, the value is left out while the key and "=" remain.
					paramsString.append(URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				paramsString.append(value);
			}
		}

		paramsString.append(secretKey);
		return Md5Util.md5(paramsString.toString());
	}
}
