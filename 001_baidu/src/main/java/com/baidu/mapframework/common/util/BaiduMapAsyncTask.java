package com.baidu.mapframework.common.util;

import android.os.AsyncTask;

/**
 * 程序中后台任务的基类
 */
public abstract class BaiduMapAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
