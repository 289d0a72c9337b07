package com.baidu.navisdk.ui.download.adapter;

public class DownloadListAdapter {
}
