package com.baidu.navisdk.ui.download.model;

public class DownloadArg {
}
