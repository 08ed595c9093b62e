/*
 * Swallows any Throwable handed to it, without logging or rethrowing it.
 */
package app.home2;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 忽略错误的处理器
 */
public final class IgnoreErrorConsumer implements Consumer<Throwable> {
    @Override
    public final void accept(final Throwable throwable) {
    }
}
