package com.renbevia;

import p6.c_2;
import p6.d_2;

/**
 * subscribe never emits, completes or fails, so downstream consumers never run.
 */
public final class EmptySource implements d_2<Object> {

    @Override
    public final void subscribe(c_2<Object> emitter) {

    }
}
