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

        // pendingFirstIndex carries the total menu height MenuSubscriber computed, and it is
        // applied here as the list height.
        int menuHeight = fragment.pendingFirstIndex.get();
        layoutParams.height = menuHeight;
        fragment.leanMenuList.setLayoutParams(layoutParams);

        // If a type child was preselected, the follow-up is posted so it runs after the adapter is
        // set. Otherwise the one-shot pendingKindReset flag is cleared before loadMovies(true)
        // runs.
        if (fragment.lastSelectedIndex >= 0) {
            fragment.leanMenuList.post(new UiTask(this, 18));
        } else if (fragment.pendingKindReset) {
            fragment.pendingKindReset = false;
            fragment.loadMovies(true);
        }
    }

    public AdapterConsumer(MoviesFragment fragment) {
        this.fragment = fragment;
    }
}
