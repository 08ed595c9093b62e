package playbackui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.models.playback.PlaybackPage;

/**
 * The catch-up page's main-thread handler. Message 0 (sent once the page's requests are set up)
 * takes away the loading cover.
 */
public final class PlaybackHandler extends Handler {
    public PlaybackPage page;

    public PlaybackHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && page != null) {
            PlaybackPage.getLoadAnimDrawable(page).stop();
            PlaybackPage.getLoadAnimView(page).setVisibility(View.GONE);
        }
    }
}
