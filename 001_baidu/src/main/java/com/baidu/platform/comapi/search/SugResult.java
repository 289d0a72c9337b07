package com.baidu.platform.comapi.search;

/**
 * 检索建议：第 i 条建议的名称、副标题（地址）与城市号
 */
public class SugResult {

    private String[] poiname;
    private String[] subtitle;
    private int[] cityid;

    public String[] getPoiname() {
        return poiname;
    }

    public String getPoiname(int index) {
        return poiname != null && index < poiname.length ? poiname[index] : null;
    }

    public String getSubtitle(int index) {
        return subtitle != null && index < subtitle.length ? subtitle[index] : null;
    }

    public int[] getCityid() {
        return cityid;
    }

    void set(String[] poiname, String[] subtitle, int[] cityid) {
        this.poiname = poiname;
        this.subtitle = subtitle;
        this.cityid = cityid;
    }
}
