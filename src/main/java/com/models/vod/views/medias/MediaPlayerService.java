package com.models.vod.views.medias;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the player of the last video opened (the sample's MediaPlayerService, which keeps a player
 * beyond its view); clearPlayer lets it go.
 */
public final class MediaPlayerService {
    public static IMediaPlayer mediaPlayer;

    public static void clearPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
