package app.home2;

/**
 * 忽略错误的处理器
 */
public final class IgnoreErrorConsumer implements s6.c_2<Throwable> {
    /**
     * The body is empty, so the throwable is neither logged nor rethrown.
     */
    @Override
    public final void accept(final Throwable throwable) {
    }
}
