package app.home2;

/**
 * Error consumer that reads the error message and otherwise ignores the error.
 */
public final class MessageLogConsumer implements s6.c_2<Throwable> {
    @Override
    public final void accept(Throwable error) {
        // Only the message is read; its value is not kept.
        error.getMessage();
    }
}
