/*
 * Defines the numeric error codes the game server returns in err_no, maps each to a Chinese
 * message for the user, and declares the callback through which request outcomes reach callers.
 * GameResponseHandler looks up a message here for each error it reports, including the local
 * FAILED code.
 */
package com.baidu.baidumaps.game.api;

public class GameErrors {
    /**
     * Local code for failures that carry no server code: a reply without err_no, a reply that
     * could not be parsed, or a request that finished without either result path running. It gets
     * the generic network message.
     */
    public static final int FAILED = -1;
    public static final int NO_LOGIN = 10002; // 未登录
    public static final int USER_REQUEST_SIGN_ERROR = 10004;
    public static final int ACCESS_DENIED = 10005;
    public static final int FREQUENT_VISITING = 10006; // 频繁访问
    public static final int INTERNAL_ERROR = 10007;
    public static final int USER_NOT_EXISTS = 10008; // 用户不存在
    public static final int PHP_ERROR = 10009;
    public static final int SHOVEL_NOT_EXIST = 20001;
    public static final int SHOVEL_NOT_OWN = 20002;
    public static final int SHOVEL_EXPIRED = 20003;
    public static final int SHOVEL_USED = 20004;
    public static final int SHOVEL_GIVE_LIMIT = 20008; // 每天只能给好友送一把铲子哦,不能再送了
    public static final int FRIEND_HAS_FULL_SHOVELS = 20009; // 您的好友铲子已满，不能再接收了哦，明天再试试吧

    /**
     * Returns a user-facing message for a code. The four server-side failure codes, and every code
     * not listed (including FAILED and 0), fall through to the same generic network message. For
     * example, 10006 gives the too-frequent message, while 12345 gives the generic one.
     */
    public static String getErrorMessage(int reqCode) {
        String message;
        switch (reqCode) {
            case INTERNAL_ERROR:
            case PHP_ERROR:
            case USER_REQUEST_SIGN_ERROR:
            case ACCESS_DENIED:
                message = "网络不好哦，一会儿再试试吧";
                break;
            case FREQUENT_VISITING:
                message = "操作太频繁了，休息会儿再试试吧";
                break;
            case NO_LOGIN:
                message = "还没有登录哦";
                break;
            case USER_NOT_EXISTS:
                message = "对不起，不存在这个用户哦";
                break;
            case SHOVEL_EXPIRED:
                message = "奖品过期了，下次早点来用哦";
                break;
            case SHOVEL_USED:
                message = "奖品已经使用了，赶紧去挖宝再试试运气吧";
                break;
            case SHOVEL_NOT_OWN:
                message = "这个奖品好像不是你的哦";
                break;
            case SHOVEL_NOT_EXIST:
                message = "这个锄头好像不是你的哦";
                break;
            case SHOVEL_GIVE_LIMIT:
                message = "您今天已经给好友送过一把锄头了哦，不能再送了";
                break;
            case FRIEND_HAS_FULL_SHOVELS:
                message = "您的好友锄头已满，不能再接收了哦，明天再试试吧";
                break;
            default:
                message = "网络不好哦，一会儿再试试吧";
                break;
        }
        return message;
    }

    /**
     * Receives the outcome of a request: onSuccess with the parsed result, or onError with the
     * code and its message. Both pass back the caller's RequestTag unchanged.
     */
    public interface GameCallback {
        void onSuccess(ResponseParser result, RequestTag tag);
        void onError(int errno, String errmsg, RequestTag tag);
    }
}
