package app.adapter;

/**
 * The favourites list of the live page's menu: the channel rows of FavAdapter, scrolled to the
 * playing channel when the menu opens (UiTask 6).
 */
public final class ScrollAdapter extends FavAdapter {

    public ScrollAdapter(OnRowClickListener clickListener) {
        super(clickListener, null, null);
    }
}
