/*
 * Two state fields drive playback. currentState follows what the player has reported, and
 * targetState holds what the caller last asked for; PlayerListener updates both, then calls
 * whichever outside listeners are set. openVideo builds each player, registers that one listener
 * for prepared, completion, error and info events, and also publishes the player to
 * MediaPlayerService.mediaPlayer. Set headers before setVideoPath. start, pause, seekTo and the
 * position and duration getters reach the player only in a playback state.
 */
package com.models.vod.views.medias;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kimi.tv.s702.R;

import java.util.Map;

import app.vod.VodPrefs;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The video view of the player pages, after ijkplayer's sample IjkVideoView with its fields public:
 * setVideoPath opens a new IjkMediaPlayer with the view's headers and the decoder chosen in
 * VodPrefs; seekTo and start given before the player is prepared are carried out once it is. The
 * picture goes to renderView, sized by the saved aspect ratio.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * isInPlaybackState counts PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED. ERROR, IDLE and
     * PREPARING keep calls from reaching the player.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public IMediaPlayer mediaPlayer;
    public int currentState = STATE_IDLE;
    /**
     * Holds the requested state: start sets PLAYING and pause sets PAUSED, even before
     * preparation. openVideo does not reset it, so a PLAYING request carries over and a newly
     * opened video starts once prepared.
     */
    public int targetState = STATE_IDLE;
    public Context appContext;
    /**
     * Read only in openVideo, so headers must be set before setVideoPath to apply to that video.
     */
    public Map<String, String> headers;
    public int currentAspectRatio;
    public VodPrefs settings;
    public RenderView renderView;
    public Uri uri;
    /**
     * Pending seek in milliseconds. 0 means none, so a seek to 0 requested before preparation is
     * not stored.
     */
    public int seekWhenPrepared;
    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IMediaPlayer.OnErrorListener onErrorListener;
    public IMediaPlayer.OnInfoListener onInfoListener;
    public final PlayerListener playerListener = new PlayerListener();

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        appContext = context.getApplicationContext();
        // The aspect ratio comes from the saved preference, falling back to fit-parent when none
        // is stored.
        settings = new VodPrefs(appContext);
        currentAspectRatio = settings.prefs.getInt(appContext.getString(R.string.pref_key_aspect_ratio), getAspectRatioDefault());
        renderView = new RenderView(context);
        renderView.setAspectRatio(currentAspectRatio);
        addView(renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Focusable, including in touch mode, so the view can take focus and receive key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static int getAspectRatioDefault() {
        return RenderView.AR_ASPECT_FIT_PARENT;
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // Drops any seek left from the previous video; a seek for the new video must come after
        // this call.
        seekWhenPrepared = 0;
        openVideo();
    }

    /** Lets the old player go and prepares a new one on uri. */
    public void openVideo() {
        if (uri == null) {
            return;
        }
        // The old player is released before the new one is made; mediaPlayer still refers to it
        // until the assignment below.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        IjkMediaPlayer player = new IjkMediaPlayer();
        // With the decoder preference on, ijkplayer's mediacodec option selects Android's
        // MediaCodec decoding.
        if (settings.isUsingMediaCodec()) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        }
        // Listeners are set before prepareAsync, so the asynchronous prepared event reaches
        // PlayerListener.
        player.setOnPreparedListener(playerListener);
        player.setOnCompletionListener(playerListener);
        player.setOnErrorListener(playerListener);
        player.setOnInfoListener(playerListener);
        player.setDataSource(appContext, uri, headers);
        player.prepareAsync();
        mediaPlayer = player;
        MediaPlayerService.mediaPlayer = player;
        // From here until onPrepared, isInPlaybackState is false, and start and seekTo are only
        // recorded.
        currentState = STATE_PREPARING;
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pauses only a playing player. Recording PAUSED also cancels a start that was waiting for
        // preparation.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Example: seekTo(90000) while preparing stores 90000. onPrepared then calls seekTo
            // again, now in a playback state, which seeks and clears the stored value.
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // Positions are long milliseconds cut to int. Outside a playback state, position is 0 and
        // duration is -1.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public void setSpeed(float speed) {
        // Only an IjkMediaPlayer gets the speed; with no player this does nothing.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        }
    }

    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer == null ? null : mediaPlayer.getTrackInfo();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Keeps the view's state in step with the player's events and hands them on. An error is
     * always taken as handled, so the player does not complete after it.
     */
    public final class PlayerListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is set before the outside listener runs, so that listener already sees a
            // playback state and can seek or start directly.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Both states become COMPLETED, so a pending PLAYING target no longer applies.
            // Completed still counts as a playback state, so start is passed to the player again.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // After an error, no call reaches the player until openVideo runs again. The outside
            // listener's return value is ignored.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Always reports the event as handled, whatever the outside listener returns.
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    }
}
