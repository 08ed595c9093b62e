package com.renbevia;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Ignores the home load's result.
 */
public final class HomeLoadResultConsumer implements Consumer<Boolean> {
    @Override
    public final void accept(Boolean aBoolean) {
    }
}
