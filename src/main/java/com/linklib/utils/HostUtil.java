package com.linklib.utils;

import android.content.Context;

import com.utils.AppMain;

/**
 * The base URLs (no trailing slash) the app's relative paths are joined to: the VOD host (VOD
 * data, posters, VOD media) and the data host (EPG, channel logos, live and catch-up media). They
 * are empty until the account answer hands them out, in each new application.
 */
public final class HostUtil {
    private static HostUtil ins;
    private final Context app = AppMain.ctx();

    private volatile String vodHost = "";
    private volatile String dataHost = "";

    public static synchronized HostUtil Ins() {
        if (ins == null || ins.app != AppMain.ctx()) ins = new HostUtil();
        return ins;
    }

    public String getCurVodHost() {
        return vodHost;
    }

    public String getCurDataHost() {
        return dataHost;
    }

    /**
     * A null host leaves that one as it was.
     */
    public void setHosts(String vodHost, String dataHost) {
        if (vodHost != null) this.vodHost = vodHost;
        if (dataHost != null) this.dataHost = dataHost;
    }
}
