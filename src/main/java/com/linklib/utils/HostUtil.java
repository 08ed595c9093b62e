package com.linklib.utils;

/**
 * The base URLs (no trailing slash) the app's relative paths are joined to. They are empty until
 * the account manager hands them out.
 */
public final class HostUtil {
    private static final HostUtil INS = new HostUtil();

    public volatile String vodHost = "";

    public static HostUtil Ins() {
        return INS;
    }

    public String getCurVodHost() {
        return vodHost;
    }
}
