package com.linklib.listeners;

import com.linklib.interfaces.OnActListener;

import java.io.File;

/**
 * OnActListener whose events do nothing, so a listener overrides only the events it needs.
 */
public abstract class OnSimpleActListener implements OnActListener {
    @Override
    public void onAct(boolean ok, String msg) {
    }

    @Override
    public void onPay(boolean ok, String msg) {
    }

    @Override
    public void onToken() {
    }

    @Override
    public void onUpdate(File apk, String msg) {
    }

    @Override
    public void onGetDataOver() {
    }
}
