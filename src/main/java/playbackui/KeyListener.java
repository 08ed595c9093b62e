package playbackui;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer2.ExoPlayer;
import com.models.playback.PlaybackPage;

/**
 * Keys on the catch-up page's video, seek bar and lists. Left/Right on the video or the seek bar
 * seek 10 s back or ahead (the video then shows the control panel, whose hide timer the seek bar
 * restarts); Up/Down/Menu on the video show the panel. In the lists Right goes from the channels
 * to the programmes and Left back, and every key restarts the list UI's hide timer while a
 * programme plays.
 */
public final class KeyListener implements View.OnKeyListener {
    private static final long SEEK_STEP = 10 * 1000, HIDE_TIME = 10 * 1000;
    public PlaybackPage page;

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        PlaybackPage pb = page;
        if (pb == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        boolean sideways = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        if (view == PlaybackPage.getVideoPlayer(pb)) {
            if (sideways) seek(pb, keyCode);
            if (sideways || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_MENU) {
                PlaybackPage.showControl(pb);
                return true;
            }
            return false;
        }
        if (view == PlaybackPage.getControlSeekBar(pb)) {
            if (!sideways) return false;
            seek(pb, keyCode);
            Handler handler = PlaybackPage.getAutoHideControlHandler(pb);
            handler.removeCallbacks(PlaybackPage.getAutoHideControlRunnable(pb));
            handler.postDelayed(PlaybackPage.getAutoHideControlRunnable(pb), HIDE_TIME);
            return true;
        }
        if (view instanceof ListView && !PlaybackPage.isFullScreen(pb)) {
            Handler handler = PlaybackPage.getAutoHideUIHandler(pb);
            handler.removeCallbacks(PlaybackPage.getAutoHideUIRunnable(pb));
            if (PlaybackPage.getEpgAdapter(pb).playingEpg != null) {
                handler.postDelayed(PlaybackPage.getAutoHideUIRunnable(pb), HIDE_TIME);
            }
            ListView epgList = PlaybackPage.getEpgList(pb);
            if (view == PlaybackPage.getChalList(pb) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && epgList.getCount() > 0) {
                return epgList.requestFocus();
            }
            if (view == epgList && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                PlaybackPage.getChalList(pb).requestFocus();
                PlaybackPage.getChalList(pb).post(new PageTask(pb, 0));
                return true;
            }
        }
        return false;
    }

    private static void seek(PlaybackPage pb, int keyCode) {
        ExoPlayer player = PlaybackPage.getPlayer(pb);
        if (player == null) return;
        long step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -SEEK_STEP : SEEK_STEP;
        long duration = Math.max(0, player.getDuration());
        player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() + step, duration)));
        pb.updateProgress();
    }
}
