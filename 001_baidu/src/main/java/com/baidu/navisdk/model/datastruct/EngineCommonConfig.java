package com.baidu.navisdk.model.datastruct;

/**
 * What the app hands the engine when it starts: product name, folders and net modes.
 */
public class EngineCommonConfig {
    public String mStrProductName;
    public String mStrAppFolderName;
    public int mGuidanceNetMode;
    public int mSearchNetMode;
    public int mMapEngineNetMode;
    public int mOtherEngineNetMode;
    public String mStrMapPath;
    public String mRootPath;
}
