/*
 * A source whose subscribe does nothing, so it never emits, completes or errors and subscribers
 * wait until disposed.
 */
package com.renbevia;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class EmptySource implements ObservableOnSubscribe<Object> {

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {

    }
}
