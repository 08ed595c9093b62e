/*
 * Stand-in for ijkplayer's ITrackInfo (not served by any registry): a track of the stream, with
 * ijkplayer's track type values. See IjkMediaPlayer.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    IjkMediaFormat getFormat();
}
