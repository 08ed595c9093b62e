package app.home2;

import functions.Consumer;

public final class RefreshConsumer implements Consumer<Boolean> {
    public final MovieDetailsFragment fragment;

    public RefreshConsumer(MovieDetailsFragment f) {
        fragment = f;
    }

    /**
     * Rebinds every detail row to its current item list. The Boolean argument is not used.
     */
    @Override
    public final void accept(Boolean playing) {
        fragment.sourceBridge.setAdapter(fragment.sourceItems);
        fragment.episodeBridge.setAdapter(fragment.episodeItems);

        fragment.actorBridge.setAdapter(fragment.actorItems);
        fragment.tagBridge.setAdapter(fragment.tagItems);
        fragment.relatedBridge.setAdapter(fragment.relatedItems);
    }
}
