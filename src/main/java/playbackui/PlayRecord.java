package playbackui;

/**
 * Where the last catch-up playback was chosen: the kind, channel, day and programme positions.
 */
public class PlayRecord {
    public int kindIndex;
    public int chalIndex;
    public int weekIndex;
    public int epgIndex;
}
