/*
 * Runnable that sets homeDataLoaded to true on the AppConfig singleton. Both shared instances,
 * ZERO and ONE, and any other mode take branches with the same effect, so mode doesn't change the
 * result.
 */
package app.home2;

import app.config.AppConfig;

public final class FlagSetRunnable implements Runnable {

    public static final FlagSetRunnable ZERO = new FlagSetRunnable(0);
    public static final FlagSetRunnable ONE = new FlagSetRunnable(1);
    public final int mode;

    public FlagSetRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AppConfig.getInstance().homeDataLoaded = true;
                return;
            default:
                AppConfig.getInstance().homeDataLoaded = true;
                return;
        }
    }
}
