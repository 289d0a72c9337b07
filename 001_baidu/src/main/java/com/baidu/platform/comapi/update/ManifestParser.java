/*
 * Flattens a nested JSON manifest into a list of FileMd5 entries. A key containing a dot is a file
 * whose value is its md5 string. Any other key is a folder whose value is an object, and it is
 * walked recursively with "key/" added to the path prefix. For example,
 * {"js":{"a.js":"m1"},"config.txt":"m2"} yields one entry, js/a.js with m1, because the manifest
 * skips its own file.
 */
package com.baidu.platform.comapi.update;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析配置文件使用的解析器.
 */
class ManifestParser {
    /**
     * Returned only when the object yields no key iterator. The same list instance is handed to
     * every such caller.
     */
    private static final List<FileMd5> EMPTY_LIST = new LinkedList<FileMd5>();

    public static List<FileMd5> parse(JSONObject obj) {
        List<FileMd5> ret;
        Iterator<?> iter = obj.keys();
        if (iter == null) {
            ret = EMPTY_LIST;
        } else {
            ret = new LinkedList<FileMd5>();
            parseRecursive(ret, obj, "");
        }
        return ret;
    }

    private static void parseRecursive(List<FileMd5> result, JSONObject curObj, String prev) {
        // A JSONException on one key, such as a folder key whose value is not an object, is caught
        // inside the loop, so only that key is dropped and the remaining keys are still parsed.
        final Iterator<?> iter = curObj.keys();
        while (iter.hasNext()) {
            try {
                final String key = (String) iter.next();
                // Null or empty keys add nothing and are not descended into.
                if (key == null || "".equals(key)) {
                    // ignore
                } else if (key.contains(".")) {
                    // is file
                    // 同时排除配置文件本身
                    if (!"config.txt".equals(key)) {
                        result.add(new FileMd5(new File(prev + key), curObj.getString(key)));
                    }
                } else {
                    parseRecursive(result, curObj.getJSONObject(key), prev + key + "/");
                }
            } catch (JSONException ignored) {}
        }
    }
}
