/*
 * Moves focus within a MoviesFragment's filter area, chosen by index: 0 focuses the search layout,
 * 1 the second kind list, and any other value the filter layout.
 */
package app.home2;

public final class FilterPanelFocusRunnable implements Runnable {
    public final int index;
    public final MoviesFragment.SearchFilterKeyListener listener;

    public FilterPanelFocusRunnable(MoviesFragment.SearchFilterKeyListener listener, int index) {
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                listener.owner.searchLayout.requestFocus();
                break;
            case 1:
                listener.owner.secondKindList.requestFocus();
                break;
            default:
                listener.owner.filterLayout.requestFocus();
                break;
        }
    }
}
