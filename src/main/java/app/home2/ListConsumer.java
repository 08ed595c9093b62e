package app.home2;

import app.reactive.functions.Consumer;

public final class ListConsumer implements Consumer {
    public final FavHistoryFragment fragment;

    @Override
    public final void accept(Object adapter) {
        androidx.leanback.widget.a_2 list = (androidx.leanback.widget.a_2) adapter;
        // Runs on the main thread through the observeOn in loadContent.
        fragment.gridAdapter.z(list);
    }

    public ListConsumer(FavHistoryFragment fragment) {
        this.fragment = fragment;
    }
}
