package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检索背景结果：按检索词分块的 POI 项
 */
public class PoiBKGResult {

    /** 一块结果 */
    public static class PoiBKGBlock {

        /** 一项 POI */
        public static class PoiBKGItem {
            public String mUid;
            public String mName;
            public String mAddr;
            public String mTel;
            public Point mLocation;
            public int pano;
            public String indoor_pano;
            /** 行业详情参数 */
            public HashMap<String, Object> placeParam;
        }

        public ArrayList<PoiBKGItem> mItemList;
    }

    public String mKeyWord;
    public ArrayList<PoiBKGBlock> mBlockList;
}
