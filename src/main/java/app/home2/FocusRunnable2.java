package app.home2;

/**
 * Focuses one part of the owner's panel: 0 is the search layout, 1 is the second kind list, and
 * any other value is the filter layout.
 */
public final class FocusRunnable2 implements Runnable {
    public final int index;
    public final MoviesFragment.SearchFilterKeyListener holder;

    public FocusRunnable2(MoviesFragment.SearchFilterKeyListener holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                holder.owner.searchLayout.requestFocus();
                break;
            case 1:
                holder.owner.secondKindList.requestFocus();
                break;
            default:
                holder.owner.filterLayout.requestFocus();
                break;
        }
    }
}
