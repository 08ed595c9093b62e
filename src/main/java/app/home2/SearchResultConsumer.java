/*
 * Puts a page of search results into the SearchFragment's result list, then hides loading and ends
 * the search. In append mode the items are added to the current adapter. Otherwise a new adapter
 * holding only these items replaces the bound one.
 */
package app.home2;

import androidx.leanback.widget.ArrayObjectAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class SearchResultConsumer implements Consumer<List<?>> {
    public final SearchFragment owner;

    public final boolean append;

    public SearchResultConsumer(SearchFragment owner, boolean append) {
        this.owner = owner;
        this.append = append;
    }

    @Override
    public final void accept(List<?> items) {

        if (append) {
            // Adding at size() keeps earlier pages: with 20 shown and 10 new, the new items fill
            // positions 20 to 29.
            owner.resultAdapter.addAll(owner.resultAdapter.size(), items);
        } else {
            owner.resultAdapter = new ArrayObjectAdapter(owner.resultPresenter);
            owner.resultAdapter.addAll(0, items);
            owner.resultBridgeAdapter.setAdapter(owner.resultAdapter);
        }

        owner.hideLoading();
        owner.cancelSearch();
    }
}
