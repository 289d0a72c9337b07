package com.baidu.navisdk.ui.download.view;

public class BNDownloadListView {
}
