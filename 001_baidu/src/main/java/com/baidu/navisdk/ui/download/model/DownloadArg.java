package com.baidu.navisdk.ui.download.model;

/**
 * Progress of one download, as told to the offline data observers.
 */
public class DownloadArg {
    public String mName;
    public int mProgress;
}
