package com.baidu.android.pay.cache.exception;

/**
 * A request that failed. The code is the server's answer code, or one of the local codes below.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The connection failed. */
    public static final int NET_ERROR = -1;
    /** The answer could not be read. */
    public static final int RESOLVE_ERROR = -2;
    public static final int NO_NETWORK = -8;

    private final int errorCode;

    public CacheException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
