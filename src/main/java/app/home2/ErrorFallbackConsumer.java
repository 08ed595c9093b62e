/*
 * Handles a failed search by giving the owning SearchFragment an empty result adapter, hiding
 * loading, and ending the search.
 */
package app.home2;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorFallbackConsumer implements Consumer<Throwable> {
    public final SearchFragment owner;

    public ErrorFallbackConsumer(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Throwable error) {
        owner.resultAdapter = new ArrayObjectAdapter(owner.resultPresenter);
        owner.resultBridgeAdapter.setAdapter(owner.resultAdapter);
        // The loading view may be absent, so it is hidden only when present; hideLoading still
        // runs either way.
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(View.GONE);
        }
        owner.hideLoading();
        owner.cancelSearch();
    }
}
