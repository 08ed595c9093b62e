/*
 * Rx consumer that ignores the emitted Boolean's value. On each emission it plugs the speed,
 * decode, aspect, audio and subtitle adapters of MovieDetailsFragment into their matching row
 * adapters.
 */
package app.home2;

import io.reactivex.rxjava3.functions.Consumer;

public final class RefreshConsumer implements Consumer<Boolean> {
    public final MovieDetailsFragment fragment;

    public RefreshConsumer(MovieDetailsFragment owner) {
        fragment = owner;
    }

    @Override
    public final void accept(Boolean loaded) {
        fragment.speedRowAdapter.setAdapter(fragment.speedAdapter);
        fragment.decodeRowAdapter.setAdapter(fragment.decodeAdapter);

        fragment.aspectRowAdapter.setAdapter(fragment.aspectAdapter);
        fragment.audioRowAdapter.setAdapter(fragment.audioAdapter);
        fragment.subtitleRowAdapter.setAdapter(fragment.subtitleAdapter);
    }
}
