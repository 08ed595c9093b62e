/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk:ijkplayer-java and its native player,
 * which no registry serves). It decodes and shows nothing, but runs a player's life from the URL
 * it is given, with the members this app calls:
 * - prepareAsync fetches the HLS playlist over OkHttp with the data source's headers (a master
 *   playlist: then its first variant's media playlist) and reports prepared with the duration its
 *   #EXTINF lines add up to (0 for a live playlist, one without #EXT-X-ENDLIST);
 * - started, the position runs on SystemClock's uptime (Robolectric's clock in tests) at the set
 *   speed; pause, stop and seekTo hold or move it; a VOD stream completes at its end;
 * - seekTo fetches the segment at the target between MEDIA_INFO_BUFFERING_START and _END; the
 *   first start reports MEDIA_INFO_VIDEO_RENDERING_START;
 * - a playlist or segment that can't be fetched (an HTTP error such as 401 or 404, or I/O) is an
 *   error (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO), followed by completion unless a listener handles
 *   it, as in ijkplayer;
 * - tracks: the video variant, then one audio track per #EXT-X-MEDIA TYPE=AUDIO, the DEFAULT=YES
 *   one (else the first) selected; selectTrack switches the audio track;
 * - updateHeader (the app's build's extension) sets the headers of this player and of every later
 *   one that is given none;
 * - options (the mediacodec one among them) are taken and not used, as nothing is decoded; the native calls do nothing.
 * Events arrive on the looper of the thread that made the player (else the main looper).
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile Map<String, String> libraryHeaders;

    private final Handler events;
    private final List<Track> tracks = new ArrayList<>();
    private final List<long[]> segmentTimes = new ArrayList<>();
    private final List<String> segmentUrls = new ArrayList<>();
    private volatile Map<String, String> headers;
    private volatile boolean released;
    private String url;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private boolean prepared, playing, buffering, rendered;
    private long duration, position, startedAt;
    private float speed = 1.0F;
    private int selectedAudio = -1;
    private int seekGeneration;
    private final Runnable completion = this::complete;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        events = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        url = uri.toString();
        if (headers != null) this.headers = headers;
    }

    @Override
    public void updateHeader(Map<String, String> headers) {
        this.headers = headers;
        libraryHeaders = headers;
    }

    @Override
    public void prepareAsync() {
        Thread loader = new Thread(() -> {
            try {
                String text = fetch(url);
                String mediaUrl = url;
                List<Track> found = new ArrayList<>();
                found.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO));
                int audio = -1;
                if (text.contains("#EXT-X-STREAM-INF")) {
                    String variant = null;
                    String[] lines = text.split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        String line = lines[i].trim();
                        if (line.startsWith("#EXT-X-STREAM-INF") && variant == null && i + 1 < lines.length) {
                            variant = lines[i + 1].trim();
                        } else if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=AUDIO")) {
                            if (audio < 0 || line.contains("DEFAULT=YES")) audio = found.size();
                            found.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
                        }
                    }
                    mediaUrl = resolve(url, variant);
                    text = fetch(mediaUrl);
                }
                long total = 0;
                List<long[]> times = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                String[] lines = text.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("#EXTINF:") && i + 1 < lines.length) {
                        String value = lines[i].substring(8);
                        long ms = Math.round(Double.parseDouble(value.split(",")[0].trim()) * 1000);
                        times.add(new long[]{total, total + ms});
                        urls.add(resolve(mediaUrl, lines[i + 1].trim()));
                        total += ms;
                    }
                }
                long length = text.contains("#EXT-X-ENDLIST") ? total : 0;
                int selected = audio;
                post(() -> {
                    tracks.addAll(found);
                    selectedAudio = selected;
                    segmentTimes.addAll(times);
                    segmentUrls.addAll(urls);
                    duration = length;
                    prepared = true;
                    if (onPrepared != null) onPrepared.onPrepared(this);
                });
            } catch (IOException | RuntimeException e) {
                post(this::fail);
            }
        }, "ijk-prepare");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
        if (!rendered) {
            rendered = true;
            post(() -> info(MEDIA_INFO_VIDEO_RENDERING_START));
        }
    }

    @Override
    public void pause() {
        hold();
    }

    @Override
    public void stop() {
        hold();
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) return;
        position = duration > 0 ? Math.max(0, Math.min(msec, duration)) : Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
        events.removeCallbacks(completion);
        int index = segmentAt(position);
        if (index < 0) {
            schedule();
            return;
        }
        int generation = ++seekGeneration;
        buffering = true;
        post(() -> info(MEDIA_INFO_BUFFERING_START));
        String segment = segmentUrls.get(index);
        Thread loader = new Thread(() -> {
            try {
                fetch(segment);
                post(() -> {
                    if (generation != seekGeneration) return;
                    buffering = false;
                    startedAt = SystemClock.uptimeMillis();
                    schedule();
                    info(MEDIA_INFO_BUFFERING_END);
                });
            } catch (IOException | RuntimeException e) {
                post(this::fail);
            }
        }, "ijk-segment");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing || buffering) return position;
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        prepared = false;
        events.removeCallbacksAndMessages(null);
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        schedule();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return tracks.toArray(new ITrackInfo[0]);
    }

    public int getSelectedTrack(int trackType) {
        if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) return selectedAudio;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).type == trackType) return i;
        }
        return -1;
    }

    public void selectTrack(int track) {
        if (track >= 0 && track < tracks.size() && tracks.get(track).type == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            selectedAudio = track;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    private void hold() {
        position = getCurrentPosition();
        playing = false;
        events.removeCallbacks(completion);
    }

    /** Arms completion for the time left at the current speed (VOD streams only). */
    private void schedule() {
        events.removeCallbacks(completion);
        if (playing && !buffering && duration > 0) {
            events.postDelayed(completion, (long) Math.ceil((duration - getCurrentPosition()) / speed));
        }
    }

    private void complete() {
        position = duration;
        playing = false;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    private void fail() {
        playing = false;
        buffering = false;
        events.removeCallbacks(completion);
        boolean handled = onError != null && onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        if (!handled && onCompletion != null) onCompletion.onCompletion(this);
    }

    private void info(int what) {
        if (onInfo != null) onInfo.onInfo(this, what, 0);
    }

    private int segmentAt(long ms) {
        for (int i = 0; i < segmentTimes.size(); i++) {
            if (ms < segmentTimes.get(i)[1]) return i;
        }
        return segmentTimes.isEmpty() ? -1 : segmentTimes.size() - 1;
    }

    private void post(Runnable event) {
        events.post(() -> {
            if (!released) event.run();
        });
    }

    private String fetch(String address) throws IOException {
        Request.Builder request = new Request.Builder().url(address);
        Map<String, String> sent = headers != null ? headers : libraryHeaders;
        if (sent != null) {
            for (Map.Entry<String, String> header : sent.entrySet()) request.header(header.getKey(), header.getValue());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            return response.body().string();
        }
    }

    private static String resolve(String base, String reference) throws IOException {
        HttpUrl resolved = reference == null ? null : HttpUrl.get(base).resolve(reference);
        if (resolved == null) throw new IOException("no playlist in " + base);
        return resolved.toString();
    }

    private static final class Track implements ITrackInfo {
        final int type;
        final IjkMediaFormat format = new IjkMediaFormat();

        Track(int type) {
            this.type = type;
        }

        @Override
        public int getTrackType() {
            return type;
        }

        @Override
        public IjkMediaFormat getFormat() {
            return format;
        }
    }
}
