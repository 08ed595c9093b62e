package home;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * The first step of MainActivity's home loading; its result only reaches a log consumer. Nothing
 * is preloaded here, as the home page loads its own rows (HomePageEx's TagLoadTask): it reports TRUE.
 */
public final class HomePreloadTask implements ObservableOnSubscribe<Boolean> {
    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }
}
