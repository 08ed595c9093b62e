package app.home2;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error consumer that ignores the error.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    /**
     * Nothing is logged or rethrown; the failure ends here.
     */
    @Override
    public final void accept(Throwable error) {
        //ignore
    }
}
