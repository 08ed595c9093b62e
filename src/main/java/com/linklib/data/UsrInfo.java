package com.linklib.data;

import android.content.Context;

import com.utils.AppMain;

/**
 * The signed-in user's state as the account manager last reported it: the device's usr_id and
 * MAC, whether its plan needs payment, the token with its expiry time, and the public IP the
 * error page looked up. Until a token arrives the token counts as expired. A new application
 * starts with none of it.
 */
public final class UsrInfo {
    private static UsrInfo ins;
    private final Context app = AppMain.ctx();

    private boolean needPay;
    private String usrId, token, ipStr, addStr;
    private String mac = "";
    private long tokenExpiry;

    public static synchronized UsrInfo Ins() {
        if (ins == null || ins.app != AppMain.ctx()) ins = new UsrInfo();
        return ins;
    }

    public synchronized boolean isNeedPay() {
        return needPay;
    }

    public synchronized void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    /**
     * True while there is no token or its expiry time (ms since the epoch) has passed.
     */
    public synchronized boolean tokenExpired() {
        return token == null || System.currentTimeMillis() >= tokenExpiry;
    }

    /**
     * A null token drops the current one.
     */
    public synchronized void setToken(String token, long expiry) {
        this.token = token;
        this.tokenExpiry = expiry;
    }

    public synchronized String getUsrTOKEN() {
        return token;
    }

    public synchronized String getUsrID() {
        return usrId;
    }

    public synchronized void setUsrID(String usrId) {
        this.usrId = usrId;
    }

    /**
     * "AA:BB:CC:DD:EE:FF", or "" before the first account request.
     */
    public synchronized String getUsrMAC() {
        return mac;
    }

    public synchronized void setUsrMAC(String mac) {
        this.mac = mac == null ? "" : mac;
    }

    public synchronized void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public synchronized void setAddStr(String addStr) {
        this.addStr = addStr;
    }
}
