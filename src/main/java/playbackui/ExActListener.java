package playbackui;

import android.os.Handler;
import android.os.Looper;

import com.linklib.listeners.OnSimpleActListener;
import com.models.playback.PlaybackPage;

import app.config.AppConfig;
import playbackhelper.PlaybackDataHelper;

/**
 * Account events for the catch-up page. Once the device is activated it loads the catch-up list
 * (once per page), then sets up the lists and the player's request headers; a new token only
 * renews the headers.
 */
public final class ExActListener extends OnSimpleActListener {
    public PlaybackPage page;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loading;

    @Override
    public void onAct(boolean ok, String msg) {
        PlaybackPage pb = page;
        if (!ok || pb == null || loading) return;
        PlaybackDataHelper helper = PlaybackPage.getHelper(pb);
        if (helper.loaded) {
            PlaybackPage.onPrepareRequest(pb);
            return;
        }
        loading = true;
        AppConfig.getInstance().submit(() -> {
            helper.loadChannels();
            mainHandler.post(() -> {
                loading = false;
                if (page == null || !helper.loaded) return;
                PlaybackPage.setupAdapters(page);
                PlaybackPage.onPrepareRequest(page);
            });
        });
    }

    @Override
    public void onToken() {
        onAct(true, "");
    }
}
