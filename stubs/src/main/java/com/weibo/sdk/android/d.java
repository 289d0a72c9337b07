package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's sign-in listener.
 */
public interface d {
    void onComplete(Bundle values);

    void onError(e error);

    void onCancel();

    void onWeiboException(f exception);
}
