package com.linklib.interfaces;

import java.io.File;

/**
 * Events of the account manager (AppConfig): activation, payment, token, update and data loads.
 */
public interface OnActListener {
    void onAct(boolean ok, String msg);

    void onPay(boolean ok, String msg);

    void onToken();

    void onUpdate(File apk, String msg);

    void onGetDataOver();
}
