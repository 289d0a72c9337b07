/*
 * Receives result JSON, which may be null, together with its type, or a nonzero error code.
 */
package com.baidu.platform.comapi.search2;

public interface SearchListener {

    void onResult(String json, int type);

    void onError(int error);
}
