package app.home2;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error consumer that reads the error message and otherwise ignores the error.
 */
public final class MessageLogConsumer implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable error) {
        // Only the message is read; its value is not kept.
        error.getMessage();
    }
}
