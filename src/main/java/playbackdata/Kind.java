package playbackdata;

/**
 * A category of the catch-up list (AppMain.kindKeys); code is the category's name, the key of its
 * channels in AppMain.kindVals.
 */
public class Kind {
    public String code;
}
