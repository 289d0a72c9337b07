package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's access token (obfuscated names kept): b() the token, d() when it
 * expires (ms), a() whether it is still valid.
 */
public class a_2 {
    private String token = "";
    private long expiresTime;

    public a_2() {
    }

    /**
     * expiresIn: seconds from now.
     */
    public a_2(String token, String expiresIn) {
        this.token = token;
        a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
    }

    public boolean a() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return token;
    }

    public void c(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public long d() {
        return expiresTime;
    }
}
