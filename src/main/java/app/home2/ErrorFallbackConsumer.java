package app.home2;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

/**
 * On a failed load it shows an empty result list and ends the loading and search state.
 */
public final class ErrorFallbackConsumer implements s6.c_2<Throwable> {
    public final ChannelFragment owner;

    public ErrorFallbackConsumer(ChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Throwable error) {
        owner.resultAdapter = new ArrayObjectAdapter(owner.resultPresenter);
        owner.resultItemPresenter.z(owner.resultAdapter);
        // loadingView can be null here; hiding is skipped then.
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(View.GONE);
        }
        owner.hideLoading();
        owner.cancelSearch();
    }
}
