/*
 * Holds the value from CommonParam.getCUID, fetched through the SDK's context on first request and
 * fetched again whenever it is still empty.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platform.comapi.MapSdk;

public class CuidInfo {

    private String cuid;

    public void load(Context context) {
        cuid = CommonParam.getCUID(context);
    }

    public String getCuid() {
        if (TextUtils.isEmpty(cuid)) {
            load(MapSdk.getContext());
        }

        return cuid;
    }
}
