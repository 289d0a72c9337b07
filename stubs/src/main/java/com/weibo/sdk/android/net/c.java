package com.weibo.sdk.android.net;

import com.weibo.sdk.android.f;

/**
 * Stand-in for the Weibo SDK's request listener: a(String) the answer, a(f) the failure.
 */
public interface c {
    void a(String response);

    void a(f exception);
}
