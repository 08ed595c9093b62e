package app.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.linklib.interfaces.OnActListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account manager singleton's instance side (AppConfig is the singleton): start-up state, the
 * link configuration MainActivity sets, the background executor and the listeners of account
 * events, which are called on the main thread.
 *
 * There is no activation client in this build: activation, account reload and payment all
 * report failure (ERROR_NO_SERVER) to the listeners, and the device is never activated.
 */
public class AppManagerBase {
    public static final int ERROR_NO_SERVER = -1;

    public final AtomicBoolean starting = new AtomicBoolean(false);
    public boolean initialized;
    public final ActivityCounter lifecycleCallbacks = new ActivityCounter();
    public final AppMonitor appMonitor = new AppMonitor();
    public final LinkConfig linkConfig = new LinkConfig();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final ArrayList<OnActListener> listeners = new ArrayList<>();

    public int errorCode;
    public String errorMessage;
    public PayTask payTask;
    public Future payFuture;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void addActListener(OnActListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void delActListener(OnActListener listener) {
        listeners.remove(listener);
    }

    public Future submit(Runnable task) {
        return executor.submit(task);
    }

    public boolean isActivated() {
        return false;
    }

    public void activate(Context context, boolean force) {
        submit(() -> notifyAct(false));
    }

    public void reloadAccount(Context context, boolean showTips) {
        submit(() -> notifyAct(false));
    }

    public synchronized void cancelPay() {
        if (payFuture != null) payFuture.cancel(true);
        payFuture = null;
        payTask = null;
    }

    private synchronized String fail() {
        errorCode = ERROR_NO_SERVER;
        errorMessage = "no account server";
        return errorMessage;
    }

    private synchronized List<OnActListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private void notifyAct(boolean ok) {
        String msg = fail();
        mainHandler.post(() -> {
            for (OnActListener listener : snapshot()) listener.onAct(ok, msg);
        });
    }

    /**
     * Recharges the account with a card code and its password; the result arrives as onPay.
     */
    public static class PayTask implements Runnable {
        public final AppManagerBase manager;
        public final Context context;
        public final String code, pass;

        public PayTask(AppManagerBase manager, Context context, String code, String pass) {
            this.manager = manager;
            this.context = context;
            this.code = code;
            this.pass = pass;
        }

        @Override
        public void run() {
            String msg = manager.fail();
            manager.mainHandler.post(() -> {
                for (OnActListener listener : manager.snapshot()) listener.onPay(false, msg);
            });
        }
    }

    /**
     * The link library's settings, as MainActivity hands them over once per process.
     */
    public static final class LinkConfig {
        public String innerHost, appID, appKey, provider, contentTag, confFileName;
        public int devType;
        public boolean showTips;

        public void setInnerHost(String innerHost) {
            this.innerHost = innerHost;
        }

        public void setDevType(int devType) {
            this.devType = devType;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setContentTag(String contentTag) {
            this.contentTag = contentTag;
        }

        public void setShowTips(boolean showTips) {
            this.showTips = showTips;
        }

        public void setConfFileName(String confFileName) {
            this.confFileName = confFileName;
        }
    }

    /**
     * Holds the application the manager works for.
     */
    public static final class AppMonitor {
        public Application application;

        public void init(Application application) {
            this.application = application;
        }
    }

    /**
     * Counts the app's started activities: 0 means the app is in the background.
     */
    public static final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        public int started;

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
