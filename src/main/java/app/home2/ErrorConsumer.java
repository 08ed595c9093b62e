package app.home2;

/**
 * Error consumer that ignores the error.
 */
public final class ErrorConsumer implements s6.c_2<Throwable> {
    /**
     * Nothing is logged or rethrown; the failure ends here.
     */
    @Override
    public final void accept(Throwable error) {
        //ignore
    }
}
