package com.linklib.data;

/**
 * The signed-in user's state as the account manager last reported it. Until an account answer
 * arrives there is no token, so the token counts as expired.
 */
public final class UsrInfo {
    private static final UsrInfo INS = new UsrInfo();

    private boolean needPay;
    private String token;
    private long tokenExpiry;

    public static UsrInfo Ins() {
        return INS;
    }

    public synchronized boolean isNeedPay() {
        return needPay;
    }

    /**
     * True while there is no token or its expiry time (ms since the epoch) has passed.
     */
    public synchronized boolean tokenExpired() {
        return token == null || System.currentTimeMillis() >= tokenExpiry;
    }
}
