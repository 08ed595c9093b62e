/*
 * Counts errors in one instance field, so each retryWhen chain needs its own instance.
 */
package com.prinolix.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * For retryWhen: resubscribes up to MAX_RETRIES times, DELAY_MS apart, then passes the error on.
 */
public final class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    public static final int MAX_RETRIES = 3;
    public static final long DELAY_MS = 1000;

    /**
     * The count is never reset, so retries made earlier in a chain's life count against the same
     * limit.
     */
    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // Pre-increment: errors one to three each get a timer and a resubscription, and the fourth
        // error is passed on.
        return errors.flatMap(error -> ++retries <= MAX_RETRIES
                ? Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS)
                : Observable.error(error));
    }
}
