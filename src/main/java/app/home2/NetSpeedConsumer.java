/*
 * Shows each CharSequence it receives in the details fragment's speed label. Android requires the
 * emitting stream to deliver on the main thread.
 */
package app.home2;

import io.reactivex.rxjava3.functions.Consumer;

public final class NetSpeedConsumer implements Consumer<CharSequence> {
    public final MovieDetailsFragment fragment;

    public NetSpeedConsumer(MovieDetailsFragment owner) {
        fragment = owner;
    }

    @Override
    public final void accept(CharSequence input) {
        // Shows the given text in the speed label.
        fragment.speedText.setText(input);
    }
}
