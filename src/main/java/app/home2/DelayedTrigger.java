/*
 * This Observable source sleeps fifteen seconds on the subscribing thread, emits one Boolean.TRUE
 * and completes. accept does nothing with its value.
 */
package app.home2;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

public final class DelayedTrigger implements Consumer, ObservableOnSubscribe {
    @Override
    public void subscribe(ObservableEmitter emitter) throws InterruptedException {
        Thread.sleep(15*1000L);
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    @Override
    public void accept(Object o) {
    }
}
