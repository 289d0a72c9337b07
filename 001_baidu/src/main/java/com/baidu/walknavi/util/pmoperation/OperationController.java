/*
 * Decides whether a walk-navigation promotion is active and which drawable to show for a
 * destination. A single shared instance holds two things: a cloud switch, which is false until
 * setCloudOpen sets it, and a fixed map from destination node ids to drawable resources, filled
 * once in the constructor. isOperationOpen combines the switch, the current clock checked against
 * a fixed inclusive time window, and, in one overload, a lookup in that map. getOperationDrawble
 * returns the mapped resource, or 0 when there is none.
 */
package com.baidu.walknavi.util.pmoperation;

import com.baidu.walknavi.R;
import com.baidu.walknavi.util.common.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class OperationController {

    /**
     * 云控内容
     */
    public static final String WALKNAVI_OPERATION_CLOUD_CONTENT = "walknavistreet";

    /**
     * 活动起始时刻
     */
    private static final String START_TIME = "2014-05-01 00:00:10";

    /**
     * 活动结束时刻
     */
    private static final String END_TIME = "2014-05-03 23:59:50";

    private boolean mCloudOpen;

    /**
     * The constructor runs only once, through Holder, so the null check always finds the field
     * unset and fills the table. Every listed node maps to the same drawable.
     */
    private OperationController() {
        if (paramArgs == null) {
            paramArgs = new HashMap<String, Integer>();
            paramArgs.put("b4802f292889fb5e09b93a9c", R.drawable.bingo);
            paramArgs.put("5211d219594068417dc8765e", R.drawable.bingo);
            paramArgs.put("ea4a3dc90650fb374e55470e", R.drawable.bingo);
            paramArgs.put("f3c2373c97fdd44bd22dd612", R.drawable.bingo);
            paramArgs.put("606ab0d032aac4330f3ddaa0", R.drawable.bingo);
        }
    }

    /**
     * The nested holder class is initialized on the first getInstance call. The JVM's
     * class-initialization locking makes that single construction happen once, even across
     * threads.
     */
    private static class Holder {
        static final OperationController WALK_NAVI_CLOUD_CONTROLLER = new OperationController();
    }

    public static OperationController getInstance() {
        return Holder.WALK_NAVI_CLOUD_CONTROLLER;
    }

    public boolean isOperationOpen(String destnodeId) {
        // The && operators short-circuit, so with the switch off neither the map lookup nor the
        // date parsing runs.
        return isCloudOpen() && isDestinationMatch(destnodeId) && isInPeriod();
    }

    public boolean isOperationOpen() {
        return isCloudOpen() && isInPeriod();
    }

    /**
     * 在活动时间内
     */
    private static boolean isInPeriod() {
        // Both bounds are parsed again on every call. A bound that fails to parse comes back as 0,
        // which makes the start check always pass or the end check always fail.
        long startTime = convertDate2Miltime(START_TIME);
        long endTime = convertDate2Miltime(END_TIME);
        long currenttime = System.currentTimeMillis();
        if (currenttime >= startTime && currenttime <= endTime) {
            return true;
        }
        return false;
    }

    private static long convertDate2Miltime(String formDate) {
        long milTime = 0;
        SimpleDateFormat df = null;
        try {
            // The pattern is parsed in the device's default time zone, so the window's absolute
            // instants move with that setting.
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = df.parse(formDate);
            milTime = date.getTime();
        } catch (ParseException e) {
            LogUtil.e("OperationController", e.getMessage());
        }

        return milTime;
    }

    /**
     * 云控是否打开
     */
    public boolean isCloudOpen() {
        return mCloudOpen;
    }

    /**
     * 设置云控
     */
    public void setCloudOpen(boolean cloudOpen) {
        mCloudOpen = cloudOpen;
    }

    HashMap<String, Integer> paramArgs;

    /**
     * 匹配目的地
     */
    public boolean isDestinationMatch(String desNodeid) {

        if ((paramArgs != null) && paramArgs.containsKey(desNodeid)) {
            return true;
        }
        return false;
    }

    /**
     * 匹配地点对应图片
     */
    public Integer getOperationDrawble(String desNodeid) {

        if ((paramArgs != null) && paramArgs.containsKey(desNodeid)) {

            Integer res = paramArgs.get(desNodeid);
            if (res != null) {
                return res;
            }
        }
        // 0 means no drawable, both for an unknown id and for a null mapped value.
        return 0;
    }
}
