package com.renbevia;

import s6.c_2;

/**
 * Accepts any value and ignores it, for subscriptions whose result is unused.
 */
public final class NoOpConsumer implements c_2<Object> {

    @Override
    public final void accept(Object o) {

    }
}
