package com.renbevia;

import java.util.Objects;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Ignores the value; it only evaluates the current thread's string form.
 */
public final class PreloadResultConsumer implements Consumer<Boolean> {
    @Override
    public final void accept(Boolean aBoolean) {
        Objects.toString(Thread.currentThread());
    }
}
