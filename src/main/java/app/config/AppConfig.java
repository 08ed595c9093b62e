package app.config;

import android.content.Context;

import com.utils.AppMain;

import java.util.concurrent.Future;

import app.manager.AppManagerBase;

/**
 * The account manager singleton; every static accessor returns the same instance, that of the
 * running application (a new application starts with no account state).
 */
public final class AppConfig extends AppManagerBase {
    private static AppConfig instance;
    private final Context app = AppMain.ctx();

    public Future refreshFuture;
    public RefreshTask refreshTask;

    public static synchronized AppConfig getInstance() {
        if (instance == null || instance.app != AppMain.ctx()) instance = new AppConfig();
        return instance;
    }

    public static AppManagerBase current() {
        return getInstance();
    }

    public static AppManagerBase getManager() {
        return getInstance();
    }

    /**
     * The manager under the name the voice results page passes to scanMovies.
     */
    public static AppManagerBase getAccountManager() {
        return getInstance();
    }

    /**
     * Submitted after a successful activation: reloads the account, which refreshes the token.
     * A detached task (owner null) does nothing.
     */
    public static final class RefreshTask implements Runnable {
        public AppConfig owner;

        public RefreshTask(AppConfig owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            AppConfig config = owner;
            if (config != null) config.reloadAccount(AppMain.ctx(), false);
        }
    }
}
