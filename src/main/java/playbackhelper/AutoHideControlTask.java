package playbackhelper;

import android.widget.RelativeLayout;

import com.models.playback.PlaybackPage;

import app.util.AppUtils;

/**
 * Hides the full-screen control panel (as Back does) and gives focus back to the video.
 */
public final class AutoHideControlTask implements Runnable {
    private final PlaybackPage page;

    public AutoHideControlTask(PlaybackPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        RelativeLayout control = PlaybackPage.getControlRootV(page);
        if (control == null) return;
        control.setVisibility(RelativeLayout.GONE);
        control.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
        AppUtils.showView(PlaybackPage.getVideoPlayer(page), true);
    }
}
