/*
 * Forwards voice search events for the live page: each result message goes to
 * LivePage.onVoiceResult, and stopping the load hides the loading view in the page binding.
 */
package app.ui.actions;

import app.vod.task.VoiceHelper;

import com.models.live.LivePage;

/**
 * Listener for voice search results of LivePage.
 */
public final class LivePageListener implements VoiceHelper.ResultListener {

    public final LivePage page;

    @Override
    public void onMessage(final String result) {
        LivePage.onVoiceResult(page, result);
    }

    @Override
    public void onStopLoading() {
        LivePage.getBinding(page).loadingView.show(false);
    }

    public LivePageListener(LivePage page) {
        this.page = page;
    }
}
