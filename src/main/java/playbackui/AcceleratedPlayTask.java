package playbackui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.linklib.utils.HostUtil;
import com.models.playback.PlaybackPage;
import com.utils.AppMain;

import mediasources.RangedMediaSource;
import playbackdata.Channel;
import playbackdata.Epg;

/**
 * Accelerated catch-up playback: the programme's URL is resolved off the main thread (the
 * accelerated media itself goes through NetworkModule's playback client, set up in onCreate), then
 * on the main thread it is played as the direct way does.
 */
public final class AcceleratedPlayTask implements Runnable {
    private final PlaybackPage page;
    private final String url, start, end;
    private final Channel channel;
    private final Epg epg;

    public AcceleratedPlayTask(PlaybackPage page, String url, String start, String end, Channel channel, Epg epg) {
        this.page = page;
        this.url = url;
        this.start = start;
        this.end = end;
        this.channel = channel;
        this.epg = epg;
    }

    @Override
    public void run() {
        String playUrl = AppMain.makeDirectPlaybackUrl(url, HostUtil.Ins().getCurDataHost());
        if (TextUtils.isEmpty(playUrl)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            ExoPlayer player = PlaybackPage.getPlayer(page);
            if (player == null) return;
            RangedMediaSource media = page.buildMediaSource(Uri.parse(playUrl), PlaybackPage.myHandler, null, start, end);
            int resumeWindow = PlaybackPage.getResumeWindow(page);
            if (resumeWindow != -1) player.seekTo(resumeWindow, PlaybackPage.getResumePosition(page));
            player.prepare(media, resumeWindow == -1, false);
            PlaybackPage.setErrorState(page, false);
            page.saveLastPlayRecord(channel, epg);
        });
    }
}
