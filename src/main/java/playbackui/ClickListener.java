package playbackui;

import android.view.View;

import com.models.playback.PlaybackPage;

/**
 * A click (OK) on the video: in full screen it shows the control panel; otherwise, while a
 * programme plays, it goes full screen.
 */
public final class ClickListener implements View.OnClickListener {
    public PlaybackPage page;

    @Override
    public void onClick(View view) {
        PlaybackPage pb = page;
        if (pb == null) return;
        if (PlaybackPage.isFullScreen(pb)) {
            PlaybackPage.showControl(pb);
        } else if (PlaybackPage.getEpgAdapter(pb).playingEpg != null) {
            pb.fullScreenVideo();
        }
    }
}
