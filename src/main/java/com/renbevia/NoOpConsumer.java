/*
 * A consumer that discards every value it is given; it serves as handleExtraIntent's observer.
 */
package com.renbevia;

import io.reactivex.rxjava3.functions.Consumer;

public final class NoOpConsumer implements Consumer<Object> {

    @Override
    public final void accept(Object o) {

    }
}
