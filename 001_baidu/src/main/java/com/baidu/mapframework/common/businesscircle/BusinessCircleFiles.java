/*
 * Holds the JSON field names and query parameter names that BusinessCircleConfig uses to parse
 * replies and build update URLs, plus a helper that lists the cache directory.
 */
package com.baidu.mapframework.common.businesscircle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BusinessCircleFiles {
    public final static String ERROR_KEY = "error";
    public final static String RESULT_KEY = "result";
    public final static String TOTAL_KEY = "total";
    public final static String CHECKCODE_KEY = "checkcode";
    public final static String CONTENT_KEY = "content";
    public final static String PLACE_TAG_KEY = "place_tag";
    public final static String SUB_KEY = "sub";
    public final static String NAME_KEY = "n";

    public final static String QUERY_TYPE_PARAM = "qt";
    public final static String UPDATE_QT_VALUE = "bcupdate";
    public final static String CITY_PARAM = "city";
    public final static String CHECKCODE_PARAM = "checkcode";
    public final static String SIGN_PARAM = "sign";

    /**
     * The result.error value that parseAndStore accepts as success.
     */
    public static int SUCCESS_CODE = 0;

    /**
     * Returns null when the path is not a directory; otherwise it returns a fixed-size list of
     * every entry, so callers filter the names themselves.
     */
    public static List<File> listCityFiles(String dirPath) {
        File dir = new File(dirPath);
        List<File> list = new ArrayList<File>();
        if (dir.isDirectory() && dir.exists()) {
            list = Arrays.asList(dir.listFiles());
        } else {
            list = null;
        }
        return list;
    }
}
