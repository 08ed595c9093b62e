package app.home2;

import android.view.ViewGroup;

import io.reactivex.rxjava3.functions.Consumer;
import app.ui.UiTask;

public final class AdapterConsumer implements Consumer {
    public final MoviesFragment fragment;

    @Override
    public final void accept(Object adapter) {
        MoviesFragment fragment = this.fragment;
        fragment.leanMenuList.setAdapter((androidx.leanback.widget.ItemBridgeAdapter) adapter);

        ViewGroup.LayoutParams layoutParams = fragment
            .leanMenuList.getLayoutParams();

        MoviesFragment parentFragment = this.fragment;
        // pendingFirstIndex carries the total menu height MenuSubscriber computed, and it is
        // applied here as the list height.
        int menuHeight = parentFragment.pendingFirstIndex.get();
        layoutParams.height = menuHeight;
        fragment.leanMenuList.setLayoutParams(layoutParams);

        // If a type child was preselected, the follow-up is posted so it runs after the adapter is
        // set. Otherwise the one-shot pendingKindReset flag is cleared before loadMovies(true)
        // runs.
        if (fragment.lastSelectedIndex >= 0) {
            MoviesFragment fragment2 = this.fragment;
            fragment2.leanMenuList.post(new UiTask(this, 18));
        } else if (fragment.pendingKindReset) {
            MoviesFragment fragment3 = this.fragment;
            fragment3.pendingKindReset = false;
            fragment3.loadMovies(true);
        }
    }

    public AdapterConsumer(MoviesFragment fragment) {
        this.fragment = fragment;
    }
}
