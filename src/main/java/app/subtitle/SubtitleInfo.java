package app.subtitle;

/**
 * A subtitle file the subtitle source has downloaded for the current episode.
 */
public final class SubtitleInfo {
    public final String path;

    public SubtitleInfo(String path) {
        this.path = path;
    }
}
