/*
 * Stand-in for ijkplayer's IjkMediaFormat (not served by any registry): the format of a track the
 * stand-in player found in the stream's description; the app only tells it apart by its class.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkMediaFormat {
}
