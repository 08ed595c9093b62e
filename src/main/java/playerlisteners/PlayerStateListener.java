package playerlisteners;

import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.playback.PlaybackPage;

/**
 * The catch-up player's state for the page: the spinner while buffering, the playing flag, the
 * progress refresh once ready (one loop: the page's handler is cleared first; a page whose handler
 * another page has taken leaves it alone) and the error state.
 */
public final class PlayerStateListener implements Player.Listener {
    private final PlaybackPage page;
    public final int kind;

    public PlayerStateListener(PlaybackPage page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        ExoPlayer player = PlaybackPage.getPlayer(page);
        LVCircularRing spin = PlaybackPage.getLoadSpinView(page);
        if (player == null || spin == null) return;
        if (state == Player.STATE_BUFFERING) {
            spin.setVisibility(View.VISIBLE);
            spin.startAnim();
            return;
        }
        spin.stopAnim();
        spin.setVisibility(View.GONE);
        PlaybackPage.setIsPlaying(page, state == Player.STATE_READY && player.getPlayWhenReady());
        if (state == Player.STATE_READY && PlaybackPage.myHandler != null && PlaybackPage.myHandler.page == page) {
            PlaybackPage.myHandler.removeCallbacksAndMessages(null);
            page.updateProgress();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        PlaybackPage.setErrorState(page, true);
        PlaybackPage.setIsPlaying(page, false);
    }
}
