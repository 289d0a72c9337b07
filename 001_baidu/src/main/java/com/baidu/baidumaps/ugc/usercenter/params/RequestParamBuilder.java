/*
 * Builds signed request parameters and scales down large bitmaps. buildParams adds device info
 * from SysOSAPIv2, the account's BDUSS and fixed client fields to the given map. It then signs
 * every entry with signParams and stores the result under 'sign'. The signature is an MD5 over the
 * keys in sorted order, each written as key= followed by its URL-encoded value, with the key
 * string appended at the end.
 */
package com.baidu.baidumaps.ugc.usercenter.params;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;

import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class RequestParamBuilder {

    /**
     * A non-null map is filled in place and returned, and null starts an empty one; the fixed
     * fields written after the phone info override phone-info keys of the same name.
     */
    public static HashMap<String, String> buildParams(HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        Bundle phoneInfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        for (String key : phoneInfo.keySet()) {
            map.put(key, String.valueOf(phoneInfo.get(key)));
        }
        map.put("bduid", "");
        map.put("from", "mapandroid");
        map.put("bduss", SapiAccountHelper.getInstance().getBduss());
        map.put("mobile_type", Build.MODEL);
        map.put("mobile_version", Build.VERSION.RELEASE);
        map.put("mobile_os", "android" + Build.VERSION.SDK);
        map.put("os_type", "android");

        HashMap<String, String> hashMap = (HashMap<String, String>) map.clone();

        // Signing happens before 'sign' is added, so the signature covers every other entry.
        String sign = signParams(map, "SIGN_SECRET_PLACEHOLDER");
        map.put("sign", sign);
        return map;
    }

    /**
     * 压缩图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // A bitmap whose longer side is 800 or more is scaled uniformly so that side becomes 800,
        // so 1600x1200 becomes 800x600; smaller bitmaps are returned as the same object.
        if (height >= 800 || width >= 800) {
            float scaleWidth = 1.0f;
            float scaleHeight = 1.0f;
            if (height > width) {
                scaleHeight = 800.0f / height;
                scaleWidth = 800.0f / height;
            } else {
                scaleHeight = 800.0f / width;
                scaleWidth = 800.0f / width;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else {
            newBitmap = bitmap;
        }
        return newBitmap;
    }

    public static String signParams(HashMap<String, String> params, String key) {
        Iterator<String> iterator = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        while (iterator.hasNext()) {
            String currentKey = iterator.next();
            al.add(currentKey);
        }
        // Sorting makes the signature independent of HashMap iteration order.
        Collections.sort(al);
        StringBuffer sb = new StringBuffer();
        for (String k : al) {
            sb.append(k);
            sb.append("=");
            try {
                // URLEncoder leaves '*' unencoded, so it is replaced by hand. Pairs have no
                // separator, so {b: 'x y', a: '1'} gives a=1b=x+y before the key is appended.
                sb.append(URLEncoder.encode(params.get(k), "UTF-8").replace("*", "%2A"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        String val = sb.toString() + key;
        String signVal = Md5Util.md5(val);
        return signVal;
    }
}
