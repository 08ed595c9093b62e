package com.renbevia;

import java.util.Objects;

import s6.c_2;

/**
 * Ignores the result; it only evaluates the current thread's string form.
 */
public final class ResultLogConsumer implements c_2<Boolean> {
    @Override
    public final void accept(Boolean aBoolean) {
        Objects.toString(Thread.currentThread());
    }
}
