package callbacks;

import com.linklib.utils.MLog;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stateless callbacks of the login chain.
 */
public final class RxCallbacks {
    private static final String TAG = "RxCallbacks";

    /** Ignores the value. */
    public static final Consumer<Object> ON_NEXT = value -> { };

    /** The subscriber's error consumer: logs the error. */
    public static final Consumer<Throwable> ON_ERROR = t -> MLog.e(TAG, "error: " + t);

    /** The doOnError step: logs the error on its way down. */
    public static final Consumer<Throwable> DO_ON_ERROR = t -> MLog.d(TAG, "doOnError: " + t);
}
