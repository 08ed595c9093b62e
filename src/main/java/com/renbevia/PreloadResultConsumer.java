package com.renbevia;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Ignores the home preload's result; the home flow goes on with the load.
 */
public final class PreloadResultConsumer implements Consumer<Boolean> {
    @Override
    public final void accept(Boolean aBoolean) {
    }
}
