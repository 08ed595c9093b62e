/*
 * Receives the list that FavHistoryFragment.loadContent delivers on the main thread and passes it
 * to the fragment's grid adapter through setAdapter.
 */
package app.home2;

import io.reactivex.rxjava3.functions.Consumer;

public final class ListConsumer implements Consumer {
    public final FavHistoryFragment fragment;

    @Override
    public final void accept(Object adapter) {
        androidx.leanback.widget.ArrayObjectAdapter list = (androidx.leanback.widget.ArrayObjectAdapter) adapter;
        fragment.gridAdapter.setAdapter(list);
    }

    public ListConsumer(FavHistoryFragment fragment) {
        this.fragment = fragment;
    }
}
