package playbackdata;

/**
 * A catch-up channel of the "1-1-8" list: its id (the EPG and media key), its name and its
 * catch-up playlist URL (relative to the data host).
 */
public class Channel {
    public String id;
    public String name;
    public String playUrl;

    @Override
    public String toString() {
        return name;
    }
}
