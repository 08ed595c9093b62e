package app.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonObject;
import com.linklib.data.Dev;
import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.NetType;
import com.linklib.utils.OKHttpUtils;
import com.utils.AppMain;

import java.io.File;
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
 * It talks to the account server at linkConfig's inner host: each request POSTs the device's JSON
 * (usr_id, mac, dev_type, app_id, app_key, hardware, version_code, content_tag) to a path, and the
 * answer is {"code":0 or an error code,"msg":text,"data":{...}}. /activate gives the device's
 * usr_id; /account checks its plan (need_pay, error 10016 while it needs payment) and hands out
 * the VOD and data hosts and an offered update; /token gives the token and its lifetime in
 * seconds; /pay recharges with a card (code, pass); /data gives a config block by code. A request
 * that gets no answer fails with ERROR_NO_SERVER. Failures leave errorCode and errorMessage.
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
    /** Set once the home data is loaded or failed (FlagSetRunnable). */
    public boolean homeDataLoaded;

    private volatile boolean currentAct;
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

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * True once the server gave this device a usr_id.
     */
    public boolean isActivated() {
        return UsrInfo.Ins().getUsrID() != null;
    }

    /**
     * The result of the last onAct event, or true once a later account reload succeeded.
     */
    public boolean getCurrentAct() {
        return currentAct;
    }

    /**
     * True while the account has handed out the hosts and a token that has not expired.
     */
    public boolean isReady() {
        return !TextUtils.isEmpty(HostUtil.Ins().getCurVodHost()) && !UsrInfo.Ins().tokenExpired();
    }

    /**
     * Activates the device (again when force is set); the result arrives as onAct.
     */
    public void activate(Context context, boolean force) {
        submit(() -> {
            if (force || !isActivated()) {
                JsonObject data = post(context, "/activate", device(context));
                if (data == null) {
                    notifyAct(false, errorMessage);
                    return;
                }
                UsrInfo.Ins().setUsrID(JsonHelper.getAsString(data, "usr_id"));
            }
            notifyAct(true, "");
        });
    }

    /**
     * Loads the account and then a new token: success hands out the hosts and the token and
     * sends onToken (and onUpdate when the account offers a newer version); a device that needs
     * payment or any failure drops the token and sends onAct(false). showTips is the caller's
     * wish for a tip; the login page shows the error itself.
     */
    public void reloadAccount(Context context, boolean showTips) {
        submit(() -> {
            JsonObject account = post(context, "/account", device(context));
            JsonObject token = account == null ? null : post(context, "/token", device(context));
            if (token == null) {
                UsrInfo.Ins().setToken(null, 0);
                notifyAct(false, errorMessage);
                return;
            }
            HostUtil.Ins().setHosts(JsonHelper.getAsString(account, "vod_host"), JsonHelper.getAsString(account, "data_host"));
            UsrInfo.Ins().setToken(JsonHelper.getAsString(token, "token"),
                    System.currentTimeMillis() + JsonHelper.getAsInt(token, "expires_in") * 1000L);
            currentAct = true;
            notifyListeners(OnActListener::onToken);
            checkUpdate(context, JsonHelper.getAsObject(account, "update"));
        });
    }

    public synchronized void cancelPay() {
        if (payFuture != null) payFuture.cancel(true);
        payFuture = null;
        payTask = null;
    }

    /**
     * The config block for code ("1-1-4" live channels), read from the server; null on failure.
     * Blocks: call it off the main thread.
     */
    public String getConfig(String code) {
        return getDataStr(code);
    }

    /**
     * The data block for code ("1-1-8" catch-up list) as JSON text, or null on failure. Blocks.
     */
    public String getDataStr(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        JsonObject data = post(AppMain.ctx(), "/data", body);
        return data == null ? null : data.toString();
    }

    /**
     * The identity headers of content requests (media, EPG, VOD data): X-Usr-Id, X-Token and
     * X-Mac, each only when known. Every caller passes false for the flag, which changes nothing.
     */
    public ArrayMap<String, String> getHeaders(Context context, boolean force) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        UsrInfo usr = UsrInfo.Ins();
        if (usr.getUsrID() != null) headers.put("X-Usr-Id", usr.getUsrID());
        if (usr.getUsrTOKEN() != null) headers.put("X-Token", usr.getUsrTOKEN());
        if (!TextUtils.isEmpty(usr.getUsrMAC())) headers.put("X-Mac", usr.getUsrMAC());
        return headers;
    }

    /**
     * The same headers, for a page that plays media.
     */
    public ArrayMap<String, String> buildHeaders(Context page) {
        return getHeaders(page, false);
    }

    private JsonObject device(Context context) {
        UsrInfo usr = UsrInfo.Ins();
        if (TextUtils.isEmpty(usr.getUsrMAC())) usr.setUsrMAC(NetType.ETH.getMac(context));
        JsonObject body = new JsonObject();
        body.addProperty("usr_id", usr.getUsrID());
        body.addProperty("mac", usr.getUsrMAC());
        body.addProperty("dev_type", linkConfig.devType);
        body.addProperty("app_id", linkConfig.appID);
        body.addProperty("app_key", linkConfig.appKey);
        body.addProperty("hardware", Dev.Ins().getHardware() == null ? Build.MODEL : Dev.Ins().getHardware());
        body.addProperty("version_code", Dev.Ins().getVersionCode(context));
        body.addProperty("content_tag", linkConfig.contentTag);
        return body;
    }

    /**
     * POSTs body to the inner host's path. Gives the answer's data (an empty object when it has
     * none) when its code is 0; else keeps the code and message as errorCode and errorMessage and
     * gives null. A need_pay in the data is kept in UsrInfo either way.
     */
    private JsonObject post(Context context, String path, JsonObject body) {
        String url = linkConfig.innerHost + path;
        JsonObject answer = JsonHelper.getAsObject(OKHttpUtils.getIns().postJsonStr(url, body.toString(), getHeaders(context, false)));
        JsonObject data = JsonHelper.getAsObject(answer, "data");
        if (data != null && data.has("need_pay")) UsrInfo.Ins().setNeedPay(data.get("need_pay").getAsBoolean());
        int code = answer == null ? ERROR_NO_SERVER : JsonHelper.getAsInt(answer, "code", ERROR_NO_SERVER);
        if (code == 0) return data == null ? new JsonObject() : data;
        synchronized (this) {
            errorCode = code;
            errorMessage = answer == null ? "No answer from " + url : JsonHelper.getAsString(answer, "msg");
        }
        return null;
    }

    /**
     * Downloads an offered update newer than this app into the cache and announces it.
     */
    private void checkUpdate(Context context, JsonObject update) {
        int version = JsonHelper.getAsInt(update, "version_code");
        if (update == null || version <= Dev.Ins().getVersionCode(context)) return;
        File apk = new File(context.getCacheDir(), "update_" + version + ".apk");
        String msg = JsonHelper.getAsString(update, "msg");
        if (OKHttpUtils.getIns().download(JsonHelper.getAsString(update, "url"), apk)) {
            notifyListeners(listener -> listener.onUpdate(apk, msg));
        }
    }

    private interface Event {
        void send(OnActListener listener);
    }

    private synchronized List<OnActListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private void notifyListeners(Event event) {
        mainHandler.post(() -> {
            for (OnActListener listener : snapshot()) event.send(listener);
        });
    }

    private void notifyAct(boolean ok, String msg) {
        currentAct = ok;
        notifyListeners(listener -> listener.onAct(ok, msg));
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
            JsonObject body = manager.device(context);
            body.addProperty("code", code);
            body.addProperty("pass", pass);
            boolean ok = manager.post(context, "/pay", body) != null;
            String msg = ok ? "" : manager.errorMessage;
            manager.notifyListeners(listener -> listener.onPay(ok, msg));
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
