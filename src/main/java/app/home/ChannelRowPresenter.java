package app.home;

/**
 * The row presenter of the home page's live rows: a MovieRowPresenter (the same spacing, listeners
 * and optional titlePresenter) for rows of channel and area cards.
 */
public class ChannelRowPresenter extends MovieRowPresenter {
}
